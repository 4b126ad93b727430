/*
 * Wraps a synchronous Retrofit call into a RepoResponse that carries either the transformed entity
 * or a RepoError. safeApiCall runs the request through safeApiResult, which sorts the outcome into
 * Success, Fail (non-2xx HTTP code) or Error (any thrown exception). It then maps each case to
 * data or to an error code and message. Fail and Error outcomes can also surface as a Toast posted
 * to the main thread, and every step is logged through DebugLogger under TAG.
 */
package net.telnorel.ns.repository

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.net.UnknownHostException
import net.telnorel.api.DebugLogger
import net.telnorel.api.NSApplication
import net.telnorel.ns.repository.remote.bean.CheckUpdateResponseModel
import net.telnorel.ns.repository.remote.bean.ResponseModelBase
import retrofit2.Call
import retrofit2.Response

open class BaseRepository {
    companion object {
        val TAG = "REPO"
    }

    /**
     * Call.execute blocks the current thread, so callers must run this off the Android main
     * thread; a 2xx response with a null body throws here and is caught below, becoming
     * Result.Error.
     */
    private fun <T> safeApiResult(call: () -> Call<T>): Result<T> {
        return try {
            val response = call().execute()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null)
                    Result.Success(body)
                else
                    throw NullPointerException()
            } else {
                Result.Fail(response.code())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Result.Error(e)
        }
    }

    private fun showToast(error: RepoError) {
        // Posting to the main looper lets a background caller show the Toast.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(NSApplication.getInstance(), error.message + "\n(" + error.status + ")", Toast.LENGTH_SHORT).show()
        }
    }

    fun <ENTITY, MODEL : ResponseModelBase<ENTITY>> safeApiCall(
        call: () -> Call<MODEL>,
        apiDesc: String,
        showError : Boolean = true
    ): RepoResponse<ENTITY> {
        DebugLogger.log(TAG, "API Request : $apiDesc")
        var data: ENTITY?
        var repoError: RepoError? = null
        val result = safeApiResult(call)
        try {
            when (result) {
                is Result.Success -> {
                    // Status 1 is treated as success; transform turns the response model into
                    // ENTITY.
                    if (result.data.Status == 1) {
                        DebugLogger.log(TAG, "API($apiDesc) success\n" + result.data.toString())
                        data = result.data.transform()
                    } else if (result.data is CheckUpdateResponseModel &&
                            (result.data as CheckUpdateResponseModel).isValid()) {
                        DebugLogger.log(TAG, "API($apiDesc) success\n" + result.data.toString())
                        data = (result.data as CheckUpdateResponseModel).transform() as ENTITY
                    } else {
                        DebugLogger.log(TAG, "API($apiDesc) not success\n" + "(${result.data.Status})${result.data.ErrMsg}")
                        data = null
                        repoError = RepoError(result.data.Status, result.data.ErrMsg)
                    }
                }
                is Result.Fail -> {
                    DebugLogger.log(TAG, "API($apiDesc) fail\n Status code : " + result.errorCode)
                    data = null
                    repoError = RepoError(result.errorCode, "服务器异常，请稍候重整试试")
                }
                is Result.Error -> {
                    DebugLogger.log(TAG, "API($apiDesc) error\n${result.exception}")
                    data = null
                    repoError = if (result.exception is UnknownHostException) {
                        RepoError(-1, "您尚未连接互联网")
                    } else {
                        RepoError(-1, "啊哦，連線发生不明错误，请稍候重整试试")
                    }
                }
            }
        } catch (e: Exception) {
            DebugLogger.log(TAG, "API($apiDesc) error(Local)\n$e")
            data = null
            repoError = RepoError(-1, "啊哦，发生不明错误，请稍候重整试试")
        }
        // Only Fail and Error results raise a Toast; a non-1 Status or a local exception on a 2xx
        // response is returned without one.
        if (result !is Result.Success && repoError != null && showError) {
            showToast(repoError)
        }
        return RepoResponse(data, repoError)
    }

}
