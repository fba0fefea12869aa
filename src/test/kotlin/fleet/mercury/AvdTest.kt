/*
 * Tests the software step of the new-AVD wizard against an AndroidSdkService backed by a temp SDK
 * folder. Its listing maps four images in different categories to one licence each. The tests
 * cover downloading through the licence dialog, merging and sorting of system images, and JSON
 * round trips of view locations.
 */
package fleet.mercury

import backend.AndroidSdkService
import fleet.api.FileAddress
import fleet.kernel.*
import fleet.mercury.common.*
import fleet.mercury.frontend.avdmanager.NewAvdLocation
import fleet.mercury.frontend.avdmanager.ui.newavd.SoftwareStepViewModel
import fleet.mercury.frontend.kdoctor.KdoctorViewLocation
import fleet.mercury.frontend.logcat.LogcatLocation
import fleet.mercury.protocol.android.AndroidSdkLicense
import fleet.mercury.protocol.avdmanager.*
import fleet.mercury.protocol.avdmanager.AvdSystemImage.Category.*
import java.io.File
import java.nio.file.Files
import kotlin.test.*
import kotlinx.coroutines.*
import kotlinx.serialization.json.Json

class AvdTest {
  private val host = newHost()
  private val sdk = Files.createTempDirectory("sdk").toFile()
  /**
   * For example, image(34, "google") has the path "system-images;android-34;google;x86" and starts
   * as remote.
   */
  private fun image(api: Int, tags: String, category: AvdSystemImage.Category = Recommended) =
    AvdSystemImage("system-images;android-$api;$tags;x86", api, "$api", tags, category, true)
  private val image = image(34, "google")
  /**
   * The API 35 image is Forbidden, so a merge must leave it out.
   */
  private val listing = listOf(image, image(33, "default"), image(34, "default", Other), image(35, "default", Forbidden))
    .associateWith { AndroidSdkLicense("sdk-license", "terms") }
  private val events = mutableListOf<String>()
  /**
   * The analytics lambda records only event names. The last lambda supplies the service, and
   * Unconfined runs coroutines in the caller's thread.
   */
  private val model = SoftwareStepViewModel(newRoot().id, { event, _ -> events += event }, Dispatchers.Unconfined) { AndroidSdkService(sdk, listing) }
  /**
   * The path's segments become folders: this is where the API 34 google image is installed.
   */
  private val installed = File(sdk, "system-images/android-34/google/x86")
  private val phone = AvdDefinition("pixel", "Pixel", AvdDefinition.Category.Phone)

  private fun download(accept: Boolean) = host.test {
    val job = launch { model.downloadImage(image) }
    // Polls until the licence dialog gets input, which means the download has reached
    // PendingLicenses.
    while (model.licenseAccepted.input == null) delay(10)
    // The download state is true while a download runs and false after it ends.
    assertEquals(mapOf(image to true), model.downloadStates)
    model.licenseAccepted.close(accept)
    job.join()
    assertEquals(mapOf(image to false), model.downloadStates)
    assertEquals(accept, installed.isDirectory)
    // triggerRefetch counts refetches, and it rises only after an install succeeds.
    assertEquals(if (accept) 1 else 0, model.triggerRefetch)
    assertEquals(if (accept) null else "The license agreement was denied", model.downloadErrors[image])
  }

  @Test
  fun `download installs the image once its licence is accepted`() {
    download(accept = true)
    // Each download reports exactly one analytics event.
    assertEquals(1, events.size)
  }

  @Test
  fun `denied licence installs nothing and is reported`() = download(accept = false)

  @Test
  fun `system images are merged by category and sorted, local first, Forbidden left out, and kept on an error`() = host.test {
    // An entity with no definition fetches nothing, so the fetched flag stays false.
    model.updateAllSystemImages(change { NewAvdEntity(newRoot(), null) })
    assertFalse(model.systemImagesFetchedAtLeastOnce)
    // Creates the install folder, so the API 34 google image counts as local.
    installed.mkdirs()
    val entity = change { NewAvdEntity(newRoot(), phone, listOf(image(9, "stored"), image(34, "default", Other))) }
    model.updateAllSystemImages(entity)
    // Recommended images come first, with the local 34 google image ahead of the remote ones; then
    // 33 before the stored 9, then Other. The 34 default Other image appears once, and the
    // Forbidden 35 image is dropped.
    val merged = listOf(image.copy(remote = false), image(33, "default"), image(9, "stored"), image(34, "default", Other))
    assertEquals(merged, entity.allSystemImages)
    assertTrue(model.systemImagesFetchedAtLeastOnce)
    // With the SDK gone the fetch fails, and the merged list must survive that.
    sdk.deleteRecursively()
    model.updateAllSystemImages(entity)
    assertEquals(merged, entity.allSystemImages)
  }

  private inline fun <reified T> assertSurvivesJson(vararg values: T) =
    values.forEach { assertEquals(it, Json.decodeFromString<T>(Json.encodeToString(it))) }

  @Test
  fun `view locations survive JSON`() {
    assertSurvivesJson(NewAvdLocation.EMPTY, NewAvdLocation(FileAddress("/app"), phone, listOf(phone), NewAvdStep.Software, image, listing.keys.toList()))
    assertSurvivesJson(LogcatLocation.EMPTY)
    // The explicit type makes both subclasses go through the sealed base's serializer.
    assertSurvivesJson<KdoctorViewLocation>(KdoctorViewLocation.Running(DurableRef(7)), KdoctorViewLocation.Restart(DurableRef(8)))
  }
}
