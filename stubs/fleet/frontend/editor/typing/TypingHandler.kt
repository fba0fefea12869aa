// Stand-in for the host platform: typing handlers, and typing through them.
package fleet.frontend.editor.typing

import andel.editor.*

abstract class TypingHandler {
  abstract val priority: Double
  var originalHandler: TypingHandler? = null

  abstract suspend fun TransientEditor.handleTyping(caret: Caret, typedChar: Char)
}

object InsertingTypingHandler : TypingHandler() {
  override val priority = 0.0

  override suspend fun TransientEditor.handleTyping(caret: Caret, typedChar: Char) {
    text = text.substring(0, caret.offset) + typedChar + text.substring(caret.offset)
    currentCaret = Caret(caret.offset + 1)
  }
}

suspend fun TransientEditor.type(handler: TypingHandler, typedChar: Char) = with(handler) {
  originalHandler = originalHandler ?: InsertingTypingHandler
  handleTyping(currentCaret, typedChar)
}
