// Stand-in for the host platform: what may change a terminal's environment before it starts.
package fleet.frontend.run.api.terminal

import fleet.api.FileAddress
import fleet.util.logging.KLoggers

data class TerminalPreprocessorScope(val workingDir: FileAddress, val environment: MutableMap<String, String>)

fun TerminalPreprocessorScope.forceSetEnvironment(name: String, value: String) {
  environment[name] = value
}

interface RunTerminalPreprocessor {
  suspend fun TerminalPreprocessorScope.preprocess()

  companion object {
    val logger = KLoggers.logger(RunTerminalPreprocessor::class)
  }
}
