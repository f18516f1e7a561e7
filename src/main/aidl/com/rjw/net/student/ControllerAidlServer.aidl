package com.rjw.net.student;

import com.rjw.net.student.ControllerCallBack;

interface ControllerAidlServer {
    void registerCallBack(ControllerCallBack callBack);

    void onServerDoCmd(String cmd);
}
