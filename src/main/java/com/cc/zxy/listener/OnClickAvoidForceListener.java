package com.cc.zxy.listener;

/**
 * 防止连续点击，与 core 的同名监听共用一份实现。
 */
public abstract class OnClickAvoidForceListener extends core.eamp.cc.base.ui.listener.OnClickAvoidForceListener {
}
