// Stand-in for the host platform: view types, which the host opens on a location.
package fleet.frontend.navigation

import fleet.frontend.icons.IconKey
import fleet.frontend.layout.ToolPosition
import noria.NoriaContext

enum class ViewNavigationPolicy { NAVIGATE_IT_EXISTING_TAB_IN_ANY_TAB_GROUPS }

fun <L> viewType(build: ViewType<L>.() -> Unit) = ViewType<L>().apply(build)

class ViewType<L> {
  var displayName = ""
  var icon: IconKey? = null
  var defaultPosition: ToolPosition? = null
  var navigationPolicy: ViewNavigationPolicy? = null
  lateinit var defaultLocationProvider: () -> L?
  private lateinit var opener: ViewType<L>.(L) -> Unit
  private lateinit var view: OpenedView<L>

  fun defaultLocation(provider: () -> L?) = run { defaultLocationProvider = provider }

  fun Open(opener: ViewType<L>.(L) -> Unit) = run { this.opener = opener }

  fun View(build: OpenedView<L>.(OpenedView<L>) -> Unit) = run { view = OpenedView<L>().apply { build(this) } }

  fun open(location: L) = apply { opener(location) }.view
}

class OpenedView<L> {
  lateinit var navigate: (L) -> Unit
  lateinit var persistentLocationProvider: () -> L?
  private var content = mutableListOf<NoriaContext.() -> Unit>()

  fun navigationSupport(navigate: (L) -> Unit) = run { this.navigate = navigate }

  fun header(content: NoriaContext.() -> Unit) = run { this.content += content }

  fun persistentLocation(provider: () -> L?) = run { persistentLocationProvider = provider }

  fun Renderer(content: NoriaContext.() -> Unit) = run { this.content += content }

  fun render() = NoriaContext().apply { content.forEach { it() } }.lines
}
