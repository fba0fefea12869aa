// Stand-in for the host platform: run configurations and the tasks they start.
package fleet.common.run.api

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.output.PtyOutputSubscriberEntity
import fleet.kernel.Entity
import fleet.protocol.run.RunTask

class RunConfigEntity(val sharedProjectRoots: List<SharedProjectRootEntity>) : Entity()

class RunTaskRequestEntity(val runTask: RunTask, val runConfigEntity: RunConfigEntity?) : Entity()

class RunNodeEntity(internal val request: RunTaskRequestEntity?) : PtyOutputSubscriberEntity()

val RunNodeEntity.requestEntity get() = request
