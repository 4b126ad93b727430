/**
 * The build configuration fields that the Android Gradle plugin would generate for the app;
 * this build has no Gradle, so they are written here.
 */
package net.telnorel.def.ns;

public final class BuildConfig {
  public static final String FLAVOR = "china";
}
