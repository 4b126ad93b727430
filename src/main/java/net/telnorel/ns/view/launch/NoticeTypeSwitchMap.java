/*
 * Numbers NoticeType in its own order: ARTICLE 1, WEB_PAGE 2, TOPIC 3, MATCH 4, NONE 5. Unlike the
 * view-package table, WEB_SHARE and FORUM_PAGE are not set here and read 0, and TOPIC reads 3
 * rather than 4.
 */
package net.telnorel.ns.view.launch;

import net.telnorel.ns.entity.NoticeType;

public final class NoticeTypeSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$entity$NoticeType = new int[NoticeType.values().length];

    static {
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.ARTICLE.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.WEB_PAGE.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.TOPIC.ordinal()] = 3;
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.MATCH.ordinal()] = 4;
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.NONE.ordinal()] = 5;
    }
}
