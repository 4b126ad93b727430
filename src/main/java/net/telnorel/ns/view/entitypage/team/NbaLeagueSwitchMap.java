/*
 * Only NBA is set, to 1, so every other League constant reads 0.
 */
package net.telnorel.ns.view.entitypage.team;

import net.telnorel.api.League;

public final class NbaLeagueSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$League = new int[League.values().length];

    static {
        $SwitchMap$net$telnorel$ns$League[League.NBA.ordinal()] = 1;
    }
}
