/*
 * Shared helpers for the logger: one Gson that leaves HTML characters unescaped, one OkHttp client
 * whose logging interceptor prints nothing, and a lookup of the app's own package info.
 */
package telnorel.net.elklogger

import android.content.Context
import android.content.pm.PackageInfo

import com.google.gson.Gson

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

val gson: Gson = Gson().newBuilder().disableHtmlEscaping().create()
val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(
    HttpLoggingInterceptor()
        .apply { level = HttpLoggingInterceptor.Level.NONE }
).build()

fun getAppPackageInfo(context: Context): PackageInfo {
    return context.packageManager.getPackageInfo(context.packageName, 0)
}
