/*
 * Builds the OkHttp client used for network calls, with fixed connect, read and write timeouts and
 * one interceptor. The interceptor sets the Content-Type, Version, Channel and X-Access-Token
 * headers on every request. It takes the token from AHSharedRefrence on each call, so a new token
 * applies to later requests without rebuilding the client. When AHConstant reports a debug build,
 * it also logs the method, URL, elapsed time, headers and bodies for GET, POST, PUT and DELETE,
 * then replaces the response body it has read. getClientInstance hands out one shared, lazily
 * built client, while newClientInstance builds a separate one on each call.
 */
package com.landemex.aihotellib.manager;

import com.landemex.aihotellib.constant.AHConstant;
import com.landemex.aihotellib.utils.AHSharedRefrence;
import com.landemex.aihotellib.utils.Logger;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

public final class OkHttpManager {

    /**
     * Timeouts in seconds, applied in generateClient: 10 to connect, 30 to read and 60 to write.
     */
    private static int CONNECT_TIMEOUT = 10;
    private static int READ_TIMEOUT = 30;
    private static int WRITE_TIMEOUT = 60;

    /**
     * Pieces of String.format patterns; %n becomes the platform line separator, and the order of
     * the %s, %.1f and %d slots fixes the order of the arguments in each log call.
     */
    private static String F_BREAK = " %n";
    private static String F_URL = " %s";
    private static String F_TIME = " in %.1fms";
    private static String F_HEADERS = "%s";
    private static String F_RESPONSE = F_BREAK + "Response: %d";
    private static String F_BODY = "body: %s";

    private static String F_BREAKER = F_BREAK + "-------------------------------------------" + F_BREAK;
    /**
     * A request pattern takes the url, the time and the headers, plus the body in the WITH_BODY
     * form. A response pattern takes the code, a text slot and, in the WITH_BODY form, the body,
     * and ends with a dashed line.
     */
    private static String F_REQUEST_WITHOUT_BODY = F_URL + F_TIME + F_BREAK + F_HEADERS;
    private static String F_RESPONSE_WITHOUT_BODY = F_RESPONSE + F_BREAK + F_HEADERS + F_BREAKER;
    private static String F_REQUEST_WITH_BODY = F_URL + F_TIME + F_BREAK + F_HEADERS + F_BODY + F_BREAK;
    private static String F_RESPONSE_WITH_BODY = F_RESPONSE + F_BREAK + F_HEADERS + F_BODY + F_BREAK + F_BREAKER;

    /**
     * Shared client, set once by getClientInstance and reused by later calls.
     */
    private static OkHttpClient singleTon;
    public static final OkHttpManager INSTANCE;


    static {
        CONNECT_TIMEOUT = 10;
        READ_TIMEOUT = 30;
        WRITE_TIMEOUT = 60;
        INSTANCE = new OkHttpManager();

        F_BREAK = " %n";
        F_URL = " %s";
        F_TIME = " in %.1fms";
        F_HEADERS = "%s";
        F_RESPONSE = F_BREAK + "Response: %d";
        F_BODY = "body: %s";

        F_BREAKER = F_BREAK + "-------------------------------------------" + F_BREAK;
        F_REQUEST_WITHOUT_BODY = F_URL + F_TIME + F_BREAK + F_HEADERS;
        F_RESPONSE_WITHOUT_BODY = F_RESPONSE + F_BREAK + F_HEADERS + F_BREAKER;
        F_REQUEST_WITH_BODY = F_URL + F_TIME + F_BREAK + F_HEADERS + F_BODY + F_BREAK;
        F_RESPONSE_WITH_BODY = F_RESPONSE + F_BREAK + F_HEADERS + F_BODY + F_BREAK + F_BREAKER;
    }

    // Reads the body of a copy of the request as UTF-8 text
    final String stringifyRequestBody(Request request) {
        try {
            Buffer buffer = new Buffer();
            Request copy = request.newBuilder().build();
            RequestBody body = copy.body();
            // A null body is not treated as empty: it reaches Intrinsics.throwNpe, which throws a
            // NullPointerException that the IOException handler does not catch.
            if (body != null) {
                body.writeTo(buffer);
                return buffer.readUtf8();
            }
            Intrinsics.throwNpe();
            throw null;
        } catch (IOException e) {
            // A failed write yields this fixed text, so logging still goes on.
            return "did not work";
        }
    }

    // Request headers for logging, with the access token hidden
    final String stringifyRequestHeaders(Request request, String token) {
        String headers = String.valueOf(request.headers());
        // The empty check matters because replacing an empty target inserts the mask between every
        // character; with token abc, the header line X-Access-Token: abc becomes X-Access-Token:
        // ***.
        return token.isEmpty() ? headers : headers.replace(token, "***");
    }

