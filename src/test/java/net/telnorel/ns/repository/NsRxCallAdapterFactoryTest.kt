/*
 * Checks the envelope handling of NsRxCallAdapterFactory against a local JDK HttpServer. Each test
 * sets the HTTP code and body the server will send, then subscribes to a Retrofit Observable built
 * with Gson and that factory. Status 1 yields Data and completes. Any other Status, or a non-2xx
 * HTTP code, ends in a RetrofitException.
 */
package net.telnorel.ns.repository

import com.sun.net.httpserver.HttpServer
import io.reactivex.Observable
import net.telnorel.ns.repository.remote.bean.BooleanResponseModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import java.net.InetSocketAddress

/** The envelope rules every repository call rests on, through the call adapter RepoCore installs. */
class NsRxCallAdapterFactoryTest {

    interface Api {
        @GET("/envelope")
        fun get(): Observable<BooleanResponseModel>
    }

    /**
     * The handler reads these on the server's thread when a request arrives, so each test sets
     * them before it subscribes.
     */
    private var code = 200
    private var body = ""
    /**
     * Port 0 lets the OS pick a free port, which the base URL reads back. JUnit builds one
     * instance per test, so each test starts its own server and stop() shuts it down.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/envelope") { ex ->
            val bytes = body.toByteArray()
            // The length sent is the byte count, not the character count, so a non-ASCII body
            // would still be framed right.
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }
    private val api = Retrofit.Builder()
        .baseUrl("http://127.0.0.1:${server.address.port}")
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(NsRxCallAdapterFactory.create())
        .build().create(Api::class.java)

    @After
    fun stop() = server.stop(0)

    @Test
    fun statusOneGivesItsDataAndCompletes() {
        body = """{"Status":1,"ErrMsg":"","Data":true}"""
        api.get().test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
            .assertValue { it.Data }.assertComplete()
    }

    @Test
    fun otherStatusGivesRetrofitExceptionWithErrMsgAndNoCompletion() {
        body = """{"Status":7,"ErrMsg":"refused","Data":false}"""
        val observer = api.get().test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
        observer.assertNotComplete().assertNoValues()
        // The error carries the envelope's Status as status and its ErrMsg unchanged.
        val error = observer.errors().single() as RetrofitException
        assertEquals(7, error.status)
        assertEquals("refused", error.ErrMsg)
    }

    @Test
    fun non2xxReplyGivesRetrofitExceptionWithTheHttpCode() {
        code = 500
        body = "oops"
        val observer = api.get().test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS)
        // Here the body is not JSON at all; the status comes from the HTTP code.
        assertEquals(500, (observer.errors().single() as RetrofitException).status)
    }
}
