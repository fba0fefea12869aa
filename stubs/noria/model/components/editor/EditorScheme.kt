// Stand-in for the host platform: the editor's text styles.
package noria.model.components.editor

@Suppress("ClassName")
object editorScheme {
  const val alwaysVisibleLink = "alwaysVisibleLink"
}
