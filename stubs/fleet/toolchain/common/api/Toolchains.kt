// Stand-in for the host platform: the toolchains recorded for folders.
package fleet.toolchain.common.api

import fleet.api.FileAddress
import java.util.concurrent.ConcurrentHashMap

class ToolchainKey<T : Any> {
  internal val recorded = ConcurrentHashMap<FileAddress, T>()

  operator fun set(folder: FileAddress, toolchain: T) {
    recorded[folder] = toolchain
  }
}

fun <T : Any> ToolchainKey<T>.get(folder: FileAddress): T? = recorded[folder]
