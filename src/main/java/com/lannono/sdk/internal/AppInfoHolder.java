/*
 * Holds one process-wide, mutable ApplicationInfo reference in a static field.
 */
package com.lannono.sdk.internal;

import android.content.pm.ApplicationInfo;

public final class AppInfoHolder
{
    public static ApplicationInfo applicationInfo;
}
