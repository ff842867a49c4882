/*
 * Checks token replacement in support text. A |name] token takes a link from the saved agreements,
 * |#phone] becomes a tel: link, and a [name] token takes a holder value, including generic text
 * that itself contains a token.
 */
package app.config

import androidx.test.core.app.ApplicationProvider
import app.holder.AppConfigHolder
import com.banking.nydig.network.models.response.AgreementsModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigRepositoryTest {
    @Test
    fun supportTextTokensAndLinksAreFilledIn() {
        // An anonymous subclass is enough to build the repository for this test.
        val repository = object : ConfigRepository(ApplicationProvider.getApplicationContext()) {}
        repository.saveAgreements(AgreementsModel().apply { termsUrl = "https://bank.example/terms" })
        assertEquals("Read |https://bank.example/terms] or |tel:].", repository.replaceSupportTokens("Read |termsUrl] or |#phone]."))
        AppConfigHolder.setFiName("First Bank")
        AppConfigHolder.setGenericSupportText("Call [fiName].")
        assertEquals("Ask First Bank. Call First Bank.", repository.replaceSupportTokens("Ask [fiName]. [genericSupportText]"))
    }
}
