package net.telnorel.ns.view.home;

import net.telnorel.ns.entity.NoticeType;

/**
 * Has the same six entries as the first table in net.telnorel.ns.view.NoticeTypeSwitchMap.
 * FORUM_PAGE_REPLY and the like notice types read 0 here.
 */
public final class NoticeTypeSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$entity$NoticeType = new int[NoticeType.values().length];

    static {
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.ARTICLE.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.WEB_PAGE.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.WEB_SHARE.ordinal()] = 3;
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.TOPIC.ordinal()] = 4;
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.MATCH.ordinal()] = 5;
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.FORUM_PAGE.ordinal()] = 6;
    }
}
