/*
 * Indexed by MatchStatus.ordinal(): PREPARED 1, PLAYING 2, FINISHED 3. Its length follows
 * MatchStatus.values(), so each constant has a slot, holding 0 when unlisted.
 */
package net.telnorel.ns.view.match.detail;

import net.telnorel.ns.entity.MatchStatus;

public final class MatchStatusSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$entity$MatchStatus = new int[MatchStatus.values().length];

    static {
        $SwitchMap$net$telnorel$ns$entity$MatchStatus[MatchStatus.PREPARED.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus[MatchStatus.PLAYING.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus[MatchStatus.FINISHED.ordinal()] = 3;
    }
}
