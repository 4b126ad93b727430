/*
 * Six static methods forward their arguments unchanged to static methods of the superclass j_2 and
 * return the result; the Iterator overload goes to h_2 instead. The nine-argument a passes mask
 * and marker through exactly as given.
 */
package kotlin.z;

import java.util.Iterator;
import java.util.List;

public final class e extends j_2 {
   public static <T> List<T> c(d<? extends T> $receiver) {
      return j_2.c($receiver);
   }

   public static <T> d<T> a(Iterator<? extends T> $receiver) {
      return h_2.a($receiver);
   }

   public static <T> d<T> a(d<? extends T> $receiver, int n) {
      return j_2.a($receiver, n);
   }

   public static <T, R> d<R> a(d<? extends T> $receiver, kotlin.v.c.b<? super T, ? extends R> transform) {
      return j_2.a($receiver, transform);
   }

   public static String a(d $receiver, CharSequence first, CharSequence second, CharSequence third, int count, CharSequence fourth, kotlin.v.c.b transform, int mask, Object marker) {
      return j_2.a($receiver, first, second, third, count, fourth, transform, mask, marker);
   }

   public static <T> Iterable<T> b(d<? extends T> $receiver) {
      return j_2.b($receiver);
   }
}
