// Stand-in for the host platform: queries over the entity store.
package fleet.kernel.rete

import fleet.kernel.*
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.flow.first as firstOf

class Query<E : Entity>(val type: EntityType<E>, val predicate: (E) -> Boolean)

fun <E : Entity> each(type: EntityType<E>) = Query(type) { true }

fun <E : Entity> Query<E>.filter(predicate: (E) -> Boolean) = Query(type) { this.predicate(it) && predicate(it) }

/** Suspends until a matching entity exists. */
suspend fun <E : Entity> Query<E>.first(): E =
  Db.version.map { Db.all(type).firstOrNull(predicate) }.filterNotNull().firstOf()
