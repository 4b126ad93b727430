/*
 * Holds four MatchStatus tables and five League tables, all filled in one static block when the
 * class initializes. Every MatchStatus table numbers PREPARED 1, PLAYING 2 and FINISHED 3. Every
 * League table numbers NBA 1 and CBA 2 and leaves other leagues at 0. The static block assigns the
 * tables in the order the fields are declared, and each array is allocated before its own entries
 * are set.
 */
package net.telnorel.ns.view.match.detail;

import net.telnorel.ns.entity.MatchStatus;

public final class MatchStatusFullSwitchMap {
    /**
     * Only this table is created in its declaration. The other eight are blank finals assigned in
     * the static block.
     */
    public static final int[] $SwitchMap$net$telnorel$ns$entity$MatchStatus = new int[MatchStatus.values().length];
    public static final int[] $SwitchMap$net$telnorel$ns$entity$MatchStatus$;
    /**
     * The League arrays are sized from net.telnorel.api.League, which is written fully qualified
     * because only MatchStatus is imported.
     */
    public static final int[] $SwitchMap$net$telnorel$ns$League;
    public static final int[] $SwitchMap$net$telnorel$ns$League$;
    public static final int[] $SwitchMap$net$telnorel$ns$League$$;
    public static final int[] $SwitchMap$net$telnorel$ns$entity$MatchStatus$$;
    public static final int[] $SwitchMap$net$telnorel$ns$League$$$;
    public static final int[] $SwitchMap$net$telnorel$ns$League$$$$;
    public static final int[] $SwitchMap$net$telnorel$ns$entity$MatchStatus$$$;

    static {
        $SwitchMap$net$telnorel$ns$entity$MatchStatus[MatchStatus.PREPARED.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus[MatchStatus.PLAYING.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus[MatchStatus.FINISHED.ordinal()] = 3;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$ = new int[MatchStatus.values().length];
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$[MatchStatus.PREPARED.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$[MatchStatus.PLAYING.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$[MatchStatus.FINISHED.ordinal()] = 3;
        // The size is League.values().length, so any League ordinal is a valid index. Unlisted
        // leagues, such as LA_LIGA, read 0.
        $SwitchMap$net$telnorel$ns$League = new int[net.telnorel.api.League.values().length];
        $SwitchMap$net$telnorel$ns$League[net.telnorel.api.League.NBA.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$League[net.telnorel.api.League.CBA.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$League$ = new int[net.telnorel.api.League.values().length];
        $SwitchMap$net$telnorel$ns$League$[net.telnorel.api.League.NBA.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$League$[net.telnorel.api.League.CBA.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$League$$ = new int[net.telnorel.api.League.values().length];
        $SwitchMap$net$telnorel$ns$League$$[net.telnorel.api.League.NBA.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$League$$[net.telnorel.api.League.CBA.ordinal()] = 2;
        // Each allocation has to come before that table's writes, because indexing a blank final
        // before it is assigned does not compile.
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$ = new int[MatchStatus.values().length];
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$[MatchStatus.PREPARED.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$[MatchStatus.PLAYING.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$[MatchStatus.FINISHED.ordinal()] = 3;
        $SwitchMap$net$telnorel$ns$League$$$ = new int[net.telnorel.api.League.values().length];
        $SwitchMap$net$telnorel$ns$League$$$[net.telnorel.api.League.NBA.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$League$$$[net.telnorel.api.League.CBA.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$League$$$$ = new int[net.telnorel.api.League.values().length];
        $SwitchMap$net$telnorel$ns$League$$$$[net.telnorel.api.League.NBA.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$League$$$$[net.telnorel.api.League.CBA.ordinal()] = 2;
        // This is the last table and uses the same 1 to 3 numbering. For instance,
        // FINISHED.ordinal() holds 3 here, whereas home.MatchStatusSwitchMap holds 2 for FINISHED.
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$$ = new int[MatchStatus.values().length];
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$$[MatchStatus.PREPARED.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$$[MatchStatus.PLAYING.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$entity$MatchStatus$$$[MatchStatus.FINISHED.ordinal()] = 3;
    }
}
