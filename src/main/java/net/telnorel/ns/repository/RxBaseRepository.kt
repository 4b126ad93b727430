/*
 * Runs an Rx API call synchronously and turns its outcome into an RxRepoResponse holding either
 * data or a RepoError. rxSafeApiCall first gets a Result from rxSafeApiResult, which blocks on the
 * observable and sorts emissions, HTTP errors and other throwables into Success, Fail or Error. It
 * then checks the response body's Status, converts successful bodies with transform, maps each
 * failure to a status and user-facing message, and may post that message as a toast on the main
 * thread.
 */
package net.telnorel.ns.repository

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import io.reactivex.Observable
import net.telnorel.api.DebugLogger
import net.telnorel.api.NSApplication
import net.telnorel.ns.repository.remote.bean.CheckUpdateResponseModel
import net.telnorel.ns.repository.remote.bean.ResponseModelBase
import retrofit2.HttpException
import java.net.UnknownHostException

open class RxBaseRepository {

    private val TAG = "REPO"

    /**
     * Blocks the calling thread until the observable terminates; each callback overwrites result,
     * so the last signal decides the outcome.
     */
    private fun <T: Any> rxSafeApiResult(call: () -> Observable<T>): Result<T> {
        var result : Result<T>? = null
        try {
            val observable = call()
            observable.blockingSubscribe (
                    {
                        result = Result.Success(it)
                    },
                    {
                        if (it is HttpException) {
                            val errorCode = it.code()
                            result = Result.Fail(errorCode)
                        } else {
                            // Throwables that are not Exceptions are wrapped so Result.Error can
                            // hold them.
                            result = Result.Error(it as? Exception ?: Exception(it))
                        }
                    }
            )
            // If the observable completes without emitting, result is still null; the
            // NullPointerException is caught below and returned as Result.Error.
            return result!!
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.Error(e)
        }
    }

    private fun showToast(e : RepoError) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(NSApplication.getInstance(), "${e.message}\n(${e.status})", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * ENTITY is the type MODEL.transform yields and apiDesc only labels log lines; with
     * autoShowErrorToast false, callers see failures only through the returned RepoError.
     */
    fun <ENTITY, MODEL: ResponseModelBase<ENTITY>> rxSafeApiCall(call: () -> Observable<MODEL>, apiDesc: String, autoShowErrorToast: Boolean = true): RxRepoResponse<ENTITY>{
        DebugLogger.log(TAG, "API Request : $apiDesc")
        val result = rxSafeApiResult(call)
        var data: Observable<ENTITY>? = null
        var errObj: RepoError? = null
        try {
            when (result) {
                //response body received
                is Result.Success -> {
                    // Status 1 in the body marks success; the transformed body is wrapped in a
                    // single-item Observable.
                    if (result.data.Status == 1) {
                        DebugLogger.log(TAG, "API($apiDesc) success\n${result.data}")
                        data = Observable.just(result.data.transform())
                    }
                    else if (result.data is CheckUpdateResponseModel && (result.data as CheckUpdateResponseModel).isValid()) {
                        DebugLogger.log(TAG, "API($apiDesc) success\n${result.data}")
                        val response = (result.data as CheckUpdateResponseModel)
                        data = Observable.just(response.transform() as ENTITY)
                    } else {
                        DebugLogger.log(TAG, "API($apiDesc) not success\n(${result.data.Status})${result.data.ErrMsg}")
                        // Bodies that report failure keep the server's own Status and ErrMsg.
                        errObj = RepoError(result.data.Status, result.data.ErrMsg)
                    }
                }
                //HTTP error status
                is Result.Fail -> {
                    DebugLogger.log(TAG, "API($apiDesc) fail\n Status code : ${result.errorCode}")
                    // HTTP failures keep the HTTP status code with a fixed message.
                    errObj = RepoError( result.errorCode, "服务器异常，请稍候重整试试")
                }
                //exception
                is Result.Error -> {
                    DebugLogger.log(TAG, "API($apiDesc) error\n${result.exception}")
                    // Exceptions get status -1; an UnknownHostException gets its own message,
                    // distinct from all other exceptions.
                    errObj = when (result.exception) {
                        is UnknownHostException -> RepoError(-1, "您尚未连接互联网")
                        else -> RepoError(-1, "啊哦，連線发生不明错误，请稍候重整试试")
                    }
                }
            }
        } catch (e: Exception) {//error
            // Catches anything thrown while checking or transforming the body, such as inside
            // transform, and clears data.
            DebugLogger.log(TAG, "API($apiDesc) error(Local)\n$e")
            errObj = RepoError(-1, "啊哦，发生不明错误，请稍候重整试试")
            data = null
        }

        // Only Fail and Error results toast; a Success whose body reported failure, or whose
        // transform threw, returns its error silently.
        if (result !is Result.Success && errObj != null && autoShowErrorToast){ showToast(errObj) }
        return RxRepoResponse(data, errObj)
    }
}
