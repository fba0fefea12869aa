// Stand-in for the host platform: what may change a run task before it starts.
package fleet.frontend.run.api

import fleet.common.run.api.RunConfigEntity
import fleet.protocol.run.RunTask

enum class RunOrigin { RunButton }

interface RunTaskFrontendPreprocessor {
  suspend fun preprocess(runConfigEntity: RunConfigEntity, runTask: RunTask, debug: Boolean, origin: RunOrigin): RunTask
}

fun RunConfigEntity.singleSharedProjectRoot() = sharedProjectRoots.singleOrNull()
