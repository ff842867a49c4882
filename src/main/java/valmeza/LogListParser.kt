/*
 * Contract that turns log list JSON text into a LogListResult.
 */
package valmeza

import com.appmattus.certificatetransparency.loglist.LogListResult

interface LogListParser {
    fun parse(logListJson: String): LogListResult
}
