/*
 * Checks that HttpUtils.httpGetRequest sends each outcome to one ApiCallback method: a body with
 * status 200 goes to onSuccess, a 503 to onError with that code, and a refused connection to
 * onFailure. The callback writes a short string into answer, and get waits for it.
 */
package com.torlalio.util;

import static org.junit.Assert.assertEquals;

import com.torlalio.AppTest;

import org.junit.Test;

import java.io.IOException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class HttpUtilsTest extends AppTest {
    private String answer;

    private final HttpUtils.ApiCallback<String> callback = new HttpUtils.ApiCallback<String>() {
        @Override
        public void onSuccess(String body) {
            answer = "success " + body;
        }

        @Override
        public void onError(int code, String msg) {
            answer = "error " + code;
        }

        @Override
        public void onFailure(IOException e) {
            answer = "failure";
        }
    };

    private String get(String url) {
        // Clears the last answer first, so awaitValue waits for this request's result rather than
        // returning the previous one.
        answer = null;
        new HttpUtils().httpGetRequest(url, callback);
        return awaitValue(() -> answer);
    }

    @Test
    public void answersSuccessErrorOrFailure() throws IOException {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"ok\":1}"));
        server.enqueue(new MockResponse().setResponseCode(503));
        server.start();
        String url = server.url("/token").toString();
        assertEquals("success {\"ok\":1}", get(url));
        assertEquals("error 503", get(url));
        // Once the server is shut down, the third request to the same URL cannot connect and must
        // end in onFailure.
        server.shutdown();
        assertEquals("failure", get(url));
    }
}
