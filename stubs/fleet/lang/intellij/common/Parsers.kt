// Stand-in for the host platform: marker parsers over a lexer, registered by file extension.
package fleet.lang.intellij.common

import fleet.kernel.plugins.ContributionScope
import java.util.concurrent.ConcurrentHashMap

data class Token(val type: String, val range: IntRange)

data class Marker(val type: String, val range: IntRange)

class ParserInit(val lexer: (String) -> List<Token>)

fun interface HighlightingLexerExtender {
  fun style(token: Token): String?
}

data class ParseResult(val markers: List<Marker>, val styles: List<Pair<IntRange, String>>)

fun interface MarkersIntellijParser {
  fun parse(text: String): ParseResult
}

object ParserFactory {
  /** The stand-in's lexers keep no state, owned or not. */
  fun createMarkerParser(
    parser: (String, List<Token>) -> List<Marker>,
    parserInit: ParserInit,
    ownsLexer: Boolean,
    whitespaceTokens: Set<String>,
    commentTokens: Set<String>,
    highlightingLexerExtender: HighlightingLexerExtender,
  ) = MarkersIntellijParser { text ->
    val tokens = parserInit.lexer(text)
    ParseResult(
      parser(text, tokens.filter { it.type !in whitespaceTokens + commentTokens }),
      tokens.mapNotNull { token -> highlightingLexerExtender.style(token)?.let { token.range to it } },
    )
  }
}

internal val markerParsers = ConcurrentHashMap<String, () -> MarkersIntellijParser>()

fun ContributionScope.markerParser(fileExtension: String, provider: () -> MarkersIntellijParser) {
  markerParsers[fileExtension] = provider
}
