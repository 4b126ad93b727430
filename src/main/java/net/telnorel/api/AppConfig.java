/*
 * Holds app-wide constants: two boxed Boolean flags and the advertisement provider, fixed to
 * TtAdvertisementProvider.INSTANCE when this class initializes.
 */
package net.telnorel.api;

import net.telnorel.extension.tt.ads.TtAdvertisementProvider;
import net.telnorel.ns.repository.advertisement.AdvertisementProvider;

public final class AppConfig {
   public static final Boolean ENABLED = true;
   public static final Boolean DISABLED = false;
   public static final AdvertisementProvider ADVERTISEMENT_PROVIDER = TtAdvertisementProvider.INSTANCE;
}
