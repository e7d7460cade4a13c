/*
 * Checks how ServiceGenerator attaches credentials, using a MockWebServer. Each test builds a
 * Retrofit service, fetches one JSON body and returns the Authorization header the server saw. The
 * tests also expect a null Gson to be accepted with responses still parsed.
 */
package com.belvabex.comde.belvabex.com.defertig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Credentials;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Call;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class ServiceGeneratorTest {
    static class Planet {
        String name;
    }

    interface Api {
        @GET("planet")
        Call<Planet> planet();
    }

    /**
     * As a rule, the server is started before each test and shut down after it.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    private ServiceGenerator generator(Gson gson) {
        return new ServiceGenerator(RuntimeEnvironment.getApplication(), server.url("/").toString(), gson);
    }

    private String fetch(Api api) throws Exception {
        // Each fetch queues exactly one response and takes exactly one request, keeping responses
        // and recorded headers paired in order.
        server.enqueue(new MockResponse().setBody("{\"name\":\"Mars\"}"));
        assertEquals("Mars", api.planet().execute().body().name);
        return server.takeRequest().getHeader("Authorization");
    }

    @Test
    public void usernameAndPasswordAreSentAsBasicCredentials() throws Exception {
        assertEquals(Credentials.basic("astro", "secret"), fetch(generator(new Gson()).createService(Api.class, "astro", "secret")));
    }

    @Test
    public void emptyPasswordSendsNoCredentials() throws Exception {
        // An empty password is expected to send no header at all, not Basic credentials with an
        // empty password.
        assertNull(fetch(generator(null).createService(Api.class, "astro", "")));
    }

    @Test
    public void eachServiceSendsOnlyItsOwnCredentials() throws Exception {
        ServiceGenerator generator = generator(null);
        Api first = generator.createService(Api.class, "Bearer token");
        // Creating a service with another token must not change what earlier or later services
        // send.
        generator.createService(Api.class, "Bearer other");
        assertEquals("Bearer token", fetch(generator.createService(Api.class, "Bearer token")));
        // A service created without credentials sends no header, even after services with tokens
        // were made by the same generator.
        assertNull(fetch(generator.createService(Api.class)));
        // The first service still sends its own token after the other services were created.
        assertEquals("Bearer token", fetch(first));
    }
}
