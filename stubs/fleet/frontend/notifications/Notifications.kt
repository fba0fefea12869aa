// Stand-in for the host platform: notifications, kept as entities and printed when shown.
package fleet.frontend.notifications

import fleet.kernel.*
import fleet.kernel.plugins.*
import noria.ui.events.HandlerScope

data class NotificationCategoryId(val id: String)

data class NotificationCategory(val id: NotificationCategoryId, val name: String)

enum class NotificationIcon { info, error }

typealias NotificationHandler = HandlerScope.(NotificationEntity) -> Unit

class NotificationButtonPrimary(val text: String, val handler: NotificationHandler)

class NotificationLinkDefault(val text: String, val handle: NotificationHandler)

class NotificationEntity(
  val category: NotificationCategory,
  val title: String,
  val icon: NotificationIcon,
  val text: String,
  val expanded: Boolean,
  val buttonPrimary: NotificationButtonPrimary?,
  val links: List<NotificationLinkDefault>,
) : Entity() {
  override fun toString() = "[${category.name}] ($icon) $title\n$text" + (listOfNotNull(buttonPrimary?.text) + links.map { it.text }).joinToString("") { "\n> $it" }

  companion object : EntityType<NotificationEntity>(NotificationEntity::class)
}

fun showNotification(
  category: NotificationCategory,
  title: String,
  icon: NotificationIcon,
  text: String,
  expanded: Boolean,
  buttonPrimary: NotificationButtonPrimary?,
  links: List<NotificationLinkDefault>,
) = NotificationEntity(category, title, icon, text, expanded, buttonPrimary, links)

interface SharedNotificationReporter<E : Entity> {
  suspend fun report(notification: E): NotificationEntity
}

/** The host shows what [reporter] makes of each new entity of [type]. */
fun <E : Entity> ContributionScope.sharedNotificationReporter(type: EntityType<E>, reporter: SharedNotificationReporter<E>) {
  onNew(type) { reporter.report(it) }
}
