// Stand-in for the host platform: opening a URL prints and records it.
package noria.windowManagement.extensions

import noria.windowManagement.WindowManager

fun WindowManager.openUrl(url: String) {
  println("open $url")
  openedUrls += url
}
