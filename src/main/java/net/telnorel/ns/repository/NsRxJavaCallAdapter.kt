/*
 * Wraps each Retrofit call in NsCallEnqueueObservable and turns it into the RxJava type the
 * factory chose.
 */
package net.telnorel.ns.repository

import io.reactivex.BackpressureStrategy
import io.reactivex.plugins.RxJavaPlugins
import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type

class NsRxJavaCallAdapter<R>(private val responseType: Type, private val isBody: Boolean,
                             private val isFlowable: Boolean, private val isSingle: Boolean,
                             private val isMaybe: Boolean, private val isCompletable: Boolean) : CallAdapter<R, Any> {

    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<R>): Any {
        val responseObservable = NsCallEnqueueObservable(call)

        // With isBody set the stream goes through NsBodyObservable; otherwise whole Response
        // objects are emitted.
        val observable = if (isBody) NsBodyObservable(responseObservable) else responseObservable

        when {
            // The factory sets at most one of these flags. With none set, the plain Observable is
            // returned through the RxJava assembly hook, which the conversion operators also
            // apply.
            isFlowable -> return observable.toFlowable(BackpressureStrategy.LATEST)
            isSingle -> return observable.singleOrError()
            isMaybe -> return observable.singleElement()
            isCompletable -> return observable.ignoreElements()
        }
        return RxJavaPlugins.onAssembly(observable)
    }
}
