package com.meltano.c2.mobile.base.util.image;

/**
 * 压缩过程回调（onStart / onSuccess(File) / onError(Throwable)）。
 * 与 top.zibin.luban.OnCompressListener 同一角色，直接沿用其定义。
 */
public interface OnCompressListener extends top.zibin.luban.OnCompressListener {
}
