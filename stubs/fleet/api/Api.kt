// Stand-in for the host platform: addresses of files and project roots.
package fleet.api

import kotlinx.serialization.Serializable

/** The segments of an absolute path: "/a/b" is ["", "a", "b"]. */
@Serializable
data class FileAddress(val path: List<String>) {
  constructor(path: String) : this(path.split("/"))
}

@Serializable
data class ProjectRootId(val id: String)
