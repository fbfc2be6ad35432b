/*
 * Pairs a terminal name with a list of VoiceTerminalInfo entries; both start null, and
 * setTerminalName maps null to "".
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

import java.util.ArrayList;

public class LoudestTerminalInfo {

    public LoudestTerminalInfo() {
    }

    private ArrayList<VoiceTerminalInfo> infoList;

    private String terminalName  ;

    /**
     * Returns the stored list itself, so changes the caller makes show up here; it is null until
     * setInfoList runs.
     */
    public ArrayList<VoiceTerminalInfo> getInfoList() {
        return infoList;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setInfoList(ArrayList<VoiceTerminalInfo> infoList) {
        this.infoList = infoList;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName==null?"":terminalName;
    }
    
}
