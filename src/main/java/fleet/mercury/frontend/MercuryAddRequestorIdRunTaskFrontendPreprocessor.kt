/*
 * Attaches a requestor id, built from the current dock identity's user id and host id, to each run
 * task before it runs. The run configuration, debug flag and origin do not affect the result.
 */
package fleet.mercury.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.dock.api.DockIdentity
import fleet.frontend.run.api.RunOrigin
import fleet.frontend.run.api.RunTaskFrontendPreprocessor
import fleet.mercury.protocol.RequestorId
import fleet.mercury.protocol.withRequestorId
import fleet.protocol.run.RunTask

object MercuryAddRequestorIdRunTaskFrontendPreprocessor : RunTaskFrontendPreprocessor {
  override suspend fun preprocess(runConfigEntity: RunConfigEntity, runTask: RunTask, debug: Boolean, origin: RunOrigin): RunTask =
    runTask.withRequestorId(DockIdentity.fromContext().let { RequestorId(it.userId, it.hostId) })
}
