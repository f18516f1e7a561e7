/*
 * Callback told when a fragment animation starts and when it ends.
 */
package rjw.net.baselibrary.iview;

public interface OnFragmentAnimListener {
    /**
     * 开始动画
     */
    void onAnimStart();

    /**
     * 结束动画
     */
    void onAnimEnd();
}
