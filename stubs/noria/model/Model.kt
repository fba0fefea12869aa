// Stand-in for the host platform: action contexts and their data keys.
package noria.model

class ActionContext {
  data class Data<out T>(val value: T, val focusLayerIndex: Int, val weight: Double)
}

/** Data held by the focused layers; the stand-in gives no meaning to [S]. */
class FocusDataKey<T : Any, S> {
  @Suppress("UNCHECKED_CAST")
  fun getWeighted(map: Map<FocusDataKey<*, *>, List<ActionContext.Data<Any>>>): ActionContext.Data<T>? =
    map[this]?.maxByOrNull { it.weight } as ActionContext.Data<T>?
}

abstract class DerivedDataKey<T> {
  abstract fun getAllWeighted(map: Map<FocusDataKey<*, *>, fleet.util.bifurcan.List<ActionContext.Data<Any>>>): List<ActionContext.Data<T>>
}

enum class Propagate { CONTINUE, STOP }
