// Stand-in for the host platform: an in-memory entity store.
package fleet.kernel

import fleet.kernel.plugins.PluginScope
import kotlin.reflect.*
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.*
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.*

/** An entity joins the store when it is created, in [change]. */
abstract class Entity {
  val eid = synchronized(Db) { Db.entities += this; Db.created += this; Db.entities.size.toLong() }
}

open class EntityType<E : Entity>(val type: KClass<E>)

object Db {
  internal val entities = mutableListOf<Entity>()
  internal val created = mutableListOf<Entity>()
  internal val listeners = mutableListOf<(Entity) -> Unit>()
  val version = MutableStateFlow(0L)

  fun <E : Entity> all(type: EntityType<E>): List<E> = synchronized(this) { entities.filterIsInstance(type.type.java) }

  fun clear() = synchronized(this) { entities.clear(); created.clear(); listeners.clear() }
}

object ChangeScope {
  operator fun <E : Entity, T> E.set(attr: KMutableProperty1<E, T>, value: T) = attr.set(this, value)
}

fun <T> change(body: ChangeScope.() -> T): T {
  val (result, new, listeners) = synchronized(Db) { Triple(ChangeScope.body(), Db.created.toList().also { Db.created.clear() }, Db.listeners.toList()) }
  Db.version.value++
  new.forEach { entity -> listeners.forEach { it(entity) } }
  return result
}

@Serializable(with = DurableRefSerializer::class)
data class DurableRef<E : Entity>(val eid: Long) {
  @Suppress("UNCHECKED_CAST")
  fun deref() = synchronized(Db) { Db.entities.first { it.eid == eid } } as E
}

object DurableRefSerializer : KSerializer<DurableRef<*>> {
  override val descriptor = Long.serializer().descriptor
  override fun serialize(encoder: Encoder, value: DurableRef<*>) = encoder.encodeLong(value.eid)
  override fun deserialize(decoder: Decoder) = DurableRef<Entity>(decoder.decodeLong())
}

fun PluginScope.saga(body: suspend CoroutineScope.() -> Unit) = sagas.launch(block = body)
