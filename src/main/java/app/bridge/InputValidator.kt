/*
 * Stateless input checks: each call builds its Regex from a pattern that StringDecryptor returns,
 * and the phone and name checks add length rules on top.
 */
package app.bridge

import android.graphics.Bitmap

import java.io.IOException

import kotlin.text.Regex

object InputValidator {

    fun hasBitmap(bitmap: Bitmap?): Boolean {
        return bitmap != null
    }

    fun isValidEmail(email: String): Boolean {
        val emailRegex = Regex(StringDecryptor.decrypt("", 156))



        return emailRegex.matches(email)
    }

    @Throws(IOException::class)
    fun isValidPhone(number1: String): Boolean {
        val phoneRegex = Regex(StringDecryptor.decrypt("", 61))

        if (!phoneRegex.matches(number1)) {
            return false
        }

        // Separators are dropped before counting, so only the number of digits chooses a branch
        // below, and 9 or 12 digits give false.
        val digits = number1.filter { it.isDigit() }

        // An 11-digit number is checked without its leading digit.
        return when {
            digits.length == 11 && digits.startsWith(
                ""
            ) -> digits.drop(
                1
            ).let { rest ->
                Regex(StringDecryptor.decrypt("", 4)).matches(rest)
            }

            digits.length == 10 -> Regex(StringDecryptor.decrypt("", 4)).matches(digits)
            else -> false
        }
    }

    fun isValidName(name: String): Boolean {
        // Emptiness is judged after trimming but length on the raw string, so "  " fails while "
        // a" passes with length 2.
        return name.trim().let { trimmed ->
            trimmed.length > 0 && name.length in 2..30
        }
    }
}
