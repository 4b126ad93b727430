/*
 * Turns an ArticleFilter into a case number through its ordinal: NONE is 1, NORMAL is 2 and AUDIO
 * is 3. The array has one slot per constant, so unlisted constants read 0.
 */
package net.telnorel.ns.view.home;

import net.telnorel.ns.entity.ArticleFilter;

public final class ArticleFilterSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$entity$ArticleFilter = new int[ArticleFilter.values().length];

    static {
        $SwitchMap$net$telnorel$ns$entity$ArticleFilter[ArticleFilter.NONE.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$ArticleFilter[ArticleFilter.NORMAL.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$entity$ArticleFilter[ArticleFilter.AUDIO.ordinal()] = 3;
    }
}
