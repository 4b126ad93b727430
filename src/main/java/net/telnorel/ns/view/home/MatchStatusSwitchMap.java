/*
 * Keeps five separate tables, each numbering MatchStatus by ordinal with PLAYING as 1 and FINISHED
 * as 2. PREPARED, and any other constant not listed, reads 0 in all five. Each table is its own
 * array, so a write into one leaves the others unchanged.
 */
package net.telnorel.ns.view.home;

import net.telnorel.ns.entity.MatchStatus;

public final class MatchStatusSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$entity$MatchStatus = new int[MatchStatus.values().length];
    /**
     * This field and the three after it have no initializer. The static block creates each one
     * just before setting its entries, because a blank final cannot be indexed before it is
     * assigned.
     */
    public static final int[] $SwitchMap$net$telnorel$ns$entity$MatchStatus$;
    public static final int[] $SwitchMap$net$telnorel$ns$entity$MatchStatus$$;
    public static final int[] $SwitchMap$net$telnorel$ns$entity$MatchStatus$$$;
    public static final int[] $SwitchMap$net$telnorel$ns$entity$MatchStatus$$$$;

    static {
        $SwitchMap$net$telnorel$ns$entity$MatchStatus[MatchStatus.PLAYING.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus[MatchStatus.FINISHED.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$ = new int[MatchStatus.values().length];
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$[MatchStatus.PLAYING.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$[MatchStatus.FINISHED.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$ = new int[MatchStatus.values().length];
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$[MatchStatus.PLAYING.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$[MatchStatus.FINISHED.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$$ = new int[MatchStatus.values().length];
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$$[MatchStatus.PLAYING.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$$[MatchStatus.FINISHED.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$$$ = new int[MatchStatus.values().length];
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$$$[MatchStatus.PLAYING.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$$$[MatchStatus.FINISHED.ordinal()] = 2;
    }
}
