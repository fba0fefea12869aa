// Stand-in for the Swift parser: a small lexer and a flat parse, one marker a token.
package fleet.mercury.frontend

import fleet.lang.intellij.common.*

private val swiftKeywords = setOf("class", "struct", "enum", "protocol", "func", "var", "let", "if", "else", "guard", "return", "for", "in", "import")

private val swiftTokenTypes = listOf("COMMENT", "WHITESPACE", "STRING", "NUMBER", "IDENTIFIER", "PUNCTUATION")

private val swiftToken =
  Regex("""(?<COMMENT>//[^\n]*|/\*[\s\S]*?\*/)|(?<WHITESPACE>\s+)|(?<STRING>"(\\.|[^"\\\n])*")|(?<NUMBER>\d[\d_]*(\.\d+)?)|(?<IDENTIFIER>[A-Za-z_]\w*)|(?<PUNCTUATION>[\s\S])""")

val swiftParserInit = ParserInit { text ->
  swiftToken.findAll(text).map { match ->
    val type = swiftTokenTypes.first { match.groups[it] != null }
    Token(if (type == "IDENTIFIER" && match.value in swiftKeywords) "KEYWORD" else type, match.range)
  }.toList()
}

object swiftParserDefinition {
  val whitespaceTokens = setOf("WHITESPACE")
  val commentTokens = setOf("COMMENT")
}

class SwiftParser : (String, List<Token>) -> List<Marker> {
  override fun invoke(text: String, tokens: List<Token>) =
    listOf(Marker("FILE", text.indices)) + tokens.map { Marker(it.type, it.range) }
}
