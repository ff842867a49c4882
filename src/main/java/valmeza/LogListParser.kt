package valmeza

import com.appmattus.certificatetransparency.loglist.a_2

interface LogListParser {
    fun parse(logListJson: String): a_2
}
