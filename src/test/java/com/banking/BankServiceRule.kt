package com.banking

import com.banking.bankinglibrary.utils.Preferences
import com.banking.bankinglibrary.utils.SessionManager
import g8.SessionHolder
import org.junit.rules.ExternalResource
import stubs.bankservice.BankServer
import java.nio.file.Paths

/** The bank service stand-in for one test: started with nobody logged in, the app's `service_url` setting pointed at it. */
class BankServiceRule : ExternalResource() {
    val server = BankServer(Paths.get("../stubs/data/bank-users.csv"))

    override fun before() {
        server.start()
        SessionHolder.getInstance().setLoginStatus(false)
        Preferences.putString("service_url", server.url)
    }

    /** The inactivity clock a paused screen set is not left for later tests. */
    override fun after() {
        server.stop()
        SessionManager.getInstance().setLastActivity(0)
    }
}
