/*
 * Table indexed by ContentType.ordinal(): TEXT gives 1 and IMAGE gives 2. Unlisted constants stay
 * at 0 after class initialization.
 */
package net.telnorel.ns.view.article;

import net.telnorel.api.ContentType;

public final class ContentTypeSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$ContentType = new int[ContentType.values().length];

    static {
        $SwitchMap$net$telnorel$ns$ContentType[ContentType.TEXT.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$ContentType[ContentType.IMAGE.ordinal()] = 2;
    }
}
