// Stand-in for the host platform: who this machine is, and its local storage.
package fleet.dock.api

import java.nio.file.Path
import kotlin.coroutines.*

data class DockIdentity(val userId: String, val hostId: String) : AbstractCoroutineContextElement(DockIdentity) {
  companion object : CoroutineContext.Key<DockIdentity> {
    suspend fun fromContext() = coroutineContext[this]!!
  }
}

data class LocalStorageKey(val name: String, val version: String)

class LocalStorage(val global: Path) : AbstractCoroutineContextElement(LocalStorage) {
  companion object : CoroutineContext.Key<LocalStorage> {
    suspend fun fromContext() = coroutineContext[this]!!
  }
}
