/*
 * Read-only card for one unified to-do item: process name, applicant, days consumed and a status
 * string where "1" means urgent.
 */
package com.cc.zxy.bean;

/**
 * 统一待办卡片，status 为 "1" 表示紧急
 */
public class TydbCardBean {
    private String proName;
    private String applyUserName;
    private String consumeDay;
    private String status;

    public String getProName() {
        return proName;
    }

    public String getApplyUserName() {
        return applyUserName;
    }

    public String getConsumeDay() {
        return consumeDay;
    }

    public String getStatus() {
        return status;
    }
}
