/*
 * Tells Retrofit which RxJava return types of service methods it can adapt, and builds an
 * NsRxJavaCallAdapter set up from the declared type. Completable, Observable, Flowable, Single and
 * Maybe are accepted. Any other raw type returns null, so Retrofit keeps looking through its other
 * factories.
 */
package net.telnorel.ns.repository

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class NsRxCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {

        val rawType = CallAdapter.Factory.getRawType(returnType)

        if (rawType == Completable::class.java) {
            // Completable carries no value, so the response type is Void and only the
            // isCompletable flag is set.
            return NsRxJavaCallAdapter<Any>(Void::class.java, false, false, false, false, true)
        }
        val isFlowable = rawType == Flowable::class.java
        val isSingle = rawType == Single::class.java
        val isMaybe = rawType == Maybe::class.java
        if (rawType != Observable::class.java && !isFlowable && !isSingle && !isMaybe) {
            return null
        }
        // A raw Observable or Single with no type argument gives no response type to convert to,
        // so it fails at once.
        if (returnType !is ParameterizedType) {
            val name = if (isFlowable)
                "Flowable"
            else if (isSingle)
                "Single"
            else if (isMaybe)
                "Maybe"
            else
                "Observable"
            throw IllegalStateException(name + "return type must be parameterized as " + name + "<Foo> or " + name + "<? extends Foo>")
        }
        // Example: Single<Response<User>> gives Response<User> here, then User below with isBody
        // false, while Single<User> stops at User with isBody true.
        var responseType = CallAdapter.Factory.getParameterUpperBound(0, returnType)
        val rawObservableType = CallAdapter.Factory.getRawType(responseType)
        val isBody: Boolean
        if (rawObservableType == Response::class.java) {
            check(responseType is ParameterizedType) { "Response must be parameterized as Response<Foo> or Response<? extends Foo>" }
            responseType = CallAdapter.Factory.getParameterUpperBound(0, responseType)
            isBody = false
        } else {
            isBody = true
        }

        return NsRxJavaCallAdapter<Any>(responseType, isBody, isFlowable, isSingle, isMaybe, false)
    }

    companion object {

        fun create(): NsRxCallAdapterFactory {
            return NsRxCallAdapterFactory()
        }
    }
}
