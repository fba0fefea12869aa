/*
 * Serializable AVD models: device definitions by category, system images, and the result of
 * listing those images.
 */
package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.Serializable

@Serializable
data class AvdDefinition(val id: String, val name: String, val category: Category) {
  @Serializable
  enum class Category { Phone, Tablet }
}

@Serializable
data class AvdProperties(val name: String)

/** A system image named by its SDK [path]; [remote] while not installed. */
@Serializable
data class AvdSystemImage(
  val path: String,
  val apiLevel: Int,
  val apiLevelString: String,
  val tags: String,
  val category: Category,
  val remote: Boolean,
) {
  /** Forbidden images cannot run on this machine. */
  @Serializable
  enum class Category { Recommended, Other, Forbidden }
}

/**
 * AvdTest shows that an Error keeps the list fetched before it.
 */
sealed interface SystemImageResult {
  data class Error(val message: String) : SystemImageResult

  data class Success(val list: List<AvdSystemImage>) : SystemImageResult
}
