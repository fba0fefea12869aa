/*
 * Wraps another typing handler for Swift files with before and after hooks. Subclasses decide when
 * they apply, may consume a keystroke before the original handler runs, and may react afterwards
 * using the caret and syntax tree as they stand after the original edit.
 */
package fleet.mercury.frontend

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import fleet.ast.AST
import fleet.ast.getActualAST
import fleet.frontend.editor.typing.TypingHandler
import fleet.mercury.frontend.util.isSwiftLanguage

/**
 * The [SwiftTypingHandler] can be extended to specialise a custom implementation for swift files
 */
abstract class SwiftTypingHandler(
    private val localPriority: SwiftTypingHandlerPriority
) : TypingHandler() {

    /**
     * The priority comes from the constructor argument, so each subclass picks its place through
     * the enum value it passes.
     */
    override val priority: Double
        get() = localPriority.priority

    /**
     * The Swift language check runs first, so subclass checks only ever see Swift editors.
     */
    fun isApplicableFor(editor: MutableEditor, typedChar: Char): Boolean =
        editor.isSwiftLanguage() && isApplicableForSwiftLanguage(editor, typedChar)

    abstract fun isApplicableForSwiftLanguage(editor: MutableEditor, typedChar: Char): Boolean

    protected open suspend fun TransientEditor.handleBeforeOriginal(
        caret: Caret,
        typedChar: Char,
        ast: AST<*>
    ): Boolean = false

    protected open suspend fun TransientEditor.handleAfterOriginal(
        caret: Caret,
        typedChar: Char,
        ast: AST<*>
    ) {
    }

    final override suspend fun TransientEditor.handleTyping(
        caret: Caret,
        typedChar: Char
    ) {
        // we should use current caret instead of given caret
        val currentCaret = this.currentCaret
        val ast = getActualAST(this)
        // Without a syntax tree nothing runs, not even the original handler; a true result from
        // the before hook also skips both the original handler and the after hook.
        if (ast != null &&
            handleBeforeOriginal(currentCaret, typedChar, ast).not()
        ) {
            originalHandler?.run {
                handleTyping(this@handleTyping.currentCaret, typedChar)
            }
            // The caret and the tree are read again because the original handler may have edited
            // the text.
            val caretAfterOriginal = this.currentCaret
            getActualAST(this)?.let {
                handleAfterOriginal(caretAfterOriginal, typedChar, it)
            }
        }
    }
}
