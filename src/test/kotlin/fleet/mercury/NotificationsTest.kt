/*
 * Checks notifications and error-line links against a temp app folder that holds App.xcodeproj. It
 * covers the deprecation notice persisting across hosts, short messages with the Open Xcode link,
 * and clicks that rewrite project.pbxproj through the Xcode project service.
 */
package fleet.mercury

import andel.text.TextLine
import backend.XcodeProjectService
import fleet.common.fs.ConfiguratorId
import fleet.common.run.api.*
import fleet.common.topology.Topology
import fleet.frontend.notifications.*
import fleet.frontend.run.api.pty.PtyMarkupProcessor
import fleet.kernel.change
import fleet.kernel.rete.*
import fleet.mercury.common.*
import fleet.mercury.common.entities.*
import fleet.mercury.frontend.*
import fleet.mercury.protocol.*
import fleet.protocol.run.*
import java.io.File
import java.nio.file.Files
import kotlin.test.*
import kotlinx.coroutines.*
import noria.StateCell
import noria.model.*
import noria.ui.events.HandlerScope
import noria.windowManagement.WindowManager.openedUrls

class NotificationsTest {
  /**
   * Both hosts share this storage, so the second host sees that the notice was already followed.
   */
  private val storage = Files.createTempFile("storage", "")
  private var host = newHost(storage)
  private val folder = Files.createTempDirectory("app").toFile()
  /**
   * Holds a bundle identifier that the service rewrites into a unique one.
   */
  private val pbxproj = File(folder, "App.xcodeproj/project.pbxproj").apply {
    parentFile.mkdirs()
    writeText("buildSettings = { PRODUCT_BUNDLE_IDENTIFIER = com.example.app; };")
  }
  /**
   * The full Xcode message that the bundle-identifier processor links; the shorter line used below
   * gets no link.
   */
  private val bundleLine = "error: Failed Registering Bundle Identifier: The app identifier \"com.example.app\" cannot be registered to your development team because it is not available. Change your bundle identifier to a unique string to try again."
  private val teamLine = "error: No Account for Team \"T\". Add a new account in Accounts settings or verify that your accounts have valid credentials."

  /**
   * Runs the notification's single link handler in a fresh HandlerScope.
   */
  private fun NotificationEntity.clickLink() = HandlerScope(ActionContext()).(links.single().handle)(this)

  /**
   * Waits up to 2 seconds for a notification, optionally one with a given icon, and gives null if
   * none appears.
   */
  private suspend fun shown(icon: NotificationIcon? = null) = withTimeoutOrNull(2000) {
    each(NotificationEntity).filter { icon == null || it.icon == icon }.first()
  }

  @Test
  fun `deprecation notice shows for Android or Xcode roots until followed`() {
    host.test {
      newRoot(folder, ConfiguratorId("gradle"))
      // A root with only the gradle configurator shows no notice.
      assertNull(shown())
      newRoot(folder, ANDROID_CONFIGURATOR_ID)
      assertEquals(MercuryCategory, shown()!!.apply { clickLink() }.category)
      host.awaitSagas()
      // Following the link opens a URL and marks the notice as followed.
      assertContains(openedUrls.single(), "blog.jetbrains.com")
    }
    // A new host on the same storage must not show the notice again, even for an Xcode root.
    host = newHost(storage)
    host.test {
      newRoot(folder, XCODE_CONFIGURATOR_ID)
      assertNull(shown())
    }
  }

  @Test
  fun `short message shows, with an Open Xcode link where it names Xcode, that opens the workspace`() = host.test {
    File(folder, "App.xcworkspace").mkdir()
    val root = newRoot(folder)
    fun offered(message: String) = createMercuryShortMessageNotificationEntity("", message, MercuryNotificationType.INFO, root).offerOpeningXcode
    assertEquals(listOf(true, true, true, false), listOf("Open in Xcode", "open-xcode", "within Xcode", "openXcode").map(::offered))
    createMercuryShortMessageNotificationEntity("Title", "Open in Xcode", MercuryNotificationType.ERROR, root)
    val notification = shown(NotificationIcon.error)!!.apply { clickLink() }
    assertEquals(listOf("Title", "Open in Xcode"), listOf(notification.title, notification.text))
    // The folder holds both App.xcodeproj and App.xcworkspace, and only the workspace opens.
    assertEquals(listOf(File(folder, "App.xcworkspace").toURI().toString()), openedUrls)
  }

  /**
   * Returns the click result of the first processor that links the line, or null when none does;
   * the run node always has one root in the folder.
   */
  private suspend fun clickLink(line: String, type: TaskType = XcodeAppRunTask.TYPE): Propagate? {
    val node = change { RunNodeEntity(RunTaskRequestEntity(RunTask(type), RunConfigEntity(listOf(newRoot(folder))))) }
    for (processor in host.contributions.all<PtyMarkupProcessor>()) {
      val link = processor.produceMarkupForLine(TextLine(line), node).singleOrNull() ?: continue
      // Each link spans the whole line.
      assertEquals(line.indices, link.targetRange.range)
      return processor.onClick(StateCell(null), TextLine(line), link.targetRange, node).also { host.awaitSagas() }
    }
    return null
  }

  @Test
  fun `bundle identifier link makes the identifier unique, on Xcode run lines with the message only`() = host.test {
    assertNull(clickLink(bundleLine, TaskType("gradle")))
    assertNull(clickLink("error: Failed Registering"))
    Topology.provide(XcodeProjectModelApi, XcodeProjectService())
    // STOP means that the click was handled.
    assertEquals(Propagate.STOP, clickLink(bundleLine))
    // The identifier gets the user name appended, and the value is quoted.
    assertContains(pbxproj.readText(), "PRODUCT_BUNDLE_IDENTIFIER = \"com.example.app.${System.getProperty("user.name")}\";")
    assertNotNull(shown(NotificationIcon.info))
  }

  @Test
  fun `development team link selects the first team, or reports the failure`() = host.test {
    // Without the API provided, the click gives CONTINUE and no notification shows.
    assertEquals(Propagate.CONTINUE, clickLink(teamLine))
    assertNull(shown())
    Topology.provide(XcodeProjectModelApi, XcodeProjectService())
    clickLink(teamLine)
    // With no teams available, selection fails and an error notification shows.
    assertNotNull(shown(NotificationIcon.error))
    // Lists the teams the service offers, and the first one, TEAM1, is chosen.
    System.setProperty("mercury.xcode.teams", "TEAM1,TEAM2")
    clickLink(teamLine)
    System.clearProperty("mercury.xcode.teams")
    assertContains(pbxproj.readText(), "DEVELOPMENT_TEAM = TEAM1;")
    assertEquals("Successfully changed Xcode Development Team", shown(NotificationIcon.info)?.title)
  }
}
