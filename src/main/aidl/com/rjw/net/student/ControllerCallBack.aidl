package com.rjw.net.student;

interface ControllerCallBack {
    void callBack(String cmd);
}
