/*
 * Turns an Observable of Retrofit Responses into one of their bodies. subscribeActual wraps each
 * observer in a BodyObserver, which forwards the subscription and passes on successful bodies. The
 * first unsuccessful response is turned into onError. From then on a terminated flag keeps the
 * upstream onComplete from reaching the observer.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins
import retrofit2.HttpException
import retrofit2.Response

/**
 * Unwraps each Response from upstream into its body. A response that is not successful becomes
 * an HttpException.
 */
class NsBodyObservable<T>(private val upstream: Observable<Response<T>>) : Observable<T>() {

    override fun subscribeActual(observer: Observer<in T>) {
        upstream.subscribe(BodyObserver(observer))
    }

    private class BodyObserver<R>(private val observer: Observer<in R>) : Observer<Response<R>> {

        private var terminated = false

        override fun onSubscribe(d: Disposable) {
            observer.onSubscribe(d)
        }

        override fun onNext(response: Response<R>) {
            if (response.isSuccessful) {
                // The body must be non-null here; otherwise !! throws.
                observer.onNext(response.body()!!)
            } else {
                // Set before onError, so any later onComplete is dropped and any later onError
                // goes to RxJavaPlugins.
                terminated = true
                val t = HttpException(response)
                try {
                    observer.onError(t)
                } catch (inner: Throwable) {
                    // Fatal errors are rethrown. Others are reported to RxJavaPlugins together
                    // with the HttpException.
                    Exceptions.throwIfFatal(inner)
                    RxJavaPlugins.onError(CompositeException(t, inner))
                }
            }
        }

        override fun onComplete() {
            if (!terminated) {
                observer.onComplete()
            }
        }

        override fun onError(e: Throwable) {
            // After an HttpException has been sent, a later error can only go to RxJavaPlugins.
            if (!terminated) {
                observer.onError(e)
            } else {
                RxJavaPlugins.onError(AssertionError("onError after termination").initCause(e))
            }
        }
    }
}
