// Stand-in for the HSLeveling rewards SDK, because the real rewards service can't be had on this
// machine. Registering the new-user rewards is accepted and does nothing.
package leveling.sdk.core;

public final class HSLeveling {
    private HSLeveling() {
    }

    public static void registerRewards() {
    }
}
