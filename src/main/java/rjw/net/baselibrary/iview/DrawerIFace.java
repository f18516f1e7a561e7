/*
 * Lets a drawer layout toggle fitsSystemWindows and return a child by position.
 */
package rjw.net.baselibrary.iview;

import android.view.View;

public interface DrawerIFace {
    void setMFitsSystemWindows(boolean systemWindows);

    View getMyChildAt(int position);
}
