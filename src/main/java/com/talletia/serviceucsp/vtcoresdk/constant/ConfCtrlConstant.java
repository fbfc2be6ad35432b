/*
 * Defines eighteen int codes for conference member status, numbered 0 through 17 with no gaps or
 * repeats, as public static final fields. Code that receives a member status compares it against
 * these values. Because they are compile-time constants, their values are copied into the code
 * that uses them.
 */
package com.talletia.serviceucsp.vtcoresdk.constant;

/**
 * 会议控制常量定义类
 */
public class ConfCtrlConstant {
    public static final int kConfCtrlMemberStatus_Conneting = 0;
    public static final int kConfCtrlMemberStatus_Ringing = 1;
    public static final int kConfCtrlMemberStatus_Connected = 2;
    public static final int kConfCtrlMemberStatus_Disconnected = 3;
    public static final int kConfCtrlMemberStatus_Usernotavailable = 4;
    public static final int kConfCtrlMemberStatus_Noanswer = 5;
    public static final int kConfCtrlMemberStatus_Busy = 6;
    public static final int kConfCtrlMemberStatus_Notreachable = 7;
    public static final int kConfCtrlMemberStatus_Routingfailure = 8;
    public static final int kConfCtrlMemberStatus_Unabailable = 9;
    public static final int kConfCtrlMemberStatus_Generalfailure = 10;
    public static final int kConfCtrlMemberStatus_Timerexpiry = 11;
    public static final int kConfCtrlMemberStatus_Deleted = 12;
    public static final int kConfCtrlMemberStatus_Forbidden = 13;
    public static final int kConfCtrlMemberStatus_Onlinehelp = 14;
    public static final int kConfCtrlMemberStatus_Hungup = 15;
    public static final int kConfCtrlMemberStatus_Loopback = 16;
    /**
     * This is the highest code in the set, so a value above 17 or below 0 matches none of these
     * names.
     */
    public static final int kConfCtrlMemberStatus_Unknown = 17;
}
