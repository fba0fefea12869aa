// Stand-in for the host platform: loggers, over java.util.logging.
package fleet.util.logging

import java.util.logging.Logger
import kotlin.reflect.KClass

class KLogger(private val logger: Logger) {
  fun debug(message: String) = logger.fine(message)
  fun debug(message: () -> String) = logger.fine(message)
  fun error(message: String) = logger.severe(message)
}

object KLoggers {
  fun logger(type: KClass<*>) = KLogger(Logger.getLogger(type.java.name))
}
