package com.meltano.c2.mobile.base.util.image;

/**
 * 压缩过滤条件：apply 返回 true 的路径才压缩。
 * 与 top.zibin.luban.CompressionPredicate 同一角色，直接沿用其定义。
 */
public interface CompressionPredicate extends top.zibin.luban.CompressionPredicate {
}
