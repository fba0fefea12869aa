// Stand-in for the host platform: the data keys of actions, and the window manager they reach.
package fleet.frontend.actions

import andel.editor.MutableEditor
import fleet.api.FileAddress
import noria.model.*
import noria.windowManagement.WindowManager

data class FileItem(val fileAddress: FileAddress)

object FleetDataKeys {
  val files = FocusDataKey<List<FileItem>, Unit>()
  val editorEntity = FocusDataKey<MutableEditor, Unit>()
}

val ActionContext.windowManager get() = WindowManager
