// Stand-in for the host platform: the context of a run destination, with room for what plug-ins tag it with.
package fleet.plugins.runDestination.protocol

import kotlinx.serialization.json.JsonElement

data class RunDestinationContext(val tags: Map<String, JsonElement> = emptyMap())
