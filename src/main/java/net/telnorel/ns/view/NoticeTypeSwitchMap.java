/*
 * Holds two lookup tables that turn a NoticeType constant into a small case number by indexing
 * with its ordinal(). Each table has one slot per constant and is filled once when the class
 * initializes. Constants that are not listed keep Java's default int value of 0. The two tables
 * number different sets of constants, so FORUM_PAGE reads 6 in the first table and 2 in the
 * second.
 */
package net.telnorel.ns.view;

import net.telnorel.ns.entity.NoticeType;

public final class NoticeTypeSwitchMap {
    public static final int[] $SwitchMap$net$telnorel$ns$entity$NoticeType = new int[NoticeType.values().length];
    /**
     * This field has no initializer, so it is a blank final. The static block must allocate it
     * before any of its entries are written, or the class does not compile.
     */
    public static final int[] $SwitchMap$net$telnorel$ns$entity$NoticeType$;

    static {
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.ARTICLE.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.WEB_PAGE.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.WEB_SHARE.ordinal()] = 3;
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.TOPIC.ordinal()] = 4;
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.MATCH.ordinal()] = 5;
        $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.FORUM_PAGE.ordinal()] = 6;
        $SwitchMap$net$telnorel$ns$entity$NoticeType$ = new int[NoticeType.values().length];
        $SwitchMap$net$telnorel$ns$entity$NoticeType$[NoticeType.FORUM_PAGE_REPLY.ordinal()] = 1;
        $SwitchMap$net$telnorel$ns$entity$NoticeType$[NoticeType.FORUM_PAGE.ordinal()] = 2;
        $SwitchMap$net$telnorel$ns$entity$NoticeType$[NoticeType.LIKE_FORUM_POST.ordinal()] = 3;
        $SwitchMap$net$telnorel$ns$entity$NoticeType$[NoticeType.LIKE_FORUM_REPLY.ordinal()] = 4;
        $SwitchMap$net$telnorel$ns$entity$NoticeType$[NoticeType.ARTICLE_PAGE_REPLY.ordinal()] = 5;
        $SwitchMap$net$telnorel$ns$entity$NoticeType$[NoticeType.LIKE_NEWS_REPLY.ordinal()] = 6;
    }
}
