// Stand-ins for what stands behind the plug-in's remote APIs: the Xcode project service, the Android SDK manager, kdoctor.
package backend

import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.change
import fleet.kernel.plugins.*
import fleet.kernel.rete.*
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity
import fleet.mercury.protocol.*
import fleet.mercury.protocol.android.*
import fleet.mercury.protocol.avdmanager.*
import fleet.protocol.run.RunTask
import java.io.*
import java.util.UUID
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.flowOf

/** Edits the root's project.pbxproj. Signed-in accounts are a sign-in service: teams come from `mercury.xcode.teams`. */
class XcodeProjectService : XcodeProjectModelApi {
  private suspend fun projectFile(rootId: ProjectRootId): File? {
    val root = File(each(SharedProjectRootEntity).filter { it.id == rootId }.first().fileAddress.path.joinToString("/"))
    return root.listFiles { file -> file.extension == "xcodeproj" }?.firstOrNull()?.resolve("project.pbxproj")?.takeIf { it.isFile }
  }

  private fun File.edit(transform: (String) -> String) = synchronized(this@XcodeProjectService) { writeText(transform(readText())) }

  override suspend fun selectXcodeDevelopmentTeam(sharedProjectRootEntityId: ProjectRootId, requestorId: RequestorId, runTask: RunTask): Boolean {
    val team = System.getProperty("mercury.xcode.teams").orEmpty().split(',').firstOrNull { it.isNotBlank() } ?: return false
    val file = projectFile(sharedProjectRootEntityId) ?: return false
    file.edit {
      it.replace(Regex("""\s*DEVELOPMENT_TEAM = [^;]*;"""), "").replace("buildSettings = {", "buildSettings = {\n\t\t\t\tDEVELOPMENT_TEAM = ${team.trim()};")
    }
    return true
  }

  override suspend fun setUniqueBundleIdentifier(sharedProjectRootEntityId: ProjectRootId, requestorId: RequestorId, runTask: RunTask): String? {
    val file = projectFile(sharedProjectRootEntityId) ?: return null
    var bundleIdentifier: String? = null
    file.edit { text ->
      text.replace(Regex("""PRODUCT_BUNDLE_IDENTIFIER = "?([^";]*)"?;""")) {
        val unique = "${it.groupValues[1]}.${requestorId.userId}"
        bundleIdentifier = bundleIdentifier ?: unique
        "PRODUCT_BUNDLE_IDENTIFIER = \"$unique\";"
      }
    }
    return bundleIdentifier
  }
}

/** The SDK manager and its download server. [listing]: the images that the repository offers, each with its licence. */
class AndroidSdkService(private val sdk: File, private val listing: Map<AvdSystemImage, AndroidSdkLicense>) : MercuryAvdManagerApi {
  private val pendingRequests = mutableSetOf<String>()
  private val AvdSystemImage.folder get() = sdk.resolve(path.replace(';', '/'))
  private val AndroidSdkLicense.file get() = sdk.resolve("licenses/$id")

  override suspend fun getSystemImagesFor(rootId: ProjectRootId, definition: AvdDefinition, refetch: Boolean) = flowOf(
    if (!sdk.isDirectory) SystemImageResult.Error("No Android SDK at $sdk")
    else SystemImageResult.Success(listing.keys.map { it.copy(remote = !it.folder.isDirectory) })
  )

  /**
   * When the image's licence file exists, the download only creates the image's empty folder,
   * unlike the Android SDK manager, which fetches the image's files into it.
   */
  override suspend fun tryDownloadImage(rootId: ProjectRootId, image: AvdSystemImage) = CompletableDeferred(
    when (val license = listing.entries.firstOrNull { it.key.path == image.path }?.value) {
      null -> AndroidSdkDownloadResult.Failure("${image.path} is not in the repository")
      else if !license.file.isFile -> AndroidSdkDownloadResult.PendingLicenses(UUID.randomUUID().toString().also(pendingRequests::add), listOf(license))
      else -> AndroidSdkDownloadResult.Success.also { image.folder.mkdirs() }
    }
  )

  /**
   * Accepting writes each licence's whole text to its file, and tryDownloadImage asks only that
   * the file exist, unlike the Android SDK manager, which records a hash of the accepted text
   * there and checks for that hash.
   */
  override suspend fun acceptAllLicenses(rootId: ProjectRootId, reqId: String, licenses: List<AndroidSdkLicense>) =
    pendingRequests.remove(reqId).also { if (it) licenses.forEach { license -> license.file.apply { parentFile.mkdirs() }.writeText(license.text) } }
}

/** Runs each new kdoctor launch with the command that `mercury.kdoctor.command` names. */
fun Host.runKdoctorLaunches() = contributions.onNew(KdoctorLaunchEntity) { launch ->
  val command = System.getProperty("mercury.kdoctor.command", "kdoctor").split(' ')
  val (output, exitCode) = withContext(Dispatchers.IO) {
    try {
      val process = ProcessBuilder(command).redirectErrorStream(true)
        .directory(File(launch.sharedProjectRoot.fileAddress.path.joinToString("/"))).start()
      process.inputStream.bufferedReader().readLines() to process.waitFor()
    }
    catch (e: IOException) {
      listOf(e.message.orEmpty()) to -1
    }
  }
  change {
    launch.output = output
    launch.exitCode = exitCode
  }
}
