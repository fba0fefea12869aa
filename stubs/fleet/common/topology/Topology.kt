// Stand-in for the host platform: the services that the host serves.
package fleet.common.topology

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import java.util.concurrent.CopyOnWriteArrayList

class Service<A : RemoteApi<*>>(val api: A?, val key: ApiKey<A>, val root: ProjectRootId?)

object Topology {
  val services = CopyOnWriteArrayList<Service<*>>()

  fun <A : RemoteApi<*>> provide(key: ApiKey<A>, api: A, root: ProjectRootId? = null) {
    services += Service(api, key, root)
  }
}

@Suppress("UNCHECKED_CAST")
fun <A : RemoteApi<*>> all(apiKey: ApiKey<A>): List<Service<A>> = Topology.services.filter { it.key == apiKey } as List<Service<A>>
