/*
 * Builds one Retrofit instance for a base URL and a Gson instance, then hands out API proxies from
 * it. Create the helper first, then call getService once for each API interface.
 */
package ir.talneto.commonslibrary.net;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    private Retrofit retrofit ;

    /**
     * Failed connections are not retried automatically, connecting and reading each time out after
     * 30 seconds, Gson decodes the bodies, and interface methods may return RxJava Observables.
     */
    public RetrofitHelper(String URL, Gson gson) {
        retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .client(new OkHttpClient.Builder()
                        .retryOnConnectionFailure(false)
                        // Request lines only; headers and bodies carry tokens and passwords
                        .addInterceptor(
                                new HttpLoggingInterceptor().setLevel(
                                        HttpLoggingInterceptor.Level.BASIC))
                        .readTimeout(30, TimeUnit.SECONDS)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(
                        GsonConverterFactory.create(gson))
                .addCallAdapterFactory(
                        RxJavaCallAdapterFactory.create())
                .build();

    }

    /**
     * Every proxy comes from the same Retrofit, so it shares that instance's client, timeouts and
     * converter.
     */
    public <T> T getService(Class<T> tService) {
        return retrofit.create(tService);
    }
}
