/*
 * Three boolean settings, all on by default, that gate SDK download, downloading missing targets
 * and creating a default AVD.
 */
package fleet.mercury.common.android

import fleet.frontend.settings.SettingKey

val flagAndroidSdkDownloadEnabled = SettingKey("mercury.android.sdk.download.enabled", true)
val flagAndroidDownloadMissingTargetsEnabled = SettingKey("mercury.android.sdk.downloadMissingTargets.enabled", true)
val flagAndroidSdkCreateDefaultAvdEnabled = SettingKey("mercury.android.sdk.createDefaultAvd.enabled", true)
