/*
 * Plugin entry point: load installs the deprecation notice, the short-message reporter, the
 * Android SDK settings and the Swift parser. It also registers the contributions that main and the
 * tests fetch through contributions.all: the two Xcode error-line markup processors, the
 * requestor-id preprocessors for run tasks and destinations, the toolchain terminal preprocessor
 * and the kdoctor view type.
 */
package fleet.mercury.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.mercury.frontend.android.registerAndroidSdkIssueFeatureFlag
import fleet.mercury.frontend.execution.MercuryXcodeInvalidBundleIdentifierTerminalMarkupProcessor
import fleet.mercury.frontend.execution.MercuryXcodeInvalidDevelopmentTeamTerminalMarkupProcessor
import fleet.mercury.frontend.kdoctor.kdoctorViewType

class MercuryFrontendPlugin : Plugin {
  override fun ContributionScope.load() {
    deprecationMessage(contributorScope)
    mercurySharedExpandedMessageNotificationReporter()
    registerAndroidSdkIssueFeatureFlag()
    registerSwiftMarkerParser()
    register(
      MercuryXcodeInvalidBundleIdentifierTerminalMarkupProcessor(contributorScope),
      MercuryXcodeInvalidDevelopmentTeamTerminalMarkupProcessor(),
      MercuryAddRequestorIdRunTaskFrontendPreprocessor,
      MercuryAddRequestorIdRunDestinationContextFrontendPreprocessor,
      XcodeToolchainTerminalPreprocessor(),
      kdoctorViewType,
    )
  }
}
