/*
 * Builds, on first access, the networking stack every repository shares: one OkHttpClient with
 * header, encryption and logging interceptors, two Retrofit instances on top of it, and repository
 * objects that wrap the generated API interfaces. Both Retrofit instances use Gson conversion and
 * NsRxCallAdapterFactory, so API methods return the Rx types that factory adapts, and they differ
 * only in base URL. Everything is assigned in init in dependency order: client first, then
 * Retrofit instances, then APIs and repositories.
 */
package net.telnorel.ns.repository

import telnorel.net.elklogger.interceptor.LogInterceptor
import net.telnorel.api.BuildConfig
import net.telnorel.api.DeviceIdentity
import net.telnorel.ns.repository.remote.AUApi
import net.telnorel.ns.repository.remote.AccountApi
import net.telnorel.ns.repository.remote.CMSApi
import net.telnorel.ns.repository.remote.EntityApi
import net.telnorel.ns.repository.remote.FacebookApi
import net.telnorel.ns.repository.remote.ForumApi
import net.telnorel.ns.repository.remote.GoogleApi
import net.telnorel.ns.repository.remote.MatchApi
import net.telnorel.ns.repository.remote.MyForumApi
import net.telnorel.ns.repository.remote.MyMatchApi
import net.telnorel.ns.repository.remote.MyStatApi
import net.telnorel.ns.repository.remote.QqApi
import net.telnorel.ns.repository.remote.StatApi
import net.telnorel.ns.repository.remote.SystemApi
import net.telnorel.ns.repository.remote.WechatApi
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.RequestEncryptInterceptor
import net.telnorel.api.getApiUrl
import net.telnorel.api.getServerUrl

object RepoCore {
    private val okHttpClient: OkHttpClient
    private val retrofit: Retrofit
    private val auRetrofit: Retrofit
    val cmsApi: CMSApi
    /**
     * The repositories declared var can be reassigned after init, while those declared val stay
     * fixed.
     */
    var accountRepo: AccountRepo
    var cmsRepo: CMSRepo
    var matchRepo: MatchRepo
    var rosterRepo: RosterRepo
    var systemRepo: SystemRepo
    var statRepo: StatRepo
    var auRepo: AURepo
    var wechatRepo: WechatRepo
    val localStorageRepo: LocalStorageRepo
    val forumRepo: ForumRepo
    val qqRepo: QqRepo
    val googleRepo: GoogleRepo
    val facebookRepo: FacebookRepo

    init {
        var builder = OkHttpClient().newBuilder()
        // Application interceptors run in the order they are added, so the JSON headers set here
        // are already on the request when RequestEncryptInterceptor and the loggers see it.
        builder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val requestBuilder = chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Accept", "application/json")
                return chain.proceed(requestBuilder.build())
            }
        })
        builder.addInterceptor(RequestEncryptInterceptor())
        // The hashed user id is passed as a lambda, so it is read each time the interceptor calls
        // it rather than fixed at init.
        builder.addInterceptor(LogInterceptor { DeviceIdentity.hashedUserId }.apply {
            // Both loggers follow BuildConfig.IS_LOG_ENABLE, logging full bodies when it is set
            // and nothing otherwise.
            level = if (BuildConfig.IS_LOG_ENABLE) LogInterceptor.Level.BODY else LogInterceptor.Level.NONE
            category("china")
            tag("token")
        })
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = if (BuildConfig.IS_LOG_ENABLE) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }
        builder.addInterceptor(loggingInterceptor)
        okHttpClient = builder.build()
        var retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.client(okHttpClient)
        retrofitBuilder.baseUrl(getServerUrl())
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        retrofitBuilder.addCallAdapterFactory(NsRxCallAdapterFactory.create())
        retrofit = retrofitBuilder.build()

        // The second Retrofit instance reuses the same client and factories but targets
        // getApiUrl(), and only AURepo is built from it.
        retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.client(okHttpClient)
        retrofitBuilder.baseUrl(getApiUrl())
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        retrofitBuilder.addCallAdapterFactory(NsRxCallAdapterFactory.create())
        auRetrofit = retrofitBuilder.build()

        accountRepo = AccountRepo(retrofit.create(AccountApi::class.java))
        cmsApi = retrofit.create(CMSApi::class.java)
        cmsRepo = CMSRepo(cmsApi)
        // The match, stat and forum APIs reach their repositories through the MyMatchApi,
        // MyStatApi and MyForumApi wrappers. The rest are passed in directly, and LocalStorageRepo
        // takes no API.
        matchRepo = MatchRepo(MyMatchApi(retrofit.create(MatchApi::class.java)))
        rosterRepo = RosterRepo(retrofit.create(EntityApi::class.java))
        systemRepo = SystemRepo(retrofit.create(SystemApi::class.java))
        statRepo = StatRepo(MyStatApi(retrofit.create(StatApi::class.java)))
        auRepo = AURepo(auRetrofit.create(AUApi::class.java))
        wechatRepo = WechatRepo(retrofit.create(WechatApi::class.java))
        localStorageRepo = LocalStorageRepo()
        forumRepo = ForumRepo(MyForumApi(retrofit.create(ForumApi::class.java)))
        qqRepo = QqRepo(retrofit.create(QqApi::class.java))
        googleRepo = GoogleRepo(retrofit.create(GoogleApi::class.java))
        facebookRepo = FacebookRepo(retrofit.create(FacebookApi::class.java))
    }
}
