/*
 * Rx consumer that accepts an Int result and does nothing with it.
 */
package net.telnorel.ns.view.forum

import io.reactivex.functions.Consumer

object IgnoreIntegerConsumer : Consumer<Int> {
    override fun accept(t: Int?) {

    }

}
