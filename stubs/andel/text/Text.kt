// Stand-in for the host platform: lines of text and ranges in them.
package andel.text

class TextFragmentCharSequence(text: String) : CharSequence by text

class TextLine(val text: String) {
  fun asCharSequence() = TextFragmentCharSequence(text)
}

data class TextRange(val range: IntRange)
