// Stand-in for the host platform: settings that plug-ins declare, each with a key and a default.
package fleet.frontend.settings

import fleet.kernel.plugins.ContributionScope

data class SettingKey<T>(val key: String, val default: T)

class SettingsScope(private val contributions: ContributionScope) {
  fun setting(key: SettingKey<*>) = contributions.register(key)
}

fun ContributionScope.settings(body: SettingsScope.() -> Unit) = SettingsScope(this).body()
