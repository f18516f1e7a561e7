/*
 * Plain pair of an app's display name and package name for the local app cache; both stay null
 * until their setters run.
 */
package rjw.net.baselibrary.utils;

/**
 * Description ：本地缓存的应用
 */

public class LocalAppListBean {

    private String name;
    private String packName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }
}
