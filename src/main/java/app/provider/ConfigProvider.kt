/*
 * Exposes a single ConfigSource through the read-only source property.
 */
package app.provider

import app.source.ConfigSource

interface ConfigProvider {
    val source: ConfigSource
}
