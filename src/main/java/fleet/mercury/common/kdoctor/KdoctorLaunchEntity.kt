/*
 * Records one kdoctor launch: a runner fills output and sets exitCode, which KdoctorView then
 * renders.
 */
package fleet.mercury.common.kdoctor

import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.Entity
import fleet.kernel.EntityType

/** One run of kdoctor over a project root; [exitCode] stays null while it runs. */
class KdoctorLaunchEntity(val sharedProjectRoot: SharedProjectRootEntity) : Entity() {
  var output: List<String> = emptyList()
  /**
   * KdoctorTest shows -1 here when the command cannot start.
   */
  var exitCode: Int? = null

  companion object : EntityType<KdoctorLaunchEntity>(KdoctorLaunchEntity::class)
}
