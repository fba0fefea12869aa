/*
 * Registers the kdoctor view type as a right-panel tool: each open builds a KdoctorTab from its
 * location, then renders that tab's request.
 */
package fleet.mercury.frontend.kdoctor

import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.ViewNavigationPolicy
import fleet.frontend.navigation.viewType

val kdoctorViewType = viewType<KdoctorViewLocation> {
  displayName = "Project Environment Preflight"
  icon = IconKeys.Plugins.Mercury.preFlight
  defaultPosition = ToolPosition.RightPanel
  navigationPolicy = ViewNavigationPolicy.NAVIGATE_IT_EXISTING_TAB_IN_ANY_TAB_GROUPS
  defaultLocation { null }

  // The one tab built here is shared by the navigation handler and the renderer, so both work on
  // the same request.
  Open { location ->
    val tab = KdoctorTab(location)
    View { handle ->
      navigationSupport { target -> tab.navigate(target) }
      header { }
      // The view is bound to a single launch, so its location is not persisted
      persistentLocation { null }

      Renderer {
        KdoctorView(tab.request)
      }
    }
  }
}
