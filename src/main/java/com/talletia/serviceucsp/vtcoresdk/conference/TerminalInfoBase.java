/*
 * Holds a terminal's rate, name and number with plain getters and setters.
 */
package com.talletia.serviceucsp.vtcoresdk.conference;

/** 会议终端基本信息实体类
 *  父类
 */
public class TerminalInfoBase {

    private int rate;
    private String terminalName;
    private String terminalNumber;

    public TerminalInfoBase(int rate, String terminalName, String terminalNumber) {
        this.rate = rate;
        this.terminalName = terminalName;
        this.terminalNumber = terminalNumber;
    }

    /**
     * Leaves rate at 0 and both strings null; ParticipantStatusBase builds through this
     * constructor and overrides all six accessors, so its values never reach these fields.
     */
    public TerminalInfoBase() {}

    public int getRate() {
        return rate;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }
}
