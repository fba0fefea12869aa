/*
 * Test fixtures: a host with the Mercury frontend plugin loaded, a project root over a temporary
 * folder, and a timed test runner.
 */
package fleet.mercury

import fleet.api.*
import fleet.common.fs.*
import fleet.kernel.change
import fleet.kernel.plugins.Host
import fleet.mercury.frontend.MercuryFrontendPlugin
import java.io.File
import java.nio.file.*
import kotlinx.coroutines.*

fun newHost(storage: Path = Files.createTempFile("storage", "")) = Host(storage).apply { load(MercuryFrontendPlugin()) }

/**
 * The folder path serves as both the root's id and its address.
 */
fun newRoot(folder: File = Files.createTempDirectory("root").toFile(), vararg configurators: ConfiguratorId) =
  change { SharedProjectRootEntity(ProjectRootId(folder.path), FileAddress(folder.path), configurators.toSet()) }

/**
 * Blocks in the host's coroutine context, and the body fails with a timeout if it runs past 20
 * seconds.
 */
fun Host.test(body: suspend CoroutineScope.() -> Unit) = runBlocking(context) { withTimeout(20_000, body) }
