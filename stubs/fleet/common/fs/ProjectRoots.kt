// Stand-in for the host platform: shared project roots and their services.
package fleet.common.fs

import fleet.api.*
import fleet.api.topology.ApiKey
import fleet.common.topology.*
import fleet.kernel.*
import fleet.rpc.RemoteApi

data class ConfiguratorId(val id: String)

class SharedProjectRootEntity(val id: ProjectRootId, val fileAddress: FileAddress, val configurators: Set<ConfiguratorId>) : Entity() {
  companion object : EntityType<SharedProjectRootEntity>(SharedProjectRootEntity::class)
}

/** The roots that hold the file, with any of the given configurators. */
fun findProjectRoots(fileAddress: FileAddress, vararg configuratorIds: ConfiguratorId): List<SharedProjectRootEntity> =
  Db.all(SharedProjectRootEntity).filter { root ->
    fileAddress.path.take(root.fileAddress.path.size) == root.fileAddress.path &&
    (configuratorIds.isEmpty() || configuratorIds.any { it in root.configurators })
  }

fun <A : RemoteApi<*>> projectServices(apiKey: ApiKey<A>, root: SharedProjectRootEntity): List<Service<A>> =
  all(apiKey).filter { it.root == root.id }
