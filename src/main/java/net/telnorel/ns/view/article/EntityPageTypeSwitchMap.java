package net.telnorel.ns.view.article;

/**
 * Maps MATCHPAGE, PLAYERPAGE and TEAMPAGE to 1, 2 and 3. Any other PageType constant reads
 * 0.
 */
public final class EntityPageTypeSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$view$article$EntityPageType = new int[PageType.values().length];

    static {
        $SwitchMap$net$telnorel$ns$view$article$EntityPageType[PageType.MATCHPAGE.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$view$article$EntityPageType[PageType.PLAYERPAGE.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$view$article$EntityPageType[PageType.TEAMPAGE.ordinal()] = 3;
    }
}
