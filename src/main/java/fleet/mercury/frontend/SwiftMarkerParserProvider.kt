/*
 * Registers the Swift marker parser under the "swift" language id. The singleton provider builds a
 * new parser on each call, wiring in the Swift grammar, its whitespace and comment tokens and the
 * highlighting lexer extender, and the parser owns its lexer.
 */
package fleet.mercury.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory
import fleet.lang.intellij.common.markerParser
import fleet.mercury.frontend.highlighting.SwiftHighlightingLexerExtender

private object SwiftMarkerParserProvider : () -> MarkersIntellijParser {
  override fun invoke(): MarkersIntellijParser =
    ParserFactory.createMarkerParser(
      parser = SwiftParser(),
      parserInit = swiftParserInit,
      ownsLexer = true,
      whitespaceTokens = swiftParserDefinition.whitespaceTokens,
      commentTokens = swiftParserDefinition.commentTokens,
      highlightingLexerExtender = SwiftHighlightingLexerExtender
    )
}

fun ContributionScope.registerSwiftMarkerParser() = markerParser("swift", SwiftMarkerParserProvider)
