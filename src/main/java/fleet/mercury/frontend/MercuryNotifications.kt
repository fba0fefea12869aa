/*
 * Defines this plugin's notification category, turns shared short-message payloads into
 * notifications, and detects messages that suggest opening Xcode. The registered reporter builds
 * each NotificationEntity by running mercuryExpandedMessageChange inside a change transaction on
 * the captured plugin scope.
 */
package fleet.mercury.frontend

import fleet.common.fs.SharedProjectRootEntity
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.SharedNotificationReporter
import fleet.frontend.notifications.sharedNotificationReporter
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.mercury.common.entities.MercuryShortMessageNotificationPayloadEntity

val MercuryCategory = NotificationCategory(NotificationCategoryId("mercury"), "Kotlin Multiplatform Tooling")

fun ContributionScope.mercurySharedExpandedMessageNotificationReporter() {
  // The scope is captured here so that report, which runs later, can still reach it.
  val pluginScope = contributorScope
  sharedNotificationReporter(
    MercuryShortMessageNotificationPayloadEntity,
    object : SharedNotificationReporter<MercuryShortMessageNotificationPayloadEntity> {
      override suspend fun report(notification: MercuryShortMessageNotificationPayloadEntity): NotificationEntity =
        change {
          pluginScope.mercuryExpandedMessageChange(notification)
        }
    }
  )
}

/**
 * The dot matches any single character, and contains searches anywhere without regard to case, so
 * "Run it in Xcode" matches through "in Xcode" but "openXcode" does not, because a character must
 * sit between the two words.
 */
private val OPEN_XCODE_REGEX = Regex(
  """(with|open|in|opening).xcode""",
  RegexOption.IGNORE_CASE
)

internal val MercuryShortMessageNotificationPayloadEntity.offerOpeningXcode
  get() = message.contains(OPEN_XCODE_REGEX)

internal fun PluginScope.createOpenXcodeLink(root: SharedProjectRootEntity): NotificationLinkDefault {
  return NotificationLinkDefault(
    text = "Open Xcode",
    handle = openXcodeAction(root)
  )
}
