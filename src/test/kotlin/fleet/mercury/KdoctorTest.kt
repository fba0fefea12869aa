/*
 * Runs real kdoctor launches through runKdoctorLaunches, with the command set by a system
 * property. It checks the view's rendered lines, a restart on the same root, and a command that
 * cannot start.
 */
package fleet.mercury

import backend.runKdoctorLaunches
import fleet.frontend.navigation.ViewType
import fleet.kernel.*
import fleet.kernel.rete.*
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity
import fleet.mercury.frontend.kdoctor.KdoctorViewLocation.*
import kotlin.test.*

class KdoctorTest {
  private val host = newHost().apply { runKdoctorLaunches() }

  // Suspends until that launch entity shows an exit code.
  private suspend fun finished(launch: KdoctorLaunchEntity) = each(KdoctorLaunchEntity).filter { it == launch && it.exitCode != null }.first()

  // The property is set before the entity exists, because creating the entity starts the launch.
  private fun launch(command: String) = System.setProperty("mercury.kdoctor.command", command).let { change { KdoctorLaunchEntity(newRoot()) } }

  @Test
  fun `preflight view shows a launch, and restarts it for the same root`() = host.test {
    val viewType = host.contributions.all<ViewType<fleet.mercury.frontend.kdoctor.KdoctorViewLocation>>().single()
    val first = finished(launch("echo ready"))
    val view = viewType.open(Running(DurableRef(first.eid)))
    assertEquals(listOf("Finished with exit code 0", "ready"), view.render())
    // Restart creates a new launch, found below as the entity that is not first.
    view.navigate(Restart(DurableRef(first.eid)))
    val restarted = finished(each(KdoctorLaunchEntity).filter { it != first }.first())
    assertEquals(first.sharedProjectRoot, restarted.sharedProjectRoot)
    assertEquals(listOf("Finished with exit code 0", "ready"), view.render())
  }

  @Test
  fun `a command that cannot start ends the launch with its error`() = host.test {
    val launch = finished(launch("no-such-kdoctor"))
    // A command that cannot start gives exit code -1 and one output line naming the command.
    assertEquals(-1, launch.exitCode)
    assertContains(launch.output.single(), "no-such-kdoctor")
  }
}
