/*
 * Builds an ExternalAuthMetadata from an ExternalAuthRecord by copying only its id and data.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.authentication.data.local.externalauth.ExternalAuthMetadata

object ExternalAuthMetadataMapper {
    @JvmStatic
    fun toMetadata(source: ExternalAuthRecord): ExternalAuthMetadata {
        return ExternalAuthMetadata(source.id, source.data)
    }
}
