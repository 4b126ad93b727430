/*
 * Observer base that transforms each emitted model and hands the result, wrapped in a single-item
 * Observable, to onSuccess.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import net.telnorel.ns.repository.remote.bean.ResponseModelBase

abstract class RxCallbackWrapper<T : ResponseModelBase<T>> : DisposableObserver<T>() {

    override fun onNext(t: T) {
        onSuccess(Observable.just(t.transform()))
    }

    override fun onError(e: Throwable) {
        // errors are ignored here
    }

    /**
     * The Observable arrives typed as Any, so implementations must cast it.
     */
    abstract fun onSuccess(data: Any)
}
