// Stand-in for the host platform: local storage read and written through a properties file.
package fleet.dock.connectors.localStorage

import fleet.dock.api.LocalStorageKey
import java.nio.file.Path
import java.nio.file.Files
import java.util.Properties

private fun Path.load() = Properties().apply { if (Files.exists(this@load)) Files.newInputStream(this@load).use(::load) }

private val LocalStorageKey.id get() = "$name@$version"

fun Path.getString(key: LocalStorageKey): String? = synchronized(this) { load().getProperty(key.id) }

fun Path.putString(key: LocalStorageKey, value: String) = synchronized(this) {
  val properties = load().apply { setProperty(key.id, value) }
  Files.newOutputStream(this).use { properties.store(it, null) }
}
