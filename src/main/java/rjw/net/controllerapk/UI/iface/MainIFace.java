/*
 * Screen contract for the main screen, adding nothing to BaseIView.
 */
package rjw.net.controllerapk.UI.iface;

import rjw.net.baselibrary.base.BaseIView;

public interface MainIFace  extends BaseIView{
}
