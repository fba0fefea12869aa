/*
 * The Xcode protocol: toolchain records, the run task types and the remote project-model API used
 * by the error-line links.
 */
package fleet.mercury.protocol

import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.protocol.run.RunTask
import fleet.rpc.RemoteApi
import fleet.protocol.run.TaskType
import fleet.toolchain.common.api.ToolchainKey

/** An Xcode toolchain, at the folder that DEVELOPER_DIR names. */
data class XcodeToolchainDescription(val fileAddress: FileAddress)

/**
 * Keyed by the project folder's address; main and RunSideTest set it, and the terminal
 * preprocessor reads it to set DEVELOPER_DIR.
 */
val XCODE_TOOLCHAIN_KEY = ToolchainKey<XcodeToolchainDescription>()

object XcodeAppRunTask {
  /**
   * The markup processors link only run lines of this type: NotificationsTest gets no link for a
   * "gradle" task.
   */
  val TYPE = TaskType("xcode.app")
}

object XcodeTestRunTask {
  val TYPE = TaskType("xcode.test")
}

interface XcodeProjectModelApi : RemoteApi<Unit> {
  /**
   * Returns whether a team was selected; the tests pick the first available team.
   */
  suspend fun selectXcodeDevelopmentTeam(sharedProjectRootEntityId: ProjectRootId, requestorId: RequestorId, runTask: RunTask): Boolean

  /**
   * Returns the new identifier, or null on failure.
   */
  suspend fun setUniqueBundleIdentifier(sharedProjectRootEntityId: ProjectRootId, requestorId: RequestorId, runTask: RunTask): String?

  companion object : ApiKey<XcodeProjectModelApi>()
}
