/*
 * Four static a overloads pass their arguments straight to the matching j1.a methods; the two
 * taking an f1 return its r result, and the two taking a context and CancellationException return
 * nothing.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

public final class i1 {
   public static final r a(f1 $receiver) {
      return j1.a($receiver);
   }

   public static r a(f1 $receiver, int mask, Object marker) {
      return j1.a($receiver, mask, marker);
   }

   public static final void a(kotlin.t.f_2 $receiver, CancellationException cause) {
      j1.a($receiver, cause);
   }

   public static void a(kotlin.t.f_2 $receiver, CancellationException cause, int mask, Object marker) {
      j1.a($receiver, cause, mask, marker);
   }
}
