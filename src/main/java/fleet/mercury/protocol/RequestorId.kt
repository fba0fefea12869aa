/*
 * Tags run tasks and run destinations with who requested them. The RequestorId is stored as JSON
 * under "mercury.requestorId"; the map plus replaces any earlier value, and copy leaves the
 * receiver unchanged.
 */
package fleet.mercury.protocol

import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.protocol.run.RunTask
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

@Serializable
data class RequestorId(val userId: String, val hostId: String)

const val REQUESTOR_ID_TAG = "mercury.requestorId"

fun RunTask.withRequestorId(requestorId: RequestorId): RunTask =
  copy(tags = tags + (REQUESTOR_ID_TAG to Json.encodeToJsonElement(requestorId)))

fun RunDestinationContext.withRequestorId(requestorId: RequestorId): RunDestinationContext =
  copy(tags = tags + (REQUESTOR_ID_TAG to Json.encodeToJsonElement(requestorId)))
