package net.telnorel.ns.view.article;

/**
 * Maps MATCHPAGE, PLAYERPAGE and TEAMPAGE to 1, 2 and 3. Any other EntityPageType constant reads
 * 0.
 */
public final class EntityPageTypeSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$view$article$EntityPageType = new int[EntityPageType.values().length];

    static {
        $SwitchMap$net$telnorel$ns$view$article$EntityPageType[EntityPageType.MATCHPAGE.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$view$article$EntityPageType[EntityPageType.PLAYERPAGE.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$view$article$EntityPageType[EntityPageType.TEAMPAGE.ordinal()] = 3;
    }
}
