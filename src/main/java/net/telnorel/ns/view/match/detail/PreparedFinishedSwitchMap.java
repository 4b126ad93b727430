/*
 * Sets only PREPARED to 1 and FINISHED to 2. PLAYING is left at 0 here, unlike the other
 * MatchStatus tables in this package.
 */
package net.telnorel.ns.view.match.detail;

import net.telnorel.ns.entity.MatchStatus;

public final class PreparedFinishedSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$entity$MatchStatus = new int[MatchStatus.values().length];

    static {
        $SwitchMap$net$telnorel$ns$entity$MatchStatus[MatchStatus.PREPARED.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus[MatchStatus.FINISHED.ordinal()] = 2;
    }
}
