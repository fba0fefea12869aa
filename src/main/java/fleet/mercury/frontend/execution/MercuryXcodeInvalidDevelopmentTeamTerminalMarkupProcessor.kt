/*
 * Links two Xcode signing errors in app and test run output: a team with no account and a rejected
 * login. On click, it asks the single registered XcodeProjectModelApi service to select a
 * development team for the run task's project root. It then posts an info or an error notification
 * depending on the boolean that comes back.
 */
package fleet.mercury.frontend.execution

import andel.text.TextFragmentCharSequence
import andel.text.TextLine
import andel.text.TextRange

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.output.PtyOutputSubscriberEntity
import fleet.common.topology.all
import fleet.dock.api.DockIdentity
import fleet.mercury.common.entities.MercuryNotificationType
import fleet.mercury.common.entities.createMercuryShortMessageNotificationEntity
import fleet.mercury.protocol.RequestorId
import fleet.mercury.protocol.XcodeAppRunTask
import fleet.mercury.protocol.XcodeProjectModelApi
import fleet.mercury.protocol.XcodeTestRunTask

import kotlin.text.MatchResult
import kotlin.text.Regex

import noria.NoriaContext
import noria.StateCell
import noria.model.Propagate

class MercuryXcodeInvalidDevelopmentTeamTerminalMarkupProcessor :
  MercuryRunTaskTerminalMarkupProcessor(XcodeAppRunTask.TYPE, XcodeTestRunTask.TYPE) {
  /**
   * The no-account pattern is tried first, and the login pattern is searched only when that finds
   * nothing.
   */
  override fun findMatchResult(chars: TextFragmentCharSequence): MatchResult? =
    NO_ACCOUNT_PATTERN.find(chars) ?: UNABLE_TO_LOG_IN_PATTERN.find(chars)

  override suspend fun onClick(
    popup: StateCell<((NoriaContext) -> Unit)?>,
    line: TextLine,
    targetRange: TextRange,
    outputHolderEntity: PtyOutputSubscriberEntity?,
    runTaskRequestEntity: RunTaskRequestEntity,
    projectRootEntity: SharedProjectRootEntity,
  ): Propagate {
    // The services are collected into a list so their count can be checked before one is picked.
    val xcodeProjectServices = all(XcodeProjectModelApi).toList()
    // more than one registered service is an error, none means there is nothing to do
    require(xcodeProjectServices.size <= 1) {
      "Collection contains more than one matching element: ${xcodeProjectServices[0]}, ${xcodeProjectServices[1]}"
    }
    // With no registered service, or a service whose api is null, the click is left unhandled and
    // no notification is shown.
    val xcodeProjectService = xcodeProjectServices.singleOrNull() ?: return Propagate.CONTINUE
    val xcodeProjectModelApi = xcodeProjectService.api ?: return Propagate.CONTINUE

    val dockIdentity = DockIdentity.fromContext()
    // The requestor is built from the user and host ids of the dock identity in the current
    // context.
    val requestorId = RequestorId(dockIdentity.userId, dockIdentity.hostId)

    val changedDevelopmentTeam = xcodeProjectModelApi.selectXcodeDevelopmentTeam(
      sharedProjectRootEntityId = projectRootEntity.id,
      requestorId = requestorId,
      runTask = runTaskRequestEntity.runTask,
    )
    // A true result posts the info notification, and false posts the error one.
    if (changedDevelopmentTeam) {
      createMercuryShortMessageNotificationEntity(
        title = "Successfully changed Xcode Development Team",
        message = "Rebuild your project with the updated configuration.",
        type = MercuryNotificationType.INFO,
        sharedProjectRoot = projectRootEntity)
    }
    else {
      createMercuryShortMessageNotificationEntity(
        title = "Failed changing Xcode Development Team",
        message = "Subsequent builds may encounter the same errors due to missing provisioning profiles.",
        type = MercuryNotificationType.ERROR,
        sharedProjectRoot = projectRootEntity)
    }
    // STOP is returned after either notification, so a failed selection still consumes the click.
    return Propagate.STOP
  }

  companion object {
    private val NO_ACCOUNT_PATTERN =
      Regex("""error: No Account for Team "(.*)"\. Add a new account in Accounts settings or verify that your accounts have valid credentials\.""")
    /**
     * Both capture groups hold the account name but go unused. The curly apostrophe must match the
     * output exactly.
     */
    private val UNABLE_TO_LOG_IN_PATTERN =
      Regex("""error: The operation couldn’t be completed\. Unable to log in with account '(.*)'\. The login details for account '(.*)' were rejected\.""")
  }
}
