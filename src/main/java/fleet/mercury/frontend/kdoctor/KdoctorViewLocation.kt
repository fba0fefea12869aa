/*
 * Serializable locations for the kdoctor view: Running refers to the launch being shown, while
 * Restart keeps a reference to the previous launch.
 */
package fleet.mercury.frontend.kdoctor

import fleet.kernel.DurableRef
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity
import kotlinx.serialization.Serializable

@Serializable
sealed interface KdoctorViewLocation {
  @Serializable
  data class Running(val launchRequestRef: DurableRef<KdoctorLaunchEntity>) : KdoctorViewLocation

  @Serializable
  data class Restart(val previousLaunchRequestRef: DurableRef<KdoctorLaunchEntity>) : KdoctorViewLocation
}
