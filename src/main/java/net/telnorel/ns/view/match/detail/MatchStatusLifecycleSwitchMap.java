/*
 * Numbers PREPARED, PLAYING and FINISHED as 1, 2 and 3 by ordinal, the same as
 * MatchStatusSwitchMap in this package. Unlisted constants read 0.
 */
package net.telnorel.ns.view.match.detail;

import net.telnorel.ns.entity.MatchStatus;

public final class MatchStatusLifecycleSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$entity$MatchStatus = new int[MatchStatus.values().length];

    static {
        $SwitchMap$net$telnorel$ns$entity$MatchStatus[MatchStatus.PREPARED.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus[MatchStatus.PLAYING.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus[MatchStatus.FINISHED.ordinal()] = 3;
    }
}
