/*
 * Reports only success or failure of an upload, carrying no details.
 */
package rjw.net.baselibrary.iview;

/**
 * Description ：阿里云监听
 */

public interface OnUploadImgOSSListener {

    void onSuccess();
    void onFaile();

}
