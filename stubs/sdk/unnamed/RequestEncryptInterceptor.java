// Stand-in for the backend's request encryption, because the real encryption can't be had on this
// machine: every request is handed on unchanged, unencrypted.
package unnamed;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Response;

public final class RequestEncryptInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
