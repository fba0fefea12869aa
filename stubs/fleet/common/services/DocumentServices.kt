// Stand-in for the host platform: the services of an editor's document.
package fleet.common.services

import andel.editor.MutableEditor
import fleet.api.topology.ApiKey
import fleet.common.fs.*
import fleet.rpc.RemoteApi

fun <A : RemoteApi<*>> documentServices(apiKey: ApiKey<A>, editorEntity: MutableEditor) =
  findProjectRoots(editorEntity.fileAddress).flatMap { projectServices(apiKey, it) }
