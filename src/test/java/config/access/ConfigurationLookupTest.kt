/*
 * Checks that ConfigurationLookup reads configuration sections from the
 * UserConfigurationDataContainer that SessionHolder holds under the container's class name.
 * Without a container it gives null, and a stored section comes back as the same instance. A
 * FeatureConfiguration subclass that the container has no section for throws
 * IllegalArgumentException.
 */
package config.access

import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration
import com.banking.bankinglibrary.model.JSON.userConfiguration.FeatureConfiguration
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import session.SessionHolder

class ConfigurationLookupTest {
    /**
     * A subclass with no matching container section, used to reach the unknown-type case.
     */
    class Unlisted : FeatureConfiguration()

    @Test
    fun sectionsComeFromTheSessionsContainer() {
        val key = UserConfigurationDataContainer::class.java.name
        /**
         * Clearing the value first keeps a container left by another test from answering.
         */
        SessionHolder.getInstance().setValue(key, null)
        assertNull(ConfigurationLookup.getConfiguration(BillPayConfiguration::class.java))

        val billPay = BillPayConfiguration()
        SessionHolder.getInstance().setValue(key, UserConfigurationDataContainer().apply { setBillPay(billPay) })
        assertSame(billPay, ConfigurationLookup.getConfiguration(BillPayConfiguration::class.java))
        assertSame(IllegalArgumentException::class.java,
            runCatching { ConfigurationLookup.getConfiguration(Unlisted::class.java) }.exceptionOrNull()?.javaClass)
    }
}
