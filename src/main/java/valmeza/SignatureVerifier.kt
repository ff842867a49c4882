package valmeza

import com.appmattus.certificatetransparency.loglist.d_2
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException

class SignatureVerifier(val publicKey: PublicKey) {

    fun verify(message: ByteArray, signature: ByteArray): d_2 {
        return try {
            val sig = Signature.getInstance("SHA256withRSA")
            sig.initVerify(publicKey)
            sig.update(message)
            val valid = sig.verify(signature)
            if (valid) {
                d_2.b_2
            } else {
                d_2.a_2.c_2
            }
        } catch (exception: SignatureException) {
            d_2.a_2.d_3(exception)
        } catch (exception: InvalidKeyException) {
            d_2.a_2.b_2(exception)
        } catch (exception: NoSuchAlgorithmException) {
            d_2.a_2.a_3(exception)
        }
    }
}
