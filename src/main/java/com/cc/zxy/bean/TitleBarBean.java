package com.cc.zxy.bean;

/**
 * 标题栏布局 title_layout 的绑定变量 data
 */
public class TitleBarBean {
}
