// 推送服务向注册方报告连接与消息
package com.ccrnlib;

interface ITaskCallback {
    void willConnect();
    void mqttMessageCome(String msg);
    void mqttLostCallback();
    void pushConnectSuccess();
}
