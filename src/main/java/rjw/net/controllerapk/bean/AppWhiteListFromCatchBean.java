/*
 * Holder for one cached white-list entry, with an app name, a package name and a state kept as
 * text; it has setters only and no getters.
 */
package rjw.net.controllerapk.bean;

/**
 * Description ：本地缓存的白名单
 */

public class AppWhiteListFromCatchBean {

    private String name;
    private String packageName;
    private String state;

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setState(String state) {
        this.state = state;
    }
}
