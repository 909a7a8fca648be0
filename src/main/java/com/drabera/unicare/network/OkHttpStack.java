/*
 * Lets Volley send its requests through OkHttp. executeRequest derives a client that uses the
 * request's own timeout, then copies the request headers followed by Volley's additional headers.
 * setMethodAndBody chooses POST with a body or GET, and the call runs synchronously on the calling
 * thread. The status code, every response header and the body stream are wrapped into Volley's
 * HttpResponse for Volley to read.
 */
package com.drabera.unicare.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley stack that runs each request over the app's OkHttpClient.
 */
public class OkHttpStack extends BaseHttpStack {
    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs();
        // newBuilder keeps the base client's settings and adds the Volley timeout to connect, read
        // and write alike. For example, a 2500 ms request timeout allows 2500 ms for each phase.
        OkHttpClient timedClient = client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // header() replaces any earlier value with the same name, so a name present in both maps
        // ends up with the additionalHeaders value.
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        setMethodAndBody(builder, request);

        Response response = timedClient.newCall(builder.build()).execute();
        List<Header> headers = new ArrayList<>();
        Headers responseHeaders = response.headers();
        for (int i = 0; i < responseHeaders.size(); i++) {
            headers.add(new Header(responseHeaders.name(i), responseHeaders.value(i)));
        }
        ResponseBody body = response.body();
        // OkHttp reports an unknown length as -1, and that value is passed through as an int. The
        // body stream is not closed here, because Volley reads from it after this method returns.
        return new HttpResponse(response.code(), headers, (int) body.contentLength(), body.byteStream());
    }

    /** The app's requests are POSTs (RequestHelper); anything else goes out as a GET. */
    private static void setMethodAndBody(okhttp3.Request.Builder builder, Request<?> request)
            throws AuthFailureError {
        if (request.getMethod() == Request.Method.POST) {
            builder.post(createBody(request));
        } else {
            builder.get();
        }
    }

    private static RequestBody createBody(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        if (body == null) {
            // A null body is sent as zero bytes, so a POST always has a body to hand to
            // builder.post.
            body = new byte[0];
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
}
