/*
 * Links Xcode app and test run output that reports a bundle identifier which cannot be registered
 * to the development team. A click passes the plugin scope, project root and run task to
 * setBundleIdentifierAction.
 */
package fleet.mercury.frontend.execution

import andel.text.TextFragmentCharSequence
import andel.text.TextLine
import andel.text.TextRange

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.output.PtyOutputSubscriberEntity
import fleet.kernel.plugins.PluginScope
import fleet.mercury.frontend.util.setBundleIdentifierAction
import fleet.mercury.protocol.XcodeAppRunTask
import fleet.mercury.protocol.XcodeTestRunTask

import kotlin.text.MatchResult
import kotlin.text.Regex

import noria.NoriaContext
import noria.StateCell
import noria.model.Propagate

/**
 * pluginScope is kept only so it can be handed to setBundleIdentifierAction when a link is
 * clicked.
 */
class MercuryXcodeInvalidBundleIdentifierTerminalMarkupProcessor(private val pluginScope: PluginScope) :
  MercuryRunTaskTerminalMarkupProcessor(XcodeAppRunTask.TYPE, XcodeTestRunTask.TYPE) {
  override fun findMatchResult(chars: TextFragmentCharSequence): MatchResult? =
    NOT_AVAILABLE_BUNDLE_IDENTIFIER.find(chars)

  override suspend fun onClick(
    popup: StateCell<((NoriaContext) -> Unit)?>,
    line: TextLine,
    targetRange: TextRange,
    outputHolderEntity: PtyOutputSubscriberEntity?,
    runTaskRequestEntity: RunTaskRequestEntity,
    projectRootEntity: SharedProjectRootEntity,
  ): Propagate {
    setBundleIdentifierAction(pluginScope, projectRootEntity, runTaskRequestEntity.runTask)
    // STOP is returned whatever the action does, so a click on a matched line is never passed on.
    return Propagate.STOP
  }

  companion object {
    /**
     * The two raw strings are concatenated, and the trailing space of the first joins the
     * sentences. The capture group holds the identifier, but only the whole match range is used.
     * The unescaped dots match any character.
     */
    private val NOT_AVAILABLE_BUNDLE_IDENTIFIER = Regex("""error: Failed Registering Bundle Identifier: The app identifier "(.*)" """ +
                                                        """cannot be registered to your development team because it is not available. Change your bundle identifier to a unique string to try again.""")
  }
}
