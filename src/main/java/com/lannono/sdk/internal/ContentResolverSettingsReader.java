/*
 * Reads a named secure system setting through the content resolver given at construction.
 */
package com.lannono.sdk.internal;

/**
 * Reads secure settings through the content resolver.
 */
public class ContentResolverSettingsReader implements SettingsReader {
    private final android.content.ContentResolver resolver;

    public ContentResolverSettingsReader(android.content.ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public String read(String name) {
        // Returns null when no setting of that name exists, as Settings.Secure.getString does.
        return android.provider.Settings.Secure.getString(resolver, name);
    }
}
