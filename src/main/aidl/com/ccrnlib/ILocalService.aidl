// 应用侧本地服务：推送服务通过它取得当前用户作为 clientId
package com.ccrnlib;

interface ILocalService {
    String getClientId();
}
