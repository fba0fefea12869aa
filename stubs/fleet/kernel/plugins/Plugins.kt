// Stand-in for the host platform: plug-in loading, contributions, workers and sagas.
package fleet.kernel.plugins

import fleet.common.topology.Topology
import fleet.dock.api.*
import fleet.kernel.*
import fleet.frontend.notifications.NotificationEntity
import java.net.InetAddress
import java.nio.file.Path
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.*
import noria.windowManagement.WindowManager

interface Plugin {
  fun ContributionScope.load()
}

class PluginScope(context: CoroutineContext) {
  val workers = CoroutineScope(context + SupervisorJob())
  val sagas = CoroutineScope(context + SupervisorJob())
}

class ContributionScope(val contributorScope: PluginScope) {
  val contributions = mutableListOf<Any>()

  fun register(vararg contribution: Any) {
    contributions.addAll(contribution)
  }

  inline fun <reified T> all() = contributions.filterIsInstance<T>()
}

fun ContributionScope.worker(name: String, body: suspend CoroutineScope.() -> Unit) = contributorScope.workers.launch(block = body)

/** Runs [action] in a saga for each new entity of [type], once its change is done. */
fun <E : Entity> ContributionScope.onNew(type: EntityType<E>, action: suspend CoroutineScope.(E) -> Unit) = synchronized(Db) {
  Db.listeners += { if (type.type.isInstance(it)) contributorScope.sagas.launch { action(type.type.java.cast(it)) } }
}

/** One host a process: a new one ends the last and starts empty but for the local [storage] file. */
class Host(storage: Path, identity: DockIdentity = DockIdentity(System.getProperty("user.name"), InetAddress.getLocalHost().hostName)) {
  val context = identity + LocalStorage(storage) + Dispatchers.Default
  val contributions = ContributionScope(PluginScope(context))

  init {
    current?.close()
    current = this
    Db.clear()
    Topology.services.clear()
    WindowManager.openedUrls.clear()
    contributions.onNew(NotificationEntity) { println(it) }
  }

  fun load(plugin: Plugin) = with(plugin) { contributions.load() }

  suspend fun awaitSagas() {
    val job = contributions.contributorScope.sagas.coroutineContext.job
    while (job.children.any()) job.children.toList().joinAll()
  }

  fun close() = with(contributions.contributorScope) { workers.cancel(); sagas.cancel() }

  private companion object {
    var current: Host? = null
  }
}
