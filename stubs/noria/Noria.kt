// Stand-in for the host platform: a renderer that collects the text a view renders.
package noria

class NoriaContext {
  val lines = mutableListOf<String>()

  fun text(line: String) {
    lines += line
  }
}

class StateCell<T>(var value: T)
