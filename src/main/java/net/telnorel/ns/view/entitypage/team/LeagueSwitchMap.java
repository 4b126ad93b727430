/*
 * Numbers seven League constants 1 through 7 by ordinal, with NBA first and K last. The length
 * comes from League.values(), so every constant has a slot and any constant not listed reads 0.
 */
package net.telnorel.ns.view.entitypage.team;

import net.telnorel.api.League;

public final class LeagueSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$League = new int[League.values().length];

    static {
        $SwitchMap$net$telnorel$ns$League[League.NBA.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$League[League.LA_LIGA.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$League[League.SERIE_A.ordinal()] = 3;
        $SwitchMap$net$telnorel$ns$League[League.PREMIER.ordinal()] = 4;
        $SwitchMap$net$telnorel$ns$League[League.FRAD1.ordinal()] = 5;
        $SwitchMap$net$telnorel$ns$League[League.BUNDESLIGA.ordinal()] = 6;
        $SwitchMap$net$telnorel$ns$League[League.K.ordinal()] = 7;
    }
}