    public final OkHttpClient generateClient() {
        // Starts from a default client's builder, so every other OkHttp setting keeps its default.
        final OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        clientBuilder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        clientBuilder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        // Adds the common headers and, in debug builds, logs each exchange
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Intrinsics.checkParameterIsNotNull(chain, "chain");
                Request request = chain.request();
                Request.Builder builder = request.newBuilder();
                AHSharedRefrence instance = AHSharedRefrence.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(instance, "AHSharedRefrence.getInstance()");
                String token = instance.getToken();
                // header() replaces any value of the same name already on the request, so callers
                // cannot override these four.
                builder.header("Content-Type", "application/json; charset=utf-8");
                builder.header("Version", "1.0");
                builder.header("Channel", "Android");
                // With no stored token the header is still sent, with an empty value.
                if (token == null) {
                    token = "";
                }
                builder.header("X-Access-Token", token);
                final Request newRequest = builder.build();
                // Timing covers only chain.proceed, so the elapsed time includes the network and
                // later interceptors but not the header building here.
                long t1 = System.nanoTime();
                Response response = chain.proceed(newRequest);
                long t2 = System.nanoTime();
                // Outside debug builds the response is returned untouched and its body is never
                // read here.
                if (AHConstant.INSTANCE.isDebug()) {
                    ResponseBody body = response.body();
                    // Reading the body with string() consumes its stream, so the response is
                    // rebuilt below with the same content type and text.
                    MediaType contentType = null;
                    String bodyString = null;
                    if (body != null) {
                        contentType = body.contentType();
                        bodyString = body.string();
                    }
                    String requestMethod = request.method();
                    // Nanoseconds to milliseconds: a span of 12,345,678 ns gives 12.345678, which
                    // the %.1f slot prints as 12.3; Locale.CHINA keeps the decimal point a dot.
                    double tookMs = (((double) (t2 - t1)) / 1e6d);

                    // Methods other than these four are not logged, but their body is still read
                    // and replaced below.
                    switch (requestMethod) {
                        case "GET":
                            // GET uses the request pattern without a body, and the text slot after
                            // the response code receives response.message().
                            Logger.INSTANCE.d(
                                    "retrofit-->",
                                    String.format(
                                            Locale.CHINA,
                                            "GET " + F_REQUEST_WITHOUT_BODY + F_RESPONSE_WITH_BODY,
                                            newRequest.url(),
                                            tookMs,
                                            stringifyRequestHeaders(newRequest, token),
                                            response.code(),
                                            response.message(),
                                            stringifyResponseBody(bodyString)));
                            break;
                        case "POST":
                            // POST also logs the request body through stringifyRequestBody and
                            // puts an empty string in the text slot after the code.
                            Logger.INSTANCE.d(
                                    "retrofit-->",
                                    String.format(
                                            Locale.CHINA,
                                            "POST " + F_REQUEST_WITH_BODY + F_RESPONSE_WITH_BODY,
                                            newRequest.url(),
                                            tookMs,
                                            stringifyRequestHeaders(newRequest, token),
                                            stringifyRequestBody(newRequest),
                                            response.code(),
                                            "",
                                            stringifyResponseBody(bodyString)));
                            break;
                        case "PUT":
                            // PUT follows the POST layout but fills the text slot with
                            // response.message().
                            Logger.INSTANCE.d(
                                    "retrofit-->",
                                    String.format(
                                            Locale.CHINA,
                                            "PUT " + F_REQUEST_WITH_BODY + F_RESPONSE_WITH_BODY,
                                            newRequest.url(),
                                            tookMs,
                                            stringifyRequestHeaders(newRequest, token),
                                            stringifyRequestBody(newRequest),
                                            response.code(),
                                            response.message(),
                                            stringifyResponseBody(bodyString)));
                            break;
                        case "DELETE":
                            // DELETE logs neither body, so it takes five arguments and skips
                            // stringifyResponseBody.
                            Logger.INSTANCE.d(
                                    "retrofit-->",
                                    String.format(
                                            Locale.CHINA,
                                            "DELETE " + F_REQUEST_WITHOUT_BODY + F_RESPONSE_WITHOUT_BODY,
                                            newRequest.url(),
                                            tookMs,
                                            stringifyRequestHeaders(newRequest, token),
                                            response.code(),
                                            response.message()));
                            break;
                    }
                    if (body != null) {
                        if (bodyString == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        // A new body holding the text already read replaces the consumed one, so
                        // whoever receives the response can still read it.
                        ResponseBody body1 = ResponseBody.Companion.create(contentType, bodyString);
                        response = response.newBuilder().body(body1).build();
                    }
                }

                return response;
            }
        });

        return clientBuilder.build();
    }

    /**
     * Turns a missing response body into an empty string for the log.
     */
    public final String stringifyResponseBody(String input) {
        return input == null ? "" : input;
    }

    public static OkHttpClient getClientInstance() {
        // Double-checked: the first caller builds the client under the class lock, and the inner
        // check stops a caller that waited on the lock from building a second one.
        if (singleTon == null) {
            synchronized (OkHttpManager.class) {
                if (singleTon == null) {
                    singleTon = INSTANCE.generateClient();
                }
            }
        }
        OkHttpClient client = singleTon;
        if (client != null) {
            return client;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    /**
     * Builds a fresh client with the same settings and interceptor on each call; it is not shared
     * with getClientInstance.
     */
    public final OkHttpClient newClientInstance() {
        return generateClient();
    }
}
