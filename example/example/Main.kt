/*
 * Drives the frontend plugin without a UI against one project folder. It loads the plugin into a
 * Host stored under that folder, provides the Xcode project service and makes a run configuration
 * with one shared root. The run-task and run-destination preprocessors are folded over that
 * configuration, and the terminal preprocessors fill an environment; the tags and DEVELOPER_DIR
 * are printed. Each stdin line then goes to every PTY markup processor, and each link found is
 * printed and clicked.
 */
package example

import andel.text.TextLine
import backend.XcodeProjectService
import fleet.api.*
import fleet.common.fs.*
import fleet.common.run.api.*
import fleet.common.topology.Topology
import fleet.frontend.run.api.*
import fleet.frontend.run.api.pty.PtyMarkupProcessor
import fleet.frontend.run.api.terminal.*
import fleet.kernel.change
import fleet.kernel.plugins.Host
import fleet.mercury.frontend.MercuryFrontendPlugin
import fleet.mercury.protocol.*
import fleet.plugins.runDestination.frontend.api.RunDestinationContextFrontendPreprocessor
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.protocol.run.RunTask
import java.io.File
import kotlinx.coroutines.runBlocking
import noria.StateCell

/** Arguments: `<folder> [--configurators xcode,android] [--toolchain <path>]`; stdin: the run's output. */
fun main(args: Array<String>) {
  val folder = File(args[0]).absoluteFile
  // Gives the argument after a flag, or null when the flag is absent, since indexOf gives -1 then;
  // position 0 holds the folder, so it never counts as a flag.
  val option = { name: String -> args.indexOf(name).takeIf { it > 0 }?.let { args[it + 1] } }
  val host = Host(folder.resolve(".mercury-local-storage").toPath())
  val plugin = host.apply { load(MercuryFrontendPlugin()) }.contributions
  Topology.provide(XcodeProjectModelApi, XcodeProjectService())
  val address = FileAddress(folder.path)
  val configurators = option("--configurators").orEmpty().split(',').map(::ConfiguratorId).toSet()
  val config = change { RunConfigEntity(listOf(SharedProjectRootEntity(ProjectRootId(folder.path), address, configurators))) }
  option("--toolchain")?.let { XCODE_TOOLCHAIN_KEY[address] = XcodeToolchainDescription(FileAddress(File(it).absolutePath)) }
  runBlocking(host.context) {
    val task = plugin.all<RunTaskFrontendPreprocessor>().fold(RunTask(XcodeAppRunTask.TYPE)) { task, it -> it.preprocess(config, task, false, RunOrigin.RunButton) }
    val destination = plugin.all<RunDestinationContextFrontendPreprocessor>().fold(RunDestinationContext()) { context, it -> it.preprocess(config, context) }
    println("run task: ${task.tags}\nrun destination: ${destination.tags}")
    val terminal = TerminalPreprocessorScope(address, mutableMapOf())
    plugin.all<RunTerminalPreprocessor>().forEach { with(it) { terminal.preprocess() } }
    terminal.environment["DEVELOPER_DIR"]?.let { println("DEVELOPER_DIR=$it") }
    val node = change { RunNodeEntity(RunTaskRequestEntity(task, config)) }
    generateSequence(::readLine).map(::TextLine).forEach { line ->
      for (processor in plugin.all<PtyMarkupProcessor>()) {
        for (link in processor.produceMarkupForLine(line, node)) {
          println("link: ${line.text.substring(link.targetRange.range)}")
          processor.onClick(StateCell(null), line, link.targetRange, node)
        }
      }
    }
    // Waits for the sagas that the clicks started, such as a bundle identifier change, so they
    // finish before the host closes.
    host.awaitSagas()
  }
  host.close()
}
