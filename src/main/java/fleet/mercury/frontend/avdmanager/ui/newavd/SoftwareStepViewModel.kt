/*
 * Drives the software step of creating a new AVD by downloading system images and keeping the
 * entity's list of images current. downloadImage marks the image as busy, asks the service to
 * download it, and on pending licenses waits on licenseAccepted before accepting them and
 * retrying. Each successful download bumps triggerRefetch, which updateAllSystemImages passes to
 * the service as a refetch flag. updateAllSystemImages collects results on the background
 * dispatcher, merges them with the stored images per category, and writes the sorted list into the
 * entity.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import fleet.api.ProjectRootId
import fleet.kernel.change
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.frontend.avdmanager.ui.DialogState
import fleet.mercury.frontend.avdmanager.ui.analytics.AnalyticsLogger
import fleet.mercury.frontend.avdmanager.ui.analytics.AnalyticsLoggerImpl
import fleet.mercury.frontend.avdmanager.ui.analytics.AvdReports
import fleet.mercury.frontend.avdmanager.ui.analytics.reportedConfig
import fleet.mercury.protocol.MercuryAvdManagerApi
import fleet.mercury.protocol.android.AndroidSdkDownloadResult
import fleet.mercury.protocol.android.AndroidSdkLicense
import fleet.mercury.protocol.avdmanager.AvdSystemImage
import fleet.mercury.protocol.avdmanager.SystemImageResult
import fleet.util.logging.KLoggers
import java.util.Comparator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.VisibleForTesting

private val logger = KLoggers.logger(SoftwareStepViewModel::class)

@VisibleForTesting
class SoftwareStepViewModel(
  private val projectRootId: ProjectRootId,
  private val analyticsLogger: AnalyticsLogger = AnalyticsLoggerImpl(),
  private val backgroundDispatcher: CoroutineDispatcher = Dispatchers.Default,
  private val service: suspend () -> MercuryAvdManagerApi,
) {

  // True while a download of that image runs; the finally block resets it to false even when the
  // download throws or is cancelled.
  var downloadStates: Map<AvdSystemImage, Boolean> by mutableStateOf(mapOf())
    private set

  var downloadErrors: Map<AvdSystemImage, String> by mutableStateOf(mapOf())
    private set

  // Incremented on each successful download; updateAllSystemImages only checks whether it is
  // nonzero, so any download since creation requests a refetch.
  var triggerRefetch: Int by mutableStateOf(0)
    private set

  // The download suspends here until the UI answers for the shown licenses; true means the user
  // accepted them.
  val licenseAccepted = DialogState<List<AndroidSdkLicense>, Boolean>()

  var systemImagesFetchedAtLeastOnce by mutableStateOf(false)
    private set

  suspend fun downloadImage(systemImage: AvdSystemImage) {
    analyticsLogger.log(AvdReports.newDeviceSoftwareImageDownloadButtonPressed, systemImage.apiLevel, systemImage.reportedConfig())
    // A new map is assigned each time, because reassigning the property is what updates the
    // observable state.
    downloadStates = downloadStates + (systemImage to true)
    downloadErrors = downloadErrors - systemImage
    try {
      downloadImage(
        image = systemImage,
        service = service(),
        onSuccess = {
          logger.debug("system image download successful, refreshing")
          triggerRefetch += 1
        },
        onError = { downloadErrors = downloadErrors + (systemImage to it.message) }
      )
    }
    finally {
      logger.debug("download image finished")
      downloadStates = downloadStates + (systemImage to false)
    }
  }

  private suspend fun downloadImage(
    image: AvdSystemImage,
    service: MercuryAvdManagerApi,
    onSuccess: () -> Unit,
    onError: (AndroidSdkDownloadResult.Failure) -> Unit
  ) {
    // A PendingLicenses result recurses after acceptance, so the license dialog can appear again
    // if the retry reports further licenses.
    when (val result = service.tryDownloadImage(projectRootId, image).await()) {
      is AndroidSdkDownloadResult.Failure -> return onError(result)
      is AndroidSdkDownloadResult.Success -> return onSuccess()
      is AndroidSdkDownloadResult.PendingLicenses -> {
        val licenseDialogResult = licenseAccepted.awaitResult(result.licenses)
        if (licenseDialogResult.not()) {
          onError(AndroidSdkDownloadResult.Failure("The license agreement was denied"))
          return
        }

        val success: Boolean = service.acceptAllLicenses(projectRootId, result.reqId, result.licenses)
        if (success.not()) {
          onError(AndroidSdkDownloadResult.Failure("Licenses could not be accepted"))
          return
        }

        // retry after accepting the licenses
        downloadImage(image, service, onSuccess, onError)
      }
    }
  }

  suspend fun updateAllSystemImages(entity: NewAvdEntity) {
    logger.debug("updating all system images; definition=${entity.definition}, images=${entity.allSystemImages?.size}")
    withContext(backgroundDispatcher) {
      // With a null definition the block returns at once, so nothing is fetched and
      // systemImagesFetchedAtLeastOnce stays unchanged.
      service().getSystemImagesFor(
        entity.sharedProjectRootEntity.id,
        entity.definition ?: return@withContext,
        triggerRefetch != 0
      ).collect { images ->
        val storedImages = entity.allSystemImages ?: listOf()
        val storedByCategory = storedImages.groupBy { it.category }

        // Stored images of the category come first, so distinct keeps the stored copy of a
        // duplicate. The sort puts remote == false before true, then apiLevel descending, then
        // tags descending.
        fun dedupeAndSort(category: AvdSystemImage.Category, list: List<AvdSystemImage>) = (storedByCategory[category].orEmpty() + list)
          .distinct()
          .sortedWith(
            Comparator.comparing(AvdSystemImage::remote)
              .thenComparing(Comparator.comparing(AvdSystemImage::apiLevel).reversed())
              .thenComparing(Comparator.comparing(AvdSystemImage::tags).reversed())
          )

        when (images) {
          is SystemImageResult.Error -> {
            logger.error(images.message)
            // This emission is skipped; the entity keeps its previous list and collection goes on
            // with later emissions.
            return@collect
          }
          is SystemImageResult.Success -> {

            // For example, a result with images in categories A and Forbidden yields one key, A,
            // holding the stored A images plus the fetched ones.
            val imagesByCategory: Map<AvdSystemImage.Category, List<AvdSystemImage>> = images.list
              .groupBy { it.category }
              .filterKeys { it != AvdSystemImage.Category.Forbidden }
              .mapValues { (category, list) ->
                dedupeAndSort(category, list)
              }

            change {
              // Only categories present in this result are written, so stored images of any
              // category missing from the result drop out of the list.
              entity[NewAvdEntity.allSystemImagesAttr] = imagesByCategory.values.flatten()
            }
          }
        }
      }
      // Reached only after the flow completes, not after the first emission.
      systemImagesFetchedAtLeastOnce = true
    }
  }
}
