package app.source

/**
 * A read-only source of configuration values, looked up by key.
 */
interface ConfigSource {
    fun getValue(key: String): Any?
}
