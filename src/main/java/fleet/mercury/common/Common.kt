/*
 * Holds the configurator ids that mark Android and Xcode roots, and the new-AVD wizard's state.
 * NewAvdEntity ties a root and its chosen definition to the system images fetched for it, and
 * allSystemImagesAttr exposes that property as an attribute.
 */
package fleet.mercury.common

import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.Entity
import fleet.mercury.protocol.avdmanager.AvdDefinition
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import kotlinx.serialization.Serializable

val ANDROID_CONFIGURATOR_ID = ConfiguratorId("android")
val XCODE_CONFIGURATOR_ID = ConfiguratorId("xcode")

@Serializable
enum class NewAvdStep { Hardware, Software, Properties }

class NewAvdEntity(
  val sharedProjectRootEntity: SharedProjectRootEntity,
  val definition: AvdDefinition?,
  var allSystemImages: List<AvdSystemImage>? = null,
) : Entity() {
  companion object {
    val allSystemImagesAttr = NewAvdEntity::allSystemImages
  }
}

@Serializable
enum class AndroidAppSelection { All }

@Serializable
data class LogcatFilter(val query: String) {
  companion object {
    val EMPTY = LogcatFilter("")
  }
}
