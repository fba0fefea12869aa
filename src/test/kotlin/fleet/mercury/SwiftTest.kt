/*
 * Checks the Swift typing hooks, parsing through the registered Swift parser, and how the data key
 * for the AVD manager service resolves from the focused files.
 */
package fleet.mercury

import andel.editor.*
import backend.AndroidSdkService
import fleet.api.FileAddress
import fleet.ast.*
import fleet.common.topology.Topology
import fleet.frontend.actions.*
import fleet.frontend.editor.typing.type
import fleet.lang.intellij.common.ParseResult
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import fleet.mercury.frontend.*
import fleet.mercury.protocol.MercuryAvdManagerApi
import java.io.File
import kotlin.test.*
import noria.model.ActionContext.Data

class SwiftTest {
  private val host = newHost()
  private val calls = mutableListOf<String>()

  /**
   * The before-hook records its caret and returns skipOriginal, while the after-hook only records
   * its caret.
   */
  private inner class Handler(private val skipOriginal: Boolean) : SwiftTypingHandler(SwiftTypingHandlerPriority(1.0)) {
    override fun isApplicableForSwiftLanguage(editor: MutableEditor, typedChar: Char) = true
    override suspend fun TransientEditor.handleBeforeOriginal(caret: Caret, typedChar: Char, ast: AST<*>) = skipOriginal.also { calls += "before $caret" }
    override suspend fun TransientEditor.handleAfterOriginal(caret: Caret, typedChar: Char, ast: AST<*>) = run { calls += "after $caret" }
  }

  /**
   * Types 'x' into "let a" with the caret at the end, offset 5, and returns the resulting text.
   */
  private fun typeX(file: String, skipOriginal: Boolean = false) =
    MutableEditor(FileAddress("/app/$file"), "let a").also { host.test { it.type(Handler(skipOriginal), 'x') } }.text

  @Test
  fun `typing in Swift runs the hooks around the original handler, unless the before-hook answers true or there is no AST`() {
    assertEquals("let ax", typeX("A.swift"))
    assertEquals("let a", typeX("A.swift", skipOriginal = true))
    assertEquals("let a", typeX("A.kt"))
    // A.swift: before at 5, the original handler inserts x, after at 6. skipOriginal: only before
    // at 5. A.kt: neither hook runs.
    assertEquals(listOf("before Caret(offset=5)", "after Caret(offset=6)", "before Caret(offset=5)"), calls)
    // Even though the Swift-specific check always answers true, a .kt file is not applicable.
    assertFalse(Handler(false).isApplicableFor(MutableEditor(FileAddress("/app/A.kt"), ""), 'x'))
  }

  @Test
  fun `Swift text parses through the registered parser`() {
    val ast = getActualAST(MutableEditor(FileAddress("/app/A.swift"), "let n = 1 // one")) as AST<ParseResult>
    assertEquals(listOf("FILE", "KEYWORD", "IDENTIFIER", "PUNCTUATION", "NUMBER"), ast.root.markers.map { it.type })
    // The ranges are inclusive: "let" is 0..2, "1" is 8..8 and "// one" is 10..15.
    assertEquals(listOf(0..2 to "keyword", 8..8 to "number", 10..15 to "comment"), ast.root.styles)
  }

  @Test
  fun `service keys resolve through the first focused root with their configurator`() {
    val service = AndroidSdkService(File("/app"), emptyMap())
    Topology.provide(MercuryAvdManagerApi, service, newRoot(File("/app"), ANDROID_CONFIGURATOR_ID).id)
    // Resolves the service from a files data entry that lists the given paths.
    fun resolve(vararg paths: String) = MercuryDataKeys.avdManagerApi.getAllWeighted(
      mapOf(FleetDataKeys.files to listOf(Data(paths.map { FileItem(FileAddress(it)) }, 0, 1.0)))).map { it.value.api }
    // The service resolves through the root at /app with the Android configurator, even though
    // that file comes second; the /other file alone resolves to nothing.
    assertEquals(listOf(service), resolve("/other/B.kt", "/app/A.kt"))
    assertEquals(emptyList(), resolve("/other/B.kt"))
  }
}
