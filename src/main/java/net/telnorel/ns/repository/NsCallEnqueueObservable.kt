/*
 * Turns a Retrofit Call into an RxJava Observable of Response, sending the request asynchronously
 * and turning failures the server reports into errors. Each subscription clones the call and gives
 * it to RxCallBackWrapper, which is both the observer's Disposable and the Retrofit Callback. A
 * 2xx reply whose body has Status 1, or is a valid CheckUpdateResponseModel, is emitted with
 * onNext and then onComplete. Most other outcomes end in onError with a RetrofitException holding
 * a code and a user-facing message, and disposing cancels the HTTP call.
 */
package net.telnorel.ns.repository

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins
import net.telnorel.api.DebugLogger
import net.telnorel.ns.repository.remote.bean.CheckUpdateResponseModel
import net.telnorel.ns.repository.remote.bean.ResponseModelBase
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.net.HttpURLConnection
import java.net.UnknownHostException

class NsCallEnqueueObservable<T>(private val originalCall: Call<T>) : Observable<Response<T>>() {

    override fun subscribeActual(observer: Observer<in Response<T>>?) {
        // A Retrofit Call can be executed only once, so cloning lets the same Observable be
        // subscribed again, each time with a fresh request.
        val call = originalCall.clone()

        val callback = RxCallBackWrapper(call, observer ?: return)

        // onSubscribe runs before enqueue so the observer can dispose inside onSubscribe, and the
        // check below then skips the request entirely.
        observer.onSubscribe(callback)

        if (!callback.isDisposed()) {
            call.enqueue(callback)
        }
    }

    class RxCallBackWrapper<T>(private val call: Call<T>, private val observer: Observer<in Response<T>>) : Disposable, Callback<T> {

        @Volatile
        private var disposed: Boolean = false

        /**
         * Set once onError or onComplete has been sent, so the catch block below does not signal
         * the observer a second time.
         */
        internal var terminated = false

        private val TAG = "MYREPO"

        private var errorObj: RetrofitException? = null

        override fun dispose() {
            disposed = true
            call.cancel()
        }

        override fun isDisposed(): Boolean {
            return disposed
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (disposed)
                return

            try {
                val code = response.code()
                // Example: codes 200 and 204 take this branch and depend on the body cast, while
                // 404 goes to the else branch and becomes RetrofitException(404, ...).
                if (HttpURLConnection.HTTP_OK <= code && code <= 299) {
                    // A null body, or a body that is not a ResponseModelBase, throws here and is
                    // reported from the catch block as a RetrofitException with code -1.
                    val modelBase = response.body() as ResponseModelBase<*>
                    DebugLogger.log(TAG, "API(${response.raw().request.url}) success\n$modelBase")
                    if (modelBase.Status == 1) {
                        DebugLogger.log(TAG, "API(${response.raw().request.url}) success\n$modelBase")
                        observer.onNext(response)
                    } else if (modelBase is CheckUpdateResponseModel && modelBase.isValid()) {
                        // Reached when Status is not 1 but the body is a CheckUpdateResponseModel
                        // whose isValid() holds, and it is still treated as success.
                        DebugLogger.log(TAG, "API(${response.raw().request.url}) success\n$modelBase")
                        observer.onNext(response)
                    } else {
                        DebugLogger.log(TAG, "API(${response.raw().request.url}) not success\n(${modelBase.Status})${modelBase.ErrMsg}")
                        RetrofitException(modelBase.Status, modelBase.ErrMsg).also {
                            errorObj = it
                            terminated = true
                            observer.onError(it)
                        }
                    }
                } else {
                    terminated = true
                    observer.onError(RetrofitException(response.code(), "啊哦，連線发生不明错误，请稍候重整试试").also { errorObj = it })
                }

                // terminated is set once onError or onComplete is reached, so onComplete never
                // follows onError and an exception after that goes to RxJavaPlugins instead of the
                // observer.
                if (!disposed && !terminated) {
                    terminated = true
                    observer.onComplete()
                }
            } catch (t: Exception) {
                // Fatal errors are rethrown; others go to the observer or to RxJavaPlugins
                Exceptions.throwIfFatal(t)

                if (terminated) {
                    RxJavaPlugins.onError(t)
                } else if (!disposed) {
                    try {
                        observer.onError(RetrofitException(-1, "啊哦，发生不明错误，请稍候重整试试${t.message}").also { errorObj = it })
                    } catch (inner: Throwable) {
                        Exceptions.throwIfFatal(inner)
                        RxJavaPlugins.onError(CompositeException(t, inner))
                    }
                }
            }
        }

        /**
         * A cancelled call, which includes any call ended by dispose(), returns silently.
         * Otherwise an HttpException keeps its HTTP code with a generic server message, and any
         * other throwable goes to the observer unchanged.
         */
        override fun onFailure(call: Call<T>, t: Throwable) {
            if (call.isCanceled())
                return

            try {
                if (t is HttpException) {
                    observer.onError(RetrofitException(t.code(), "服务器异常，请稍候重整试试").also { errorObj = it })
                } else {
                    observer.onError(t)
                }
            } catch (ex: Throwable) {
                if (t is UnknownHostException) {
                    RetrofitException(-1, "您尚未连接互联网").also {
                        errorObj = it
                    }
                } else {
                    RetrofitException(-1, "啊哦，連線发生不明错误，请稍候重整试试").also {
                        errorObj = it
                    }
                }
                // If the observer threw while handling the error, a fatal exception is rethrown;
                // otherwise both throwables go to RxJavaPlugins as a CompositeException.
                Exceptions.throwIfFatal(ex)
                RxJavaPlugins.onError(CompositeException(t, ex))
            }
        }
    }
}
