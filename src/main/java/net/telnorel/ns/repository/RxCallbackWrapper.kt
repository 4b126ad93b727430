package net.telnorel.ns.repository

import i.a.c0.c
import io.reactivex.Observable
import net.telnorel.ns.repository.remote.bean.ResponseModelBase

abstract class RxCallbackWrapper<T : ResponseModelBase<T>> : c<T>() {

    /**
     * Each emitted model is transformed and handed on wrapped in a single-item Observable.
     */
    override fun onNext(t: T) {
        onSuccess(Observable.just(t.transform()))
    }

    override fun onError(e: Throwable) {
        // errors are ignored here
    }

    abstract fun onSuccess(data: Any)
}
