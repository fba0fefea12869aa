/*
 * Serializable data holder for one logcat view's state: project root, a device serial and its
 * info, the device list, app IDs with a selection, and a filter.
 */
package fleet.mercury.frontend.logcat

import fleet.api.FileAddress
import fleet.mercury.common.AndroidAppSelection
import fleet.mercury.common.LogcatFilter
import fleet.mercury.protocol.AndroidDeviceInfo
import fleet.mercury.protocol.AndroidDeviceSerial
import kotlinx.serialization.Serializable
import org.jetbrains.annotations.VisibleForTesting

/**
 * Only allAppIds and appSelection are var, so they can change in place, and that changes equals
 * and hashCode.
 */
@Serializable
@VisibleForTesting
data class LogcatLocation(
  val sharedProjectRootAddress: FileAddress?,
  val deviceSerial: AndroidDeviceSerial,
  val deviceInfo: AndroidDeviceInfo?,
  val devices: List<AndroidDeviceInfo>,
  var allAppIds: List<String>,
  var appSelection: AndroidAppSelection,
  val filter: LogcatFilter,
) {
  companion object {
    /**
     * Default state with no root, no device info, empty lists, all apps selected and an empty
     * filter.
     */
    val EMPTY = LogcatLocation(null, AndroidDeviceSerial.EMPTY, null, listOf(), listOf(), AndroidAppSelection.All, LogcatFilter.EMPTY)
  }
}
