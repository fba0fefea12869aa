// Stand-in for the host platform: the syntax tree of an editor's text.
package fleet.ast

import andel.editor.MutableEditor
import fleet.lang.intellij.common.*

class AST<T>(val root: T)

fun getActualAST(editor: MutableEditor): AST<ParseResult>? =
  markerParsers[editor.fileAddress.path.last().substringAfterLast('.')]?.invoke()?.parse(editor.text)?.let(::AST)
