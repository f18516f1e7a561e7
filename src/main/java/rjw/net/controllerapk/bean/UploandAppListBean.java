/*
 * Pairs a name with a task info list carried as one string.
 */
package rjw.net.controllerapk.bean;

/**
 * Description ：数据库上传
 */

public class UploandAppListBean {
    private String name;
    private String taskInfoList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskInfoList() {
        return taskInfoList;
    }

    public void setTaskInfoList(String taskInfoList) {
        this.taskInfoList = taskInfoList;
    }
}
