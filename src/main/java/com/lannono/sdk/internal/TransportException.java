/*
 * IOException subtype that carries only a message, so handlers that catch IOException also catch
 * it.
 */
package com.lannono.sdk.internal;

import java.io.IOException;

/**
 * 传输异常
 */
public final class TransportException extends IOException {

    /**
     * 构建函数
     *
     * @param message 错误消息
     */
    public TransportException(String message) {
        super(message);
    }

}
