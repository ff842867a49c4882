/*
 * Bundle-filling function that stores the external auth metadata as a Parcelable under
 * AUTHENTICATOR_METADATA; invoking it again overwrites that entry.
 */
package com.lannono.sdk.authentication

import android.os.Bundle
import com.lannono.sdk.authentication.data.local.externalauth.ExternalAuthMetadata

internal class AuthMetadataArgsFiller(
    private val metadata: ExternalAuthMetadata
) : (Bundle) -> Unit {

    override fun invoke(bundle: Bundle) {
        with(bundle) {
            putParcelable("AUTHENTICATOR_METADATA", metadata)
        }
    }
}
