/*
 * Shared configuration for the controller: database and table names for the local app cache,
 * server base URLs and endpoint paths, the preferences file name, app status codes and the content
 * provider URIs that the services read and observe.
 */
package rjw.net.controllerapk.iface;

import rjw.net.baselibrary.iview.GodIFace;

public interface Constants extends GodIFace {
    String DB_NAME = "local_app_list";
    int DB_VERSION = 1;
    String TABLE_NAME = "local_app_list";
    String BASE_URL_API_RELEASE = "http://api.school-pad.example/";
    String BASE_URL_API_DEBUG = "http://api.school-pad.example/";
    String BASE_URL_TEST_RELEASE = "http://test.school-pad.example/";
    String BASE_URL_TEST_DEBUG = "http://test.school-pad.example/";


    String BASE_URL_API = "http://api.school-pad.example/";

    String BASE_URL_TEST = "http://test.school-pad.example/";

    String CHECK_VERSION = "api/all/get_update_version";//版本更新检查

    String APP_NAME = "rujiaowang_pad_controller";
    String APP_NAME_LOG = "rujiaowang_pad_log";
    String LOG_APK_NAME = "rujiaowang.net.patch";
    /*认证数据*/
    String SHARE_NAME = "user_info_check";
    String uploadapplist = "/api/Appslab/add_student_app";
    String white_list = "/api/Appslab/white_list";
    /**
     * Delete and close share "2", and use and open share "1", so comparing a server status against
     * either name of a pair gives the same result.
     */
    String APP_STATE_DELETE = "2";
    String APP_STATE_CLOSE = "2";
    String APP_STATE_USE = "1";
    String APP_STATE_OPEN = "1";
    /**
     * Both URIs belong to providers outside this code; ContentProviderUtils queries them, and the
     * services register observers on them.
     */
    String CONTENT_URI_USER_INFO = "content://APP_USER_INFO/user_info";
    String CONTENT_URI_APP_LIST = "content://APP_WHITE_LIST/app_list";
}
