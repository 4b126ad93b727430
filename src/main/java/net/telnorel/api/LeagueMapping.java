/*
 * Builds one table indexed by League ordinal that assigns the nine listed leagues case numbers 1
 * to 9 in the order shown; any other League constant keeps 0, which matches no case.
 */
package net.telnorel.api;

public final class LeagueMapping {
   // Ordinal lookup table for switch statements over League.
   public static final int[] $SwitchMap$net$telnorel$ns$League = new int[League.values().length];

   static {
      $SwitchMap$net$telnorel$ns$League[League.NBA.ordinal()] = 1;
      $SwitchMap$net$telnorel$ns$League[League.FIBA.ordinal()] = 2;
      $SwitchMap$net$telnorel$ns$League[League.CBA.ordinal()] = 3;
      $SwitchMap$net$telnorel$ns$League[League.LA_LIGA.ordinal()] = 4;
      $SwitchMap$net$telnorel$ns$League[League.SERIE_A.ordinal()] = 5;
      $SwitchMap$net$telnorel$ns$League[League.PREMIER.ordinal()] = 6;
      $SwitchMap$net$telnorel$ns$League[League.BUNDESLIGA.ordinal()] = 7;
      $SwitchMap$net$telnorel$ns$League[League.FRAD1.ordinal()] = 8;
      $SwitchMap$net$telnorel$ns$League[League.K.ordinal()] = 9;
   }
}
