/*
 * Contract a screen implements so shared base code can ask it for its layout, run its setup steps,
 * show or hide a loading dialog, and start other activities.
 */
package rjw.net.baselibrary.base;

import android.content.Context;
import android.os.Bundle;

import rjw.net.baselibrary.iview.GodIFace;

/**
 * Description ：基础接口
 */

public interface BaseIView extends GodIFace {
    int getLayoutId();


    void initView();

    void setListener();

    void getData();

    void showLoadDialog(String msg);

    void hideLoadDialog();

    Context getMContext();

    void mStartActivity(Class<?> clazz);

    void mStartActivity(Class<?> clazz, Bundle bundle);
}
