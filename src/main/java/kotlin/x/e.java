/*
 * Exposes nine public static overloads, each forwarding its arguments unchanged to the same-named
 * static method of the superclass h_2 and returning that result, so callers reach those methods
 * through class e with no added logic.
 */
package kotlin.x;

public final class e extends h_2 {
   public static float a(float value, float other) {
      return h_2.a(value, other);
   }

   public static int a(int value, int other) {
      return h_2.a(value, other);
   }

   public static int a(int value, int lower, int upper) {
      return h_2.a(value, lower, upper);
   }

   public static long a(long value, long other) {
      return h_2.a(value, other);
   }

   public static int b(int a, int b) {
      return h_2.b(a, b);
   }

   public static long b(long a, long b) {
      return h_2.b(a, b);
   }

   public static b c(int $receiver, int that) {
      return h_2.c($receiver, that);
   }

   public static d d(int $receiver, int to) {
      return h_2.d($receiver, to);
   }

   public static b a(b $receiver, int step) {
      return h_2.a($receiver, step);
   }
}
