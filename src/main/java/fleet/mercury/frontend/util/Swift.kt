/*
 * True when the file name ends in ".swift"; the check is case-sensitive, so "A.SWIFT" is not
 * matched.
 */
package fleet.mercury.frontend.util

import andel.editor.MutableEditor

fun MutableEditor.isSwiftLanguage(): Boolean = fileAddress.path.last().endsWith(".swift")
