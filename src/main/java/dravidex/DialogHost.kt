/*
 * Contract for anything that can show a titled dialog with one button.
 */
package dravidex

interface DialogHost {
    fun showDialog(title: String, summary: String, buttonText: String)
}
