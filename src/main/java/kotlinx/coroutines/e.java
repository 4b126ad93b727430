/*
 * Four static a overloads forward unchanged to other classes: the two taking an e0 receiver go to
 * g_2 and return an f1, and the two taking only a context and block go to f_2.
 */
package kotlinx.coroutines;

public final class e {
   public static final f1 a(e0 $receiver, kotlin.t.f_2 context, h0 start,
         kotlin.v.c.c<? super e0, ? super kotlin.t.c<? super kotlin.q>, ? extends Object> block) {
      return g_2.a($receiver, context, start, block);
   }

   public static f1 a(e0 $receiver, kotlin.t.f_2 context, h0 start, kotlin.v.c.c block, int mask, Object marker) {
      return g_2.a($receiver, context, start, block, mask, marker);
   }

   /**
    * InterruptedException is declared here and on the four-argument overload, so callers of either
    * must handle it.
    */
   public static final <T> T a(kotlin.t.f_2 context,
         kotlin.v.c.c<? super e0, ? super kotlin.t.c<? super T>, ? extends Object> block) throws InterruptedException {
      return f_2.a(context, block);
   }

   public static Object a(kotlin.t.f_2 context, kotlin.v.c.c block, int mask, Object marker) throws InterruptedException {
      return f_2.a(context, block, mask, marker);
   }
}
