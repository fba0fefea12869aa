/*
 * Resolves which kdoctor launch a tab shows, and renders that launch as a status line followed by
 * its output lines.
 */
package fleet.mercury.frontend.kdoctor

import fleet.kernel.change
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity
import noria.NoriaContext

/** A tab of the preflight view: one launch, or on a restart a new launch of the same root. */
class KdoctorTab(location: KdoctorViewLocation) {
  /**
   * Running dereferences an existing launch. Restart creates a new launch entity for the previous
   * launch's root, and KdoctorTest shows that the new launch then runs.
   */
  var request: KdoctorLaunchEntity = launchFor(location)
    private set

  fun navigate(target: KdoctorViewLocation) {
    request = launchFor(target)
  }

  private fun launchFor(location: KdoctorViewLocation) = when (location) {
    is KdoctorViewLocation.Running -> location.launchRequestRef.deref()
    is KdoctorViewLocation.Restart -> change { KdoctorLaunchEntity(location.previousLaunchRequestRef.deref().sharedProjectRoot) }
  }
}

fun NoriaContext.KdoctorView(request: KdoctorLaunchEntity) {
  // An exit code of 0 gives "Finished with exit code 0"; a null exit code gives "Running".
  text(request.exitCode?.let { "Finished with exit code $it" } ?: "Running")
  request.output.forEach(::text)
}
