/*
 * Mutable holder for five int resource readings: system and app CPU use, total system memory, app
 * memory use and free system memory. It is set through the five-argument constructor or the
 * setters and read through getters. Nothing here checks ranges or relations, such as whether free
 * memory stays within total memory.
 */
package com.talletia.ucsp.vtcoresdk.jni.customClass;

/**
 * @description 系统信息相关bean
 */

public class TR069SystemInfo {

    /**
     * Units are not fixed by this class; every field starts at 0 with the no-argument constructor.
     */
    private int systemCPU;//系统CPU占用
    private int trueMeetCPU;//应用CPU占用
    private int systemMemory;//系统总内存
    private int trueMeetMemory;//应用占用内存
    private int systemIdleMemory;//系统空闲内存

    public TR069SystemInfo(){}

    /**
     * Argument order matches field order, so trueMeetCPU is second and systemIdleMemory is last.
     * All are ints, so a swapped argument still compiles.
     */
    public TR069SystemInfo(int systemCPU, int trueMeetCPU, int systemMemory, int trueMeetMemory, int systemIdleMemory) {
        this.systemCPU = systemCPU;
        this.trueMeetCPU = trueMeetCPU;
        this.systemMemory = systemMemory;
        this.trueMeetMemory = trueMeetMemory;
        this.systemIdleMemory = systemIdleMemory;
    }

    public int getSystemCPU() {
        return systemCPU;
    }

    public int getSystemIdleMemory() {
        return systemIdleMemory;
    }

    public int getSystemMemory() {
        return systemMemory;
    }

    public int getTrueMeetCPU() {
        return trueMeetCPU;
    }

    public int getTrueMeetMemory() {
        return trueMeetMemory;
    }

    public void setSystemCPU(int systemCPU) {
        this.systemCPU = systemCPU;
    }

    public void setSystemIdleMemory(int systemIdleMemory) {
        this.systemIdleMemory = systemIdleMemory;
    }

    public void setSystemMemory(int systemMemory) {
        this.systemMemory = systemMemory;
    }

    public void setTrueMeetCPU(int trueMeetCPU) {
        this.trueMeetCPU = trueMeetCPU;
    }

    public void setTrueMeetMemory(int trueMeetMemory) {
        this.trueMeetMemory = trueMeetMemory;
    }

    @Override
    public String toString() {
        return "TR069SystemInfo{" +
                "systemCPU=" + systemCPU +
                ", trueMeetCPU=" + trueMeetCPU +
                ", systemMemory=" + systemMemory +
                ", trueMeetMemory=" + trueMeetMemory +
                ", systemIdleMemory=" + systemIdleMemory +
                '}';
    }
}
