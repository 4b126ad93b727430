/*
 * Holds one table, indexed by a.c ordinal, that gives each of the five listed constants a case
 * number from 1 to 5; any other ordinal keeps 0, which matches no case.
 */
package kotlinx.coroutines.d2;

public final class b {
   // Ordinal lookup table for switch statements over the worker state enum.
   public static final int[] $SwitchMap$kotlinx$coroutines$d2$a$c = new int[a.c.values().length];

   static {
      $SwitchMap$kotlinx$coroutines$d2$a$c[a.c.PARKING.ordinal()] = 1;
      $SwitchMap$kotlinx$coroutines$d2$a$c[a.c.BLOCKING.ordinal()] = 2;
      $SwitchMap$kotlinx$coroutines$d2$a$c[a.c.CPU_ACQUIRED.ordinal()] = 3;
      $SwitchMap$kotlinx$coroutines$d2$a$c[a.c.RETIRING.ordinal()] = 4;
      $SwitchMap$kotlinx$coroutines$d2$a$c[a.c.TERMINATED.ordinal()] = 5;
   }
}
