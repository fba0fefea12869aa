/*
 * The outcome of an image download; licences in PendingLicenses are accepted through
 * acceptAllLicenses using its reqId.
 */
package fleet.mercury.protocol.android

sealed interface AndroidSdkDownloadResult {
  data class Failure(val message: String) : AndroidSdkDownloadResult

  data object Success : AndroidSdkDownloadResult

  data class PendingLicenses(val reqId: String, val licenses: List<AndroidSdkLicense>) : AndroidSdkDownloadResult
}

data class AndroidSdkLicense(val id: String, val text: String)
