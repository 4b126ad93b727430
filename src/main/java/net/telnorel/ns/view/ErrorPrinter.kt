/*
 * RxJava error consumer that prints each received throwable's stack trace.
 */
package net.telnorel.ns.view

import io.reactivex.functions.Consumer

internal object ErrorPrinter : Consumer<Throwable> {
  override fun accept(it: Throwable) {
    it.printStackTrace()
  }
}
