/*
 * Shows a one-time Kotlin Multiplatform deprecation notice once a project root with an Android or
 * Xcode configurator appears, and keeps a flag in global local storage that records whether the
 * user acted on it. A worker reads the flag and returns early if it is set. Otherwise it waits for
 * a matching project root and then shows the notification inside a change transaction. The primary
 * button and the blog link both use one handler factory, which writes the flag in a saga and opens
 * its URL. In this file the flag is therefore set only when one of them is clicked.
 */
package fleet.mercury.frontend

import fleet.common.fs.SharedProjectRootEntity
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.localStorage.getString
import fleet.dock.connectors.localStorage.putString
import fleet.frontend.actions.windowManager
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.first
import fleet.kernel.saga
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import fleet.mercury.common.XCODE_CONFIGURATOR_ID
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import noria.ui.events.HandlerScope
import noria.windowManagement.extensions.openUrl

/**
 * The value is kept as a JSON-encoded Boolean string, written by setNotificationShown and read
 * back by notificationShown.
 */
private val deprecationMessageNotificationShownStorageKey = LocalStorageKey("mercury.notifications.deprecation.shown", "0")

private fun openUrlAndMarkNotificationShownAction(pluginScope: PluginScope, url: String): HandlerScope.(NotificationEntity) -> Unit = {
  pluginScope.saga {
    setNotificationShown(true)
  }
  actionContext.windowManager.openUrl(url)
}

private suspend fun notificationShown(): Boolean {
  val localStorage = LocalStorage.fromContext()
  // A missing entry yields false, and stored text that is not a JSON boolean makes
  // decodeFromString throw.
  return localStorage.global.getString(deprecationMessageNotificationShownStorageKey)?.let {
    Json.decodeFromString(Boolean.serializer(), it)
  } ?: false
}

internal suspend fun setNotificationShown(value: Boolean) {
  val localStorage = LocalStorage.fromContext()
  localStorage.global.putString(deprecationMessageNotificationShownStorageKey, Json.encodeToString(Boolean.serializer(), value))
}

// Waits until an Android or Xcode project root is present before showing the notification.
fun ContributionScope.deprecationMessage(pluginScope: PluginScope) {
  worker("show mercury deprecation message") {
    if (notificationShown()) return@worker
    val query = each(SharedProjectRootEntity).filter {
      ANDROID_CONFIGURATOR_ID in it.configurators || XCODE_CONFIGURATOR_ID in it.configurators
    }
    query.first()
    change {
      val buttonPrimary = NotificationButtonPrimary(
        text = "Try new KMP plugin",
        handler = openUrlAndMarkNotificationShownAction(pluginScope, "https://plugins.jetbrains.com/plugin/14936-kotlin-multiplatform")
      )
      val links = listOf(
        NotificationLinkDefault(
          text = "Read the blog post",
          handle = openUrlAndMarkNotificationShownAction(pluginScope, "https://blog.jetbrains.com/kotlin/2025/02/kotlin-multiplatform-tooling-shifting-gears/")
        )
      )
      showNotification(
        MercuryCategory,
        "KMP support moves to IntelliJ IDEA and Android Studio",
        NotificationIcon.info,
        "Kotlin Multiplatform support in Fleet is now deprecated. You can still use this version, but KMP support will no longer be updated.\n\nThank you for your support and valuable feedback!",
        true,
        buttonPrimary,
        links
      )
    }
  }
}
