/*
 * Reports an image upload's result with success flag, message, file name and URL.
 */
package rjw.net.baselibrary.iview;

public interface OnImgUploadListener {

    void onLoadEnd(boolean isSuccess, String msg, String filename, String mUrl);

}
