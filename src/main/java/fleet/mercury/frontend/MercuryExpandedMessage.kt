/*
 * Maps a short-message payload to a notification and supplies the handler that opens Xcode from
 * it. The handler joins the root's path segments with "/" into a folder and opens the chosen
 * bundle as a file URI. Nothing opens when the folder cannot be listed or holds neither kind.
 */
package fleet.mercury.frontend

import fleet.common.fs.SharedProjectRootEntity
import fleet.frontend.actions.windowManager
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope
import fleet.mercury.common.entities.MercuryNotificationType
import fleet.mercury.common.entities.MercuryShortMessageNotificationPayloadEntity
import java.io.File
import noria.ui.events.HandlerScope
import noria.windowManagement.extensions.openUrl

/**
 * ERROR payloads get the error icon and all others the info icon. The Open Xcode link is added
 * only when offerOpeningXcode holds: in NotificationsTest, "Open in Xcode" and "within Xcode"
 * offer it and "openXcode" does not.
 */
fun PluginScope.mercuryExpandedMessageChange(payload: MercuryShortMessageNotificationPayloadEntity): NotificationEntity =
  showNotification(
    MercuryCategory,
    payload.title,
    if (payload.type == MercuryNotificationType.ERROR) NotificationIcon.error else NotificationIcon.info,
    payload.message,
    true,
    null,
    listOfNotNull(createOpenXcodeLink(payload.sharedProjectRoot).takeIf { payload.offerOpeningXcode })
  )

/** Opens the root's Xcode workspace, else its Xcode project. */
fun PluginScope.openXcodeAction(root: SharedProjectRootEntity): HandlerScope.(NotificationEntity) -> Unit = {
  val projects = File(root.fileAddress.path.joinToString("/")).listFiles().orEmpty()
  val project = projects.firstOrNull { it.extension == "xcworkspace" } ?: projects.firstOrNull { it.extension == "xcodeproj" }
  project?.let { actionContext.windowManager.openUrl(it.toURI().toString()) }
}
