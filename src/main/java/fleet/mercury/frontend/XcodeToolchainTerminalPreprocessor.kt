/*
 * Before a run terminal starts, looks up the Xcode toolchain stored for the working directory and
 * exports its path as DEVELOPER_DIR. Without a stored toolchain the environment is left unchanged.
 */
package fleet.mercury.frontend

import fleet.frontend.run.api.terminal.RunTerminalPreprocessor
import fleet.frontend.run.api.terminal.TerminalPreprocessorScope
import fleet.frontend.run.api.terminal.forceSetEnvironment
import fleet.mercury.protocol.XCODE_TOOLCHAIN_KEY
import fleet.toolchain.common.api.get

class XcodeToolchainTerminalPreprocessor : RunTerminalPreprocessor {
    override suspend fun TerminalPreprocessorScope.preprocess() {
        RunTerminalPreprocessor.logger.debug { "Preprocess $this with xcode toolchain" }

        val toolchainDescription = XCODE_TOOLCHAIN_KEY.get(workingDir) ?: return
        // Path segments are joined with '/' separators, so segments a and b become a/b.
        val toolchainPath = toolchainDescription.fileAddress.path.joinToString("/")
        RunTerminalPreprocessor.logger.debug { "Set DEVELOPER_DIR as $toolchainPath" }
        forceSetEnvironment("DEVELOPER_DIR", toolchainPath)
    }
}
