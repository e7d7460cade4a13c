/*
 * Builds Retrofit service proxies for one base URL over an OkHttp client with a 5 MiB disk cache
 * in the app cache directory. Bodies are converted with the given Gson, or with a default Gson
 * when null. Each createService call clears the shared client builder, optionally adds an
 * AuthenticationInterceptor made from the token, and then rebuilds both client and Retrofit
 * instance.
 */
package com.belvabex.comde.belvabex.com.defertig;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import okhttp3.Cache;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public  class ServiceGenerator {
    public ServiceGenerator(Context context, String url, Gson gson) {
        httpClient  = new OkHttpClient.Builder()
                .cache( new Cache(context.getCacheDir(), 5 * 1024 * 1024));
        builder = new Retrofit.Builder().baseUrl(url);
        if ( gson != null) {
            builder.addConverterFactory(GsonConverterFactory.create(gson));
        } else
            builder.addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.build();
    }
    public <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null);
    }

    /**
     * A Basic credential string is made only when both username and password are non-empty.
     * Otherwise the service is built with no interceptor.
     */
    public <S> S createService(Class<S> serviceClass, String username, String password){
        if ( !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) ) {
            String authToken = Credentials.basic( username, password );
            return createService( serviceClass, authToken );
        }
        // Without credentials, create the service without authentication
        return createService( serviceClass, null );
    }

    public <S> S createService( Class<S> serviceClass, final String authToken ) {
        // The client builder is shared, so the interceptors of earlier calls are dropped first.
        httpClient.interceptors().clear();
        if (!TextUtils.isEmpty( authToken )) {
            AuthenticationInterceptor   interceptor =  new AuthenticationInterceptor(authToken);

            if ( !httpClient.interceptors().contains( interceptor ) ) {
                httpClient.addInterceptor( interceptor );
            }
        }
        // Building here fixes the current interceptor list into this client, so services created
        // earlier keep the client and settings they were built with.
        builder.client(httpClient.build());
        retrofit = builder.build();
        return retrofit.create(serviceClass);
    }

    private Retrofit.Builder builder;
    private Retrofit retrofit;
    private OkHttpClient.Builder httpClient;
}
