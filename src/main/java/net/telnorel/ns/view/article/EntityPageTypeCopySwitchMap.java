/*
 * Gives the same numbering as EntityPageTypeSwitchMap in this package, indexed by
 * PageType.ordinal(): MATCHPAGE 1, PLAYERPAGE 2, TEAMPAGE 3. Other PageType constants keep 0.
 */
package net.telnorel.ns.view.article;

public final class EntityPageTypeCopySwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$view$article$EntityPageType = new int[PageType.values().length];

    static {
        $SwitchMap$net$telnorel$ns$view$article$EntityPageType[PageType.MATCHPAGE.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$view$article$EntityPageType[PageType.PLAYERPAGE.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$view$article$EntityPageType[PageType.TEAMPAGE.ordinal()] = 3;
    }
}
