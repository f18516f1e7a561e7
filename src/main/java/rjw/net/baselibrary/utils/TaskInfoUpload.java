/*
 * Carries one installed app's type, display name, package name and icon;
 * SystemUtil.getUploadInstalledPackage fills only the name and package.
 */
package rjw.net.baselibrary.utils;

import android.graphics.drawable.Drawable;

/**
 * Description ：软件上传
 */

public class TaskInfoUpload {

    /**
     * Plain holder with no validation; every field stays null until its setter runs.
     */
    private String type;
    private String app_name;
    private String app_bag;
    /**
     * toString prints only the drawable's own description, not the image.
     */
    private Drawable app_image;

    /**
     * Allows the object to be created empty and filled through its setters.
     */
    public TaskInfoUpload() {


    }

    /**
     * Returns null unless setType was called, and SystemUtil never calls it.
     */
    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_bag() {
        return app_bag;
    }

    public void setApp_bag(String app_bag) {
        this.app_bag = app_bag;
    }

    public Drawable getApp_image() {
        return app_image;
    }

    public void setApp_image(Drawable app_image) {
        this.app_image = app_image;
    }

    @Override
    public String toString() {
        // Uses app_image's own toString, and null fields print as null.
        return "TaskInfoUpload{" +
                "type='" + type + '\'' +
                ", app_name='" + app_name + '\'' +
                ", app_bag='" + app_bag + '\'' +
                ", app_image=" + app_image +
                '}';
    }
}
