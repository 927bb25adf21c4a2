/*
 * Sends each HttpRequest on its own new thread through an Apache HttpClient and reports the
 * outcome to the request's ResponseCallback. RequestTask.run chooses GET or POST and the body from
 * the request type, then sets timeouts and an optional proxy before executing. A 200 response goes
 * to handleResponse for raw, image or JSON handling. Any other status, exception or cancellation
 * becomes an error JsonObject. The client is stored in SdkGlobals.httpClient, the shared
 * SdkGlobals.isRequestCancelled flag is read and cleared, and each run shuts its own client down
 * in finally.
 */
package com.att.astb.lib.comm.util.http.impl;

import com.att.astb.lib.comm.util.http.BaseRequestListener;
import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.RequestListener;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.comm.util.json.StreamUtil;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

/**
 * The Class HttpRequestExecutor.
 */
public class HttpRequestExecutor extends BaseRequestListener {
    /**
     * The instance.
     */
    private static volatile RequestListener instance;

    /**
     * Gets the instance.
     *
     * @return The HttpRequestExecutor
     * instance
     */
    public static RequestListener getInstance() {
        // Double-checked locking: the volatile field lets threads skip the lock once an instance
        // is published, and the second check inside the lock stops two racing callers from each
        // creating one.
        if (instance == null) {
            synchronized (HttpRequestExecutor.class) {
                if (instance == null) {
                    instance = new HttpRequestExecutor();
                }
            }
        }
        return instance;
    }

    @Override
    public void resetInstance() {
        // Drops the singleton, so the next getInstance call builds a fresh executor.
        instance = null;
    }

    @Override
    public void onRequest(HttpRequest request) {
        // Every request gets a new, unpooled thread, so callbacks run on that thread and not on
        // the caller's.
        Thread asyncThread = new Thread(new RequestTask(request));
        asyncThread.start();
    }


    /**
     * private HttpRequestExecutor.
     */
    private HttpRequestExecutor() {
    }

    /**
     * The Class RequestTask.
     */
    static class RequestTask implements Runnable {

        /**
         * The request.
         */
        HttpRequest request = null;

