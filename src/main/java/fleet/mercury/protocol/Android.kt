/*
 * Remote contract for managing Android virtual devices, plus device identifiers.
 */
package fleet.mercury.protocol

import fleet.api.ProjectRootId
import fleet.api.topology.ApiKey
import fleet.mercury.protocol.android.AndroidSdkDownloadResult
import fleet.mercury.protocol.android.AndroidSdkLicense
import fleet.mercury.protocol.avdmanager.AvdDefinition
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import fleet.mercury.protocol.avdmanager.SystemImageResult
import fleet.rpc.RemoteApi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable

interface MercuryAvdManagerApi : RemoteApi<Unit> {
  /**
   * The Deferred resolves to Success, Failure or PendingLicenses; the last one carries a reqId and
   * the licences to accept.
   */
  suspend fun tryDownloadImage(rootId: ProjectRootId, image: AvdSystemImage): Deferred<AndroidSdkDownloadResult>

  /**
   * The reqId here is the one from PendingLicenses, and the Boolean reports whether the acceptance
   * went through.
   */
  suspend fun acceptAllLicenses(rootId: ProjectRootId, reqId: String, licenses: List<AndroidSdkLicense>): Boolean

  /**
   * The list comes as a Flow of results, each either a Success with images or an Error.
   */
  suspend fun getSystemImagesFor(rootId: ProjectRootId, definition: AvdDefinition, refetch: Boolean): Flow<SystemImageResult>

  /**
   * This key is what Topology.provide and lookups use; SwiftTest provides an implementation scoped
   * to a root id.
   */
  companion object : ApiKey<MercuryAvdManagerApi>()
}

@Serializable
@JvmInline
value class AndroidDeviceSerial(val serial: String) {
  companion object {
    val EMPTY = AndroidDeviceSerial("")
  }
}

/**
 * A device is identified by its serial, and name is the label shown for it.
 */
@Serializable
data class AndroidDeviceInfo(val serial: AndroidDeviceSerial, val name: String)
