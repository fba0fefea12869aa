// Stand-in for the host platform: the window manager, which records the URLs it opens.
package noria.windowManagement

import java.util.concurrent.CopyOnWriteArrayList

object WindowManager {
  val openedUrls = CopyOnWriteArrayList<String>()
}
