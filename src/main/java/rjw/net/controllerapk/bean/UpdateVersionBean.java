/*
 * Gson target for the update-check reply: a state code and a result that holds the download URL of
 * the new apk.
 */
package rjw.net.controllerapk.bean;

/**
 * Description ：版本更新检查
 */

public class UpdateVersionBean {

    private int state;
    private ResultBean result;

    public int getState() {
        return state;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
