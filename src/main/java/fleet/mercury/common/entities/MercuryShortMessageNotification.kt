/*
 * Stores short notification messages as entities. The create function writes the title, message,
 * type and root in one change, and mercuryExpandedMessageChange later turns that payload into a
 * shown notification.
 */
package fleet.mercury.common.entities

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.Entity
import fleet.kernel.EntityType
import fleet.kernel.change

enum class MercuryNotificationType { INFO, ERROR }

class MercuryShortMessageNotificationPayloadEntity(
  val title: String,
  val message: String,
  val type: MercuryNotificationType,
  val sharedProjectRoot: SharedProjectRootEntity,
) : Entity() {
  /**
   * The EntityType companion lets queries such as each(...) find these payloads.
   */
  companion object : EntityType<MercuryShortMessageNotificationPayloadEntity>(MercuryShortMessageNotificationPayloadEntity::class)
}

fun createMercuryShortMessageNotificationEntity(
  title: String,
  message: String,
  type: MercuryNotificationType,
  sharedProjectRoot: SharedProjectRootEntity,
) = change { MercuryShortMessageNotificationPayloadEntity(title, message, type, sharedProjectRoot) }
