/*
 * A plain mutable holder with public fields and no logic.
 */
package com.eldero.android.platform.rx;

/**
 * RxBus事件：code和tag用于过滤，content为内容
 */
public class RxEvent<T> {

    public int code;
    public String tag;
    public T content;
}
