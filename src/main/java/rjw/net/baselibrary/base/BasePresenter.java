/*
 * Holds the view a presenter drives: injectView sets mView, and destoryView clears it so the
 * presenter stops referencing the screen; the two network cancel hooks have empty bodies.
 */
package rjw.net.baselibrary.base;

import java.util.List;

/**
 * Description :逻辑基类
 */

public class BasePresenter<V extends BaseIView> {

    public V mView;
    private List<String> mTagList;

    public void injectView(V view) {
        this.mView = view;
    }


    /**
     * 取消所有网络
     */
    public void cancalNet() {
    }


    /**
     * 取消一个网络
     */
    public void cancalOneNet(String tag) {
    }

    /**
     * 防止内存溢出
     */
    public void destoryView() {
        mView = null;
    }



}
