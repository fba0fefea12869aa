/*
 * The work runs as a saga on the plugin scope, so the caller returns at once. The requestor comes
 * from the saga's DockIdentity, and the outcome becomes a short-message notification for the root.
 */
package fleet.mercury.frontend.util

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.all
import fleet.dock.api.DockIdentity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.mercury.common.entities.MercuryNotificationType
import fleet.mercury.common.entities.createMercuryShortMessageNotificationEntity
import fleet.mercury.protocol.RequestorId
import fleet.mercury.protocol.XcodeProjectModelApi
import fleet.protocol.run.RunTask

/** Asks the Xcode project service for a unique bundle identifier, and reports it or the failure. */
fun setBundleIdentifierAction(pluginScope: PluginScope, projectRoot: SharedProjectRootEntity, runTask: RunTask) {
  pluginScope.saga {
    // With no provider or more than one, singleOrNull gives null and the saga ends without any
    // notification.
    val xcodeProjectModelApi = all(XcodeProjectModelApi).singleOrNull()?.api ?: return@saga
    val requestorId = DockIdentity.fromContext().let { RequestorId(it.userId, it.hostId) }
    // Null means the service could not set an identifier, which is reported below as an ERROR.
    val bundleIdentifier = xcodeProjectModelApi.setUniqueBundleIdentifier(projectRoot.id, requestorId, runTask)
    // For example, com.example.app becomes com.example.app.<user name> in NotificationsTest, and
    // the title names it.
    createMercuryShortMessageNotificationEntity(
      title = bundleIdentifier?.let { "Changed the bundle identifier to $it" } ?: "Failed changing the bundle identifier",
      message = "Rebuild your project with the updated configuration.",
      type = if (bundleIdentifier != null) MercuryNotificationType.INFO else MercuryNotificationType.ERROR,
      sharedProjectRoot = projectRoot)
  }
}
