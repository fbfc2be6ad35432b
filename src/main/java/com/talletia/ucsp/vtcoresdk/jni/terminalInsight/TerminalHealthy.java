/*
 * Mutable holder for three int readings of the device: CPU usage, memory usage and temperature.
 * The no-arg constructor leaves all three at 0, and no unit or range is enforced.
 */
package com.talletia.ucsp.vtcoresdk.jni.terminalInsight;

/**
 * 终端健康信息
 */
public class TerminalHealthy
{

    private int phoneCpuUsage;
    private int phoneMemoryUsage;
    private int phoneTemperature;

    public TerminalHealthy() {}

    /**
     * All three parameters are ints, so swapping two of them still compiles and stores each value
     * in the other's field.
     */
    public TerminalHealthy(int phoneCpuUsage, int phoneMemoryUsage, int phoneTemperature)
    {
        this.phoneCpuUsage = phoneCpuUsage;
        this.phoneMemoryUsage = phoneMemoryUsage;
        this.phoneTemperature = phoneTemperature;
    }

    public int getPhoneCpuUsage()
    {
        return this.phoneCpuUsage;
    }

    public int getPhoneMemoryUsage()
    {
        return this.phoneMemoryUsage;
    }

    public int getPhoneTemperature()
    {
        return this.phoneTemperature;
    }

    public void setPhoneCpuUsage(int phoneCpuUsage)
    {
        this.phoneCpuUsage = phoneCpuUsage;
    }

    public void setPhoneMemoryUsage(int phoneMemoryUsage)
    {
        this.phoneMemoryUsage = phoneMemoryUsage;
    }

    public void setPhoneTemperature(int phoneTemperature)
    {
        this.phoneTemperature = phoneTemperature;
    }
}
