/**
 * The build configuration fields that the Android Gradle plugin would generate for this module;
 * this build has no Gradle, so they are written here. The app is the "china" flavour.
 */
package net.telnorel.api;

public final class BuildConfig {
  public static final boolean IS_LOG_ENABLE = false;
  public static final boolean isStreamAdsEnabled = true;
  public static final String appShareOption = "china";
  public static final String redirectLoginPage = "china";
}
