/*
 * Lets the upload library send its HTTP requests through OkHttp 3. OkHttpStack builds one client
 * with redirect following, retry on connection failure and fixed timeouts, and each
 * createNewConnection wraps that client in a fresh OkHttpStackConnection. The library sets headers
 * and the body size on the connection and then calls getResponse. getResponse runs the request
 * synchronously, has the library write the body into OkHttp's sink, and reads the whole reply into
 * a ServerResponse; close releases the reply afterwards.
 */
package ottx.alqatech.com.ottx.Services;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.gotev.uploadservice.NameValue;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.http.HttpConnection;
import net.gotev.uploadservice.http.HttpStack;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * Runs the upload library's requests on OkHttp 3. The request body is streamed by the library
 * through an OkHttpBodyWriter on OkHttp's sink.
 */
public class OkHttpStack implements HttpStack {

    /**
     * Shared by every connection, so all of them use its connection pool and settings.
     */
    private final OkHttpClient client;

    public OkHttpStack() {
        client = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public HttpConnection createNewConnection(String method, String url) throws IOException {
        return new OkHttpStackConnection(client, method, url);
    }

    private static final class OkHttpStackConnection implements HttpConnection {

        private final OkHttpClient client;
        private final String method;
        private final Request.Builder requestBuilder;
        private MediaType contentType;
        private long bodyLength = -1;
        private Response response;

        OkHttpStackConnection(OkHttpClient client, String method, String url) throws IOException {
            this.client = client;
            this.method = method;
            try {
                // An unparsable URL is turned into an IOException, the error type the library's
                // interface declares.
                requestBuilder = new Request.Builder().url(url);
            } catch (IllegalArgumentException e) {
                throw new IOException("Invalid URL: " + url, e);
            }
        }

        @Override
        public HttpConnection setHeaders(List<NameValue> requestHeaders) throws IOException {
            for (NameValue header : requestHeaders) {
                String name = header.getName().trim();
                String value = header.getValue().trim();
                // The Content-Type header is also kept as a parsed MediaType, so the body object
                // below reports the same type that the header carries.
                if ("Content-Type".equalsIgnoreCase(name)) {
                    contentType = MediaType.parse(value);
                }
                requestBuilder.header(name, value);
            }
            return this;
        }

        /**
         * A fixed length is sent as Content-Length; otherwise the body goes chunked.
         */
        @Override
        public HttpConnection setTotalBodyBytes(long totalBodyBytes, boolean isFixedLengthStreamingMode) {
            // -1 is OkHttp's value for an unknown length.
            bodyLength = isFixedLengthStreamingMode ? totalBodyBytes : -1;
            return this;
        }

        @Override
        public ServerResponse getResponse(final RequestBodyDelegate delegate) throws IOException {
            RequestBody body = null;
            // GET and HEAD get no body, since OkHttp's Request.Builder rejects a body for those
            // methods.
            if (!"GET".equalsIgnoreCase(method) && !"HEAD".equalsIgnoreCase(method)) {
                body = new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return contentType;
                    }

                    @Override
                    public long contentLength() {
                        return bodyLength;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        OkHttpBodyWriter bodyWriter = new OkHttpBodyWriter(sink);
                        // The library streams the body bytes into the writer here; the flush then
                        // pushes anything the writer still buffers into OkHttp's sink before
                        // writeTo returns.
                        delegate.onBodyReady(bodyWriter);
                        bodyWriter.flush();
                    }
                };
            }
            requestBuilder.method(method.toUpperCase(), body);
            // execute blocks the calling thread until the response arrives or a timeout or I/O
            // error is thrown.
            response = client.newCall(requestBuilder.build()).execute();

            ResponseBody responseBody = response.body();
            // The whole body is read into memory, and a missing body becomes an empty array.
            byte[] bodyBytes = responseBody != null ? responseBody.bytes() : new byte[0];
            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            Headers responseHeaders = response.headers();
            for (String name : responseHeaders.names()) {
                // A header sent more than once keeps only one value in the map, the last one,
                // which is what Headers.get returns.
                headers.put(name, responseHeaders.get(name));
            }
            return new ServerResponse(response.code(), bodyBytes, headers);
        }

        @Override
        public void close() {
            // Clearing the field makes a second close do nothing.
            if (response != null) {
                response.close();
                response = null;
            }
        }
    }
}
