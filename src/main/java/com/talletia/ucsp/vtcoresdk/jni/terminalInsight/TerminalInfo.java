/*
 * Mutable holder for eleven strings describing the device's model, OS, screen, position, version,
 * processors and media devices. Values are stored and returned exactly as given, and the no-arg
 * constructor leaves every field null. TerminalInsightImpl has static helpers such as
 * getPhoneMode, getPhoneOS and getPhoneResolution that return strings of these kinds and can be
 * used to fill it.
 */
package com.talletia.ucsp.vtcoresdk.jni.terminalInsight;

/**
 * 终端设备信息
 */
public class TerminalInfo
{

    private String phoneModel;          //手机型号
    private String phoneOs;             //操作系统
    /**
     * TerminalInsightImpl.getPhoneResolution formats this kind of value as width*height in pixels,
     * for example "1080*2340".
     */
    private String phoneResolution;     //分辨率
    private String phonePosition;       //手机存放位置
    private String phoneVersion;        //版本
    /**
     * No format is imposed here; TerminalInsightImpl.getCpuName returns the untrimmed text after
     * the colon of the cpuinfo Hardware line, which suits phoneCPU.
     */
    private String phoneCPU;
    private String phoneGPU;
    private String phoneAudioInDevice;   //音频输入设备
    private String phoneAudioOutDevice;  //音频输出设备
    private String phoneVideoInDevice;   //视频输入设备
    private String phoneVideoOutDevice;  //视频输出设备

    public TerminalInfo() {}

    /**
     * Every parameter is a String, so position is the only guard: passing the OS before the model
     * compiles and silently stores each value in the other's field. The order is model, OS,
     * resolution, position, version, CPU, GPU, audio in, audio out, video in, video out.
     */
    public TerminalInfo(String phoneModel, String phoneOs, String phoneResolution, String phonePosition, String phoneVersion, String phoneCPU, String phoneGPU, String phoneAudioInDevice, String phoneAudioOutDevice, String phoneVideoInDevice, String phoneVideoOutDevice)
    {
        this.phoneModel = phoneModel;
        this.phoneOs = phoneOs;
        this.phoneResolution = phoneResolution;
        this.phonePosition = phonePosition;
        this.phoneVersion = phoneVersion;
        this.phoneCPU = phoneCPU;
        this.phoneGPU = phoneGPU;
        this.phoneAudioInDevice = phoneAudioInDevice;
        this.phoneAudioOutDevice = phoneAudioOutDevice;
        this.phoneVideoInDevice = phoneVideoInDevice;
        this.phoneVideoOutDevice = phoneVideoOutDevice;
    }

    public String getPhoneAudioInDevice()
    {
        return this.phoneAudioInDevice;
    }

    public String getPhoneAudioOutDevice()
    {
        return this.phoneAudioOutDevice;
    }

    public String getPhoneCPU()
    {
        return this.phoneCPU;
    }

    public String getPhoneGPU()
    {
        return this.phoneGPU;
    }

    public String getPhoneModel()
    {
        return this.phoneModel;
    }

    public String getPhoneOs()
    {
        return this.phoneOs;
    }

    public String getPhonePosition()
    {
        return this.phonePosition;
    }

    public String getPhoneResolution()
    {
        return this.phoneResolution;
    }

    public String getPhoneVersion()
    {
        return this.phoneVersion;
    }

    public String getPhoneVideoInDevice()
    {
        return this.phoneVideoInDevice;
    }

    public String getPhoneVideoOutDevice()
    {
        return this.phoneVideoOutDevice;
    }

    public void setPhoneAudioInDevice(String phoneAudioInDevice)
    {
        this.phoneAudioInDevice = phoneAudioInDevice;
    }

    public void setPhoneAudioOutDevice(String phoneAudioOutDevice)
    {
        this.phoneAudioOutDevice = phoneAudioOutDevice;
    }

    public void setPhoneCPU(String phoneCPU)
    {
        this.phoneCPU = phoneCPU;
    }

    public void setPhoneGPU(String phoneGPU)
    {
        this.phoneGPU = phoneGPU;
    }

    public void setPhoneModel(String phoneModel)
    {
        this.phoneModel = phoneModel;
    }

    public void setPhoneOs(String phoneOs)
    {
        this.phoneOs = phoneOs;
    }

    public void setPhonePosition(String phonePosition)
    {
        this.phonePosition = phonePosition;
    }

    public void setPhoneResolution(String phoneResolution)
    {
        this.phoneResolution = phoneResolution;
    }

    public void setPhoneVersion(String phoneVersion)
    {
        this.phoneVersion = phoneVersion;
    }

    public void setPhoneVideoInDevice(String phoneVideoInDevice)
    {
        this.phoneVideoInDevice = phoneVideoInDevice;
    }

    public void setPhoneVideoOutDevice(String phoneVideoOutDevice)
    {
        this.phoneVideoOutDevice = phoneVideoOutDevice;
    }

}
