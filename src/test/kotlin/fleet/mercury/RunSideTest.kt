/*
 * Checks the run-side contributions: the requestor tag on tasks and destinations, DEVELOPER_DIR
 * taken from the recorded toolchain, and the registered Android SDK settings.
 */
package fleet.mercury

import fleet.api.FileAddress
import fleet.common.run.api.RunConfigEntity
import fleet.dock.api.DockIdentity
import fleet.frontend.run.api.*
import fleet.frontend.run.api.terminal.*
import fleet.frontend.settings.SettingKey
import fleet.kernel.change
import fleet.mercury.protocol.*
import fleet.plugins.runDestination.frontend.api.RunDestinationContextFrontendPreprocessor
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.protocol.run.RunTask
import kotlin.test.*
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.*

class RunSideTest {
  private val host = newHost()
  private val plugin = host.contributions
  private val config = change { RunConfigEntity(listOf(newRoot())) }
  // The expected tag is the host context's DockIdentity, encoded as a RequestorId.
  private val tag = host.context[DockIdentity]!!.let { Json.encodeToJsonElement(RequestorId(it.userId, it.hostId)) }

  @Test
  fun `run destination and run task are tagged with the requestor`() = host.test {
    assertEquals(tag, plugin.all<RunDestinationContextFrontendPreprocessor>().single().preprocess(config, RunDestinationContext()).tags[REQUESTOR_ID_TAG])
    val task = plugin.all<RunTaskFrontendPreprocessor>().single().preprocess(config, RunTask(XcodeAppRunTask.TYPE), true, RunOrigin.RunButton)
    assertEquals(tag, task.tags[REQUESTOR_ID_TAG])
  }

  // Runs the single terminal preprocessor over an environment that already holds A=1.
  private fun environment(folder: String) = runBlocking(host.context) {
    TerminalPreprocessorScope(FileAddress(folder), mutableMapOf("A" to "1")).apply {
      with(plugin.all<RunTerminalPreprocessor>().single()) { preprocess() }
    }.environment
  }

  @Test
  fun `terminal gets DEVELOPER_DIR from the recorded Xcode toolchain, or keeps its environment`() {
    XCODE_TOOLCHAIN_KEY[FileAddress("/app")] = XcodeToolchainDescription(FileAddress("/Xcode.app/Contents/Developer"))
    assertEquals(mapOf("A" to "1", "DEVELOPER_DIR" to "/Xcode.app/Contents/Developer"), environment("/app"))
    // Nothing is recorded for /other, so the environment stays as it was.
    assertEquals(mapOf("A" to "1"), environment("/other"))
  }

  @Test
  fun `Android SDK flags are settings`() {
    // Counts the settings whose key starts with "mercury.android.sdk" and that default to true;
    // there must be three.
    assertEquals(3, plugin.all<SettingKey<*>>().count { it.key.startsWith("mercury.android.sdk") && it.default == true })
  }
}
