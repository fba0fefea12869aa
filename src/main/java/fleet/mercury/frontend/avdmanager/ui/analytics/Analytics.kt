/*
 * Analytics events go through the AnalyticsLogger interface, and its only implementation writes
 * one debug line: the event, then the comma-joined values.
 */
package fleet.mercury.frontend.avdmanager.ui.analytics

import fleet.mercury.protocol.avdmanager.AvdSystemImage
import fleet.util.logging.KLoggers

fun interface AnalyticsLogger {
  fun log(event: String, vararg values: Any)
}

/** Analytics reporting is a service of its own; here the events go to the log. */
class AnalyticsLoggerImpl : AnalyticsLogger {
  override fun log(event: String, vararg values: Any) = logger.debug { "$event ${values.joinToString()}" }
}

private val logger = KLoggers.logger(AnalyticsLoggerImpl::class)

object AvdReports {
  const val newDeviceSoftwareImageDownloadButtonPressed = "avd.newDevice.softwareImage.downloadButtonPressed"
}

/**
 * For example, tags "google" and category Recommended give "google/Recommended".
 */
fun AvdSystemImage.reportedConfig() = "$tags/$category"
