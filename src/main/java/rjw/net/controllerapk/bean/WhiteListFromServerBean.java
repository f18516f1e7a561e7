/*
 * Gson target for the server's white-list reply: a delay value and a list of per-app entries, each
 * with a name, package, two integer status fields and a device id.
 */
package rjw.net.controllerapk.bean;

import java.util.List;

/**
 * Description ：服务器返回的白名单
 */

public class WhiteListFromServerBean {

    /**
     * Stays 0 when the reply has no delay key, because Gson leaves missing int fields at their
     * default.
     */
    private int delay;
    /**
     * Null rather than empty when the reply has no result key.
     */
    private List<ResultBean> result;

    public int getDelay() {
        return delay;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String app_name;
        private String app_bag;
        private int status;
        private int pat_status;
        private String dev_id;

        public String getApp_name() {
            return app_name;
        }

        public String getApp_bag() {
            return app_bag;
        }

        public int getStatus() {
            return status;
        }

        public int getPat_status() {
            return pat_status;
        }

        public String getDev_id() {
            return dev_id;
        }
    }
}
