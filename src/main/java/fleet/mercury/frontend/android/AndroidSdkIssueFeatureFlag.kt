/*
 * Registers three Android SDK feature flags as settings: SDK download, download of missing
 * targets, and creation of a default virtual device.
 */
package fleet.mercury.frontend.android

import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.common.android.flagAndroidDownloadMissingTargetsEnabled
import fleet.mercury.common.android.flagAndroidSdkCreateDefaultAvdEnabled
import fleet.mercury.common.android.flagAndroidSdkDownloadEnabled

/**
 * Registers the Android SDK feature flag settings.
 */
fun ContributionScope.registerAndroidSdkIssueFeatureFlag() = settings {
    setting(flagAndroidSdkDownloadEnabled)
    setting(flagAndroidDownloadMissingTargetsEnabled)
    setting(flagAndroidSdkCreateDefaultAvdEnabled)
}
