/*
 * Checks an RSA signature over the SHA-256 of a message with the given public key, and maps every
 * outcome to a LogServerSignatureResult.
 */
package valmeza

import com.appmattus.certificatetransparency.loglist.LogServerSignatureResult
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException

class SignatureVerifier(val publicKey: PublicKey) {

    fun verify(message: ByteArray, signature: ByteArray): LogServerSignatureResult {
        return try {
            // A new Signature object is created on each call, so calls share no verifier state.
            val sig = Signature.getInstance("SHA256withRSA")
            sig.initVerify(publicKey)
            sig.update(message)
            val valid = sig.verify(signature)
            if (valid) {
                LogServerSignatureResult.Valid
            } else {
                // A well-formed signature that does not match gives SignatureFailed, while thrown
                // exceptions map to subtypes that carry the exception.
                LogServerSignatureResult.Invalid.SignatureFailed
            }
        } catch (exception: SignatureException) {
            LogServerSignatureResult.Invalid.SignatureNotValid(exception)
        } catch (exception: InvalidKeyException) {
            LogServerSignatureResult.Invalid.PublicKeyNotValid(exception)
        } catch (exception: NoSuchAlgorithmException) {
            LogServerSignatureResult.Invalid.NoSuchAlgorithm(exception)
        }
    }
}
