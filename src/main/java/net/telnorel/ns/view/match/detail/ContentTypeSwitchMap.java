/*
 * Uses the same numbering as the article-package ContentType table: TEXT reads 1 and IMAGE reads
 * 2. Any other ContentType ordinal reads 0.
 */
package net.telnorel.ns.view.match.detail;

import net.telnorel.api.ContentType;

public final class ContentTypeSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$ContentType = new int[ContentType.values().length];

    static {
        $SwitchMap$net$telnorel$ns$ContentType[ContentType.TEXT.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$ContentType[ContentType.IMAGE.ordinal()] = 2;
    }
}
