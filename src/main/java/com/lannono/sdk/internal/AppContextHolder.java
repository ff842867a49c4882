/*
 * Keeps an application Context in a final public field so other code can pass it around as one
 * holder.
 */
package com.lannono.sdk.internal;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 应用上下文持有者
 * 用于持有应用程序的上下文
 *
 */
public final class AppContextHolder {

    /**
     * 应用程序上下文
     */
    public final Context context;

    /**
     * 构建函数
     *
     * @param context 应用程序上下文
     */
    public AppContextHolder(@NonNull Context context) {
        this.context = context;
    }
}
