package com.cc.zxy.constant;

import core.eamp.cc.base.constant.Constant;

/**
 * Constant values are the stored key names. Changing a value leaves data saved under the old key
 * unreachable.
 */
public class AppConstant extends Constant {
    //扫码登录的二维码
    public static final String SP_LOGIN_CODE = "SP_LOGIN_CODE";
    //扫码登录的信息
    public static final String SP_LOGIN_MESSAGE = "SP_LOGIN_MESSAGE";
    //登录密码
    public static final String SP_LOGIN_PWD = "SP_LOGIN_PWD";
    public static final String SP_UERER_DETAIL = "SP_UERER_DETAIL";
    //用户角色信息
    public static final String SP_UERER_ROLES = "SP_UERER_ROLES";

    //通知好友列表界面刷新数据
    public static final String EAMP_BROADCAST_REFRESH_CONTACT_OK = "EAMP_BROADCAST_REFRESH_CONTACT_OK";
}
