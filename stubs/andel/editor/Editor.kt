// Stand-in for the host platform: an editor, a text buffer with a caret.
package andel.editor

import fleet.api.FileAddress

data class Caret(val offset: Int)

class MutableEditor(val fileAddress: FileAddress, var text: String, var currentCaret: Caret = Caret(text.length))

typealias TransientEditor = MutableEditor
