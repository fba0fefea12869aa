/*
 * Holds, as one serializable value, the project root address and the optional definition, system
 * image, properties, step and categories, with the full lists they come from; every field but the
 * first defaults to null.
 */
package fleet.mercury.frontend.avdmanager

import fleet.api.FileAddress
import fleet.mercury.common.NewAvdStep
import fleet.mercury.protocol.avdmanager.AvdDefinition
import fleet.mercury.protocol.avdmanager.AvdProperties
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import kotlinx.serialization.Serializable

@Serializable
data class NewAvdLocation(
  val projectRootFileAddress: FileAddress?,
  val definition: AvdDefinition? = null,
  val allDefinitions: List<AvdDefinition>? = null,
  val currentStep: NewAvdStep? = null,
  val systemImage: AvdSystemImage? = null,
  val allSystemImages: List<AvdSystemImage>? = null,
  val properties: AvdProperties? = null,
  val definitionCategory: AvdDefinition.Category? = null,
  val systemImageCategory: AvdSystemImage.Category?=null
) {
  companion object {
    /**
     * EMPTY has every field null, because only the project root lacks a default and it is passed
     * null here.
     */
    val EMPTY = NewAvdLocation(null)
  }
}
