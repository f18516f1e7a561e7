/*
 * Command codes sent as strings to RemoteService's onServerDoCmd, which matches the first six
 * exactly and the two 21xxx codes by substring, so the uninstall command can carry a package name
 * after a comma.
 */
package rjw.net.controllerapk.iface;

public interface CmdController {
    //打开主页和最近使用界面
    String HOME_RECENT_OPEN = "1001";
    //关闭主页和最近使用界面
    String HOME_RECENT_CLOSE = "1002";
    //关闭app应用
    String APP_CLOSE = "1003";
    //关机平板
    String SHUT_DOWN = "1004";
    //开启返回键
    String BACK_OPEN = "1005";
    //关闭返回键
    String BACK_CLOSE = "1006";


    //21002,包名——————卸载
    String MSGCMD_STU2CON_KILL_THE_PROCESS = "21001";/*杀死进程*/
    String MSGCMD_STU2CON_UNINSTALL_APP = "21002";/*卸载应用*/
}
