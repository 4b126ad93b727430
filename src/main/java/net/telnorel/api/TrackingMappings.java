/*
 * Holds seven ordinal lookup tables, each built once when the class initializes: four over
 * TrackingUtil.AudioEvent, two over TrackingUtil.AudioPageType and one over NoticeType. Each table
 * stores a case number for each listed constant, starting at 1, and leaves every unlisted ordinal
 * at 0. The static block must allocate each array before filling it, while the first table is
 * allocated at its declaration instead.
 */
package net.telnorel.api;

import net.telnorel.ns.entity.NoticeType;

public final class TrackingMappings {
   // Ordinal lookup tables for switch statements over the tracking and notice enums.
   public static final int[] $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction = new int[TrackingUtil.AudioEvent.values().length];
   /**
    * Declared without an initializer, so each of these six finals is assigned exactly once in the
    * static block.
    */
   public static final int[] $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction$;
   public static final int[] $SwitchMap$net$telnorel$ns$TrackingUtil$NewsPage;
   public static final int[] $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction$$;
   public static final int[] $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction$$$;
   public static final int[] $SwitchMap$net$telnorel$ns$TrackingUtil$NewsPage$;
   public static final int[] $SwitchMap$net$telnorel$ns$entity$NoticeType;

   static {
      // PLAY, PAUSE and STOP get 1, 2 and 3 here and in the three other AudioEvent tables, which
      // are separate arrays with the same contents.
      $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction[TrackingUtil.AudioEvent.PLAY.ordinal()] = 1;
      $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction[TrackingUtil.AudioEvent.PAUSE.ordinal()] = 2;
      $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction[TrackingUtil.AudioEvent.STOP.ordinal()] = 3;
      $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction$ = new int[TrackingUtil.AudioEvent.values().length];
      $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction$[TrackingUtil.AudioEvent.PLAY.ordinal()] = 1;
      $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction$[TrackingUtil.AudioEvent.PAUSE.ordinal()] = 2;
      $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction$[TrackingUtil.AudioEvent.STOP.ordinal()] = 3;
      // Example: NEWS_DETAIL gives 2 in this table and in NewsPage$; any other AudioPageType
      // constant stays 0.
      $SwitchMap$net$telnorel$ns$TrackingUtil$NewsPage = new int[TrackingUtil.AudioPageType.values().length];
      $SwitchMap$net$telnorel$ns$TrackingUtil$NewsPage[TrackingUtil.AudioPageType.NEWS_LIST.ordinal()] = 1;
      $SwitchMap$net$telnorel$ns$TrackingUtil$NewsPage[TrackingUtil.AudioPageType.NEWS_DETAIL.ordinal()] = 2;
      $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction$$ = new int[TrackingUtil.AudioEvent.values().length];
      $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction$$[TrackingUtil.AudioEvent.PLAY.ordinal()] = 1;
      $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction$$[TrackingUtil.AudioEvent.PAUSE.ordinal()] = 2;
      $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction$$[TrackingUtil.AudioEvent.STOP.ordinal()] = 3;
      $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction$$$ = new int[TrackingUtil.AudioEvent.values().length];
      $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction$$$[TrackingUtil.AudioEvent.PLAY.ordinal()] = 1;
      $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction$$$[TrackingUtil.AudioEvent.PAUSE.ordinal()] = 2;
      $SwitchMap$net$telnorel$ns$TrackingUtil$PlayerAction$$$[TrackingUtil.AudioEvent.STOP.ordinal()] = 3;
      $SwitchMap$net$telnorel$ns$TrackingUtil$NewsPage$ = new int[TrackingUtil.AudioPageType.values().length];
      $SwitchMap$net$telnorel$ns$TrackingUtil$NewsPage$[TrackingUtil.AudioPageType.NEWS_LIST.ordinal()] = 1;
      $SwitchMap$net$telnorel$ns$TrackingUtil$NewsPage$[TrackingUtil.AudioPageType.NEWS_DETAIL.ordinal()] = 2;
      // The six notice types map to 1 to 6 in the order listed, so MATCH gives 3; NoticeType
      // constants not listed stay 0.
      $SwitchMap$net$telnorel$ns$entity$NoticeType = new int[NoticeType.values().length];
      $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.ARTICLE.ordinal()] = 1;
      $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.WEB_PAGE.ordinal()] = 2;
      $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.MATCH.ordinal()] = 3;
      $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.FORUM_PAGE.ordinal()] = 4;
      $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.TOPIC.ordinal()] = 5;
      $SwitchMap$net$telnorel$ns$entity$NoticeType[NoticeType.WEB_SHARE.ordinal()] = 6;
   }
}
