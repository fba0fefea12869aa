// Stand-in for the Swift highlighting: a style for each kind of Swift token but identifiers and punctuation.
package fleet.mercury.frontend.highlighting

import fleet.lang.intellij.common.*

object SwiftHighlightingLexerExtender : HighlightingLexerExtender {
  private val styles = mapOf("COMMENT" to "comment", "STRING" to "string", "NUMBER" to "number", "KEYWORD" to "keyword")

  override fun style(token: Token) = styles[token.type]
}
