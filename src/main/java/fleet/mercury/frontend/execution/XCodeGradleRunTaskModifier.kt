/*
 * Declares only a private object holding a logger named for its class.
 */
package fleet.mercury.frontend.execution

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private object XCodeGradleRunTaskModifier {

  val logger: KLogger = KLoggers.logger(XCodeGradleRunTaskModifier::class)


}
