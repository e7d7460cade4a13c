/*
 * Stamps one fixed value onto every outgoing OkHttp request and compares interceptors by that
 * value alone, so equals and hashCode stay consistent for hash-based lookups.
 */
package com.belvabex.comde.belvabex.com.defertig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the token it was made with as each request's Authorization header. Two interceptors with
 * the same token are equal, so ServiceGenerator adds one only once.
 */
public class AuthenticationInterceptor implements Interceptor {
    public AuthenticationInterceptor(String token) {
        authToken = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Authorization value already on the request instead of adding a
        // second one, and newBuilder leaves the incoming request unchanged.
        Request request = chain.request().newBuilder().header("Authorization", authToken).build();
        return chain.proceed(request);
    }

    @Override
    public boolean equals(Object other) {
        // instanceof also rejects null, so equals(null) is false.
        return other instanceof AuthenticationInterceptor
                && authToken.equals(((AuthenticationInterceptor) other).authToken);
    }

    @Override
    public int hashCode() {
        return authToken.hashCode();
    }

    private final String authToken;
}