        /**
         * Instantiates a new request task.
         *
         * @param request The request
         */
        public RequestTask(HttpRequest request) {
            this.request = request;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            // A null request is only logged, and no callback is invoked because there is none to
            // reach.
            if (request == null) {
                LogUtil.LogMe("the currentRequest is null...");
                return;
            }
            ResponseCallback callback = request.getCallback();
            String url = request.getUrl();
            // init request
            HttpRequestBase request2 = null;
            // The request type selects method and body. 12 sends a GET with no body. 8 sends a POST
            // with the getUtf8JsonBody JSON. 10 and 11 send a POST with getJsonBody in the default charset.
            // 111 sends a POST with a UTF-8 body, gzipped when isGzipEnabled. Any other code sends
            // a form-urlencoded POST built from getFormBody, without the Accept or customizer
            // headers.
            if (12 == request.getRequestType()) {
                request2 = new HttpGet(url);
                applyRequestHeaders(request, request2);
            } else if (8 == request.getRequestType()) {
                request2 = new HttpPost(url);
                applyRequestHeaders(request, request2);
                //set http entity - request
                byte[] reqData = request.getUtf8JsonBody(8);
                // A null body leaves the POST without an entity rather than failing.
                if (reqData != null) {
                    ByteArrayEntity postData = new ByteArrayEntity(reqData);
                    ((HttpPost) request2).setEntity(postData);
                }
            } else if (10 == request.getRequestType()) {
                request2 = new HttpPost(url);
                applyRequestHeaders(request, request2);
                //set http entity - request
                byte[] reqData = request.getJsonBody(null);
                if (reqData != null) {
                    ByteArrayEntity postData = new ByteArrayEntity(reqData);
                    ((HttpPost) request2).setEntity(postData);
                }
            } else if (11 == request.getRequestType()) {
                request2 = new HttpPost(url);
                applyRequestHeaders(request, request2);
                //set http entity - request
                byte[] reqData = request.getJsonBody(null);
                if (reqData != null) {
                    ByteArrayEntity postData = new ByteArrayEntity(reqData);
                    ((HttpPost) request2).setEntity(postData);
                }
            } else if (111 == request.getRequestType()) {
                request2 = new HttpPost(url);
                applyRequestHeaders(request, request2);
                //set http entity - request
                byte[] reqData = request.getJsonBody("UTF-8");
                if (reqData != null) {
                    ByteArrayEntity postData = null;
                    // gzip support
                    if (request.isGzipEnabled()) {
                        LogUtil.LogMe("ok,let`s use gzip...");
                        // The gzip stream must be closed before bos.toByteArray(), because closing
                        // writes the final compressed block and trailer; reading earlier would
                        // give a truncated gzip body.
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        GZIPOutputStream gzip = null;
                        try {
                            gzip = new GZIPOutputStream(bos);
                            gzip.write(reqData);
                            gzip.close();
                            postData = new ByteArrayEntity(bos.toByteArray());
                        } catch (IOException e) {
                            LogUtil.LogMe(e.getMessage());
                        }

                    } else {
                        postData = new ByteArrayEntity(reqData);
                    }
                    ((HttpPost) request2).setEntity(postData);
                }
            } else {
                // Request type 0 (the HttpRequestImpl default) and type 2 land here; for type 2
                // getFormBody returns the raw bytes stored under "data" instead of a query string.
                request2 = new HttpPost(url);
                request2.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                byte[] reqData = request.getFormBody();
                if (reqData != null) {
                    ByteArrayEntity postData = new ByteArrayEntity(reqData);
                    ((HttpPost) request2).setEntity(postData);
                }
            }
            // call http request use http client
            HttpParams params = new BasicHttpParams();
            int socketTimeOut;
            int connectionTimeOut;
            int socketBufferSize;
            // Type 2 keeps the same 60-second timeouts as every other type but gets a 32768-byte
            // socket buffer instead of 8192.
            if (2 == request.getRequestType()) {
                socketTimeOut = 60000;
                connectionTimeOut = 60000;
                socketBufferSize = 32768;
            } else {
                socketTimeOut = 60000;
                connectionTimeOut = 60000;
                socketBufferSize = 8192;
            }
            // These params are passed only to the DefaultHttpClient built on the plain http path
            // below.
            params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeOut);
            params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectionTimeOut);
            params.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, socketBufferSize);
            HttpClient pclient = null;
            // The prefix test is case-sensitive, so a URL starting with "HTTPS" takes the
            // DefaultHttpClient branch.
            if (request.getUrl().startsWith("https")) {
                pclient = SdkUtils.createHttpClient(request.getContext());
                LogUtil.LogMe("https connect to : " + request.getUrl());
            } else {
                // http => use default client
                pclient = new DefaultHttpClient(params);
                LogUtil.LogMe("http connect to : " + request.getUrl());
            }
            // NetworkProxy returns a host only on an active non-Wi-Fi connection with a system
            // proxy set; otherwise the client connects directly.
            HttpHost httpProxy = NetworkProxy.getProxyHost(request.getContext());
            if (httpProxy != null) {
                pclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpProxy);
            }
            // Do not use 100 continue.
            request2.removeHeaders("Expect");
            // Save HttpClient in Globals
            SdkGlobals.httpClient = pclient;
            LogUtil.LogMe("HttpClient object saved");
            // An empty errorMessage means no error; the finally block uses a non-empty value to
            // decide whether to send the error callback.
            String errorMessage = "";
            try {
                // execute blocks until the response arrives, so a cancellation is only noticed
                // after the server has answered.
                HttpResponse response = pclient.execute(request2);
                // Checking for request cancellation by application
                if (SdkGlobals.isRequestCancelled) {
                    // Only the message is set here; the finally block sends the "Cancel" callback
                    // and clears the flag.
                    errorMessage = "Request Cancelled.";
                    LogUtil.LogMe(errorMessage);
                } else {
                    int statusCode = response.getStatusLine().getStatusCode();
                    LogUtil.LogMe("http response status code:" + statusCode);
                    // Only exactly 200 counts as success; other 2xx codes such as 204 take the
                    // error path.
                    if (statusCode == 200) {
                        handleResponse(request, callback, response);
                    } else {
                        // The error body is read only to log it and is then closed.
                        InputStream body = response.getEntity() == null ? null : response.getEntity().getContent();
                        boolean isGzipResponse = request.isGzipEnabled();
                        LogUtil.LogMe("the http response status code is " + statusCode + ",and the response content is:" + (body == null ? "" : readStream(body)));
                        if (body != null) {
                            body.close();
                        }
                        // The status code goes back as a string, e.g. a 404 yields
                        // {"http_statuscode":"404", ...}; errorMessage stays empty, so finally
                        // adds no second callback.
                        if (callback != null) {
                            JsonObject errorData = new JsonObject();
                            errorData.put("http_statuscode", "" + statusCode);
                            errorData.put("errorMessage", "Request Error. Please try again later!");
                            callback.onResult(request, errorData);
                        }
                    }
                }
            } catch (TimeoutException cte) {
                // A timeout and any other IOException get the same message.
                errorMessage = "Request Timed out. Please try again later!";
                LogUtil.LogMe("Timeout exception: " + cte.getMessage());
            } catch (IOException e) {
                errorMessage = "Request Timed out. Please try again later!";
                LogUtil.LogMe("IO Exception: " + e.getMessage());
            } catch (Exception e) {
                // Also catches exceptions from handleResponse and from a callback's onResult,
                // since both run inside this try.
                errorMessage = "An error occurred. Please try again later!";
                LogUtil.LogMe("Request Exception" + e.getMessage());
            } finally {
                // A failure yields exactly one error callback; if the cancel flag is set at this
                // point, the callback reports "Cancel" whatever the exception was, and the flag is
                // cleared.
                if (!"".equals(errorMessage) && callback != null) {
                    JsonObject errorData = new JsonObject();
                    if (SdkGlobals.isRequestCancelled) {
                        SdkGlobals.isRequestCancelled = false;
                        errorData.put("errorCode", "Cancel");
                        errorData.put("errorMessage", "Request cancelled!");
                    } else {
                        errorData.put("errorCode", "Network Error!");
                        errorData.put("errorMessage", errorMessage);
                    }
                    callback.onResult(request, errorData);
                } else if (!"".equals(errorMessage)) {
                    // With no callback to notify, the cancel flag is still cleared so it does not
                    // affect the next request.
                    SdkGlobals.isRequestCancelled = false;
                }
                // The connection manager is shut down on every path, including success, so the
                // client in SdkGlobals.httpClient cannot be reused after run returns.
                if (pclient != null) {
                    try {
                        LogUtil.LogMe("Shutdown httpclient");
                        pclient.getConnectionManager().shutdown();
                    } catch (Exception e) {
                        LogUtil.LogMe(e.getMessage());
                    }
                }
            }
        }

        /**
         * Read stream.
         *
         * @param stream The stream
         * @return The string
         * @throws IOException Signals that an I/O exception has occurred.
         */
        private String readStream(InputStream stream) throws IOException {
            // Reads until end of stream and does not close it. The whole body is decoded as
            // UTF-8.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1.
            byte[] buff = new byte[4096];
            int cnt = 0;
            while ((cnt = stream.read(buff)) != -1) {
                bos.write(buff, 0, cnt);
            }
            return new String(bos.toByteArray(), "UTF-8");
        }

        /**
         * Handle response.
         *
         * @param currentRequest The current request
         * @param callback       The callback
         * @param res            The res
         */
        private void handleResponse(HttpRequest currentRequest, ResponseCallback callback, HttpResponse res) throws Exception {
            // The isGzipEnabled flag that gzips a 111 request body also makes the response be read
            // through GZIPInputStream. Exceptions propagate to run, which reports them as errors.
            InputStream body = null;
            try {
                // The gzip wrapper below is applied from the request flag alone, without checking
                // the response's Content-Encoding header.
                body = res.getEntity().getContent();
                // gzip support
                if (currentRequest.isGzipEnabled()) {
                    body = new GZIPInputStream(body);
                }

                // In raw mode the body string is stored under "httpRawBodyName" and each response
                // header is added as its own key, so no JSON parsing happens.
                if (currentRequest.isRawBody()) {
                    String strHtml = readStream(body);
                    JsonObject rawReturn = new JsonObject();
                    rawReturn.put("httpRawBodyName", strHtml);
                    Header headers[] = res.getAllHeaders();
                    if (headers != null && headers.length > 0) {
                        for (int i = 0; i < headers.length; i++) {
                            LogUtil.LogMe("RawBody Header : Name " + headers[i].getName() + " Value : " + headers[i].getValue());
                            rawReturn.put(headers[i].getName(), headers[i].getValue());
                        }
                    } else {
                        LogUtil.LogMe("RawBody No Headers : " + (headers == null ? "Invalid value" : "Length is " + headers.length));
                    }
                    if (callback != null) {
                        callback.onResult(currentRequest, rawReturn);
                    }
                    // Returning here skips the JSON and image handling below.
                    return;
                }

                byte[] responseBytes = StreamUtil.readBytes(body);
                JsonNode jNode = null;
                // Types 1 and 3 return the unparsed bytes under "img", e.g. an image payload,
                // instead of parsing them as JSON.
                if (1 == currentRequest.getRequestType() || 3 == currentRequest.getRequestType()) {
                    JsonObject imageData = new JsonObject();
                    imageData.put("img", responseBytes);
                    jNode = imageData;
                } else {
                    jNode = SdkUtils.parseJsonResponse(responseBytes, currentRequest);
                }

                // A null parse result gets a made-up errorCode "400"; this is not the HTTP status,
                // which was 200 to reach this method.
                if (jNode == null) {
                    JsonObject errorData = new JsonObject();
                    errorData.put("errorCode", 400 + "");
                    errorData.put("errorMessage", "server response error,unknown response !");
                    jNode = errorData;
                    LogUtil.LogMe("server response error,not a correct data format:" + new String(responseBytes, "UTF-8"));
                }
                if (callback != null) {
                    callback.onResult(currentRequest, jNode);
                }

            } catch (Throwable t) {
                throw t;
            }
        }

        private void applyRequestHeaders(HttpRequest currentRequest, HttpRequestBase reqBase) {
            if (reqBase != null) {
                reqBase.addHeader("Accept", "*/*");
                if (currentRequest.getHeaderCustomizer() != null) {
                    currentRequest.getHeaderCustomizer().applyHeaders(reqBase);
                }
            }
        }
    }

}
