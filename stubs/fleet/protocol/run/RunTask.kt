// Stand-in for the host platform: a run task, with room for what plug-ins tag it with.
package fleet.protocol.run

import kotlinx.serialization.json.JsonElement

data class TaskType(val id: String)

data class RunTask(val type: TaskType, val tags: Map<String, JsonElement> = emptyMap())
