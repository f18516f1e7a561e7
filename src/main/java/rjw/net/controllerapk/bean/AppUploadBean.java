/*
 * Wraps a list of TaskInfoUpload entries as the data field of an upload.
 */
package rjw.net.controllerapk.bean;

import java.util.List;

import rjw.net.baselibrary.utils.TaskInfoUpload;

/**
 * Description ：app上传数据
 */

public class AppUploadBean {

    private List<TaskInfoUpload> data;

    public List<TaskInfoUpload> getData() {
        return data;
    }

    public void setData(List<TaskInfoUpload> data) {
        this.data = data;
    }
}
