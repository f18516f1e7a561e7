/*
 * Gson target for the login JSON that the student app writes into user_info; only the nested
 * result's user id and token are mapped, and Gson ignores all other keys.
 */
package rjw.net.controllerapk.bean;

/**
 * Description ：学生端登录信息（学生端以json写入user_info）
 */

public class Register {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int user_id;
        private String token;

        public int getUser_id() {
            return user_id;
        }

        public String getToken() {
            return token;
        }
    }
}
