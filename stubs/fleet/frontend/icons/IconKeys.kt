// Stand-in for the host platform: icon keys (no images).
package fleet.frontend.icons

data class IconKey(val id: String)

object IconKeys {
  object Plugins {
    object Mercury {
      val preFlight = IconKey("mercury.preFlight")
    }
  }
}
