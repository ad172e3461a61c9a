/*
 * Sends a form-encoded body over HttpURLConnection and returns the status code and the UTF-8 body
 * as an HttpResponse. The short send fills in a 15-second timeout. The long send writes params
 * before reading the status. It turns non-2xx codes and IOExceptions into ApiException and
 * disconnects on every path.
 */
package kr.co.teltavik.me.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.teltavik.me.error.ApiException;
import kr.co.teltavik.me.http.params.HttpParameters;

/**
 * HttpURLConnection 으로 폼 요청을 보낸다.
 */
public class HttpClient {

    /**
     * 15000 ms, used separately as the connect timeout and as the read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 15000;

    public HttpResponse send(String method, String url, HttpParameters params) throws ApiException {
        return send(method, url, params, DEFAULT_TIMEOUT);
    }

    /**
     * 연결 실패나 2xx 가 아닌 응답은 ApiException 으로 던진다.
     */
    public HttpResponse send(String method, String url, HttpParameters params, int timeout) throws ApiException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Must be set before getOutputStream so a body can be written for whatever method is
            // passed in.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            OutputStream out = connection.getOutputStream();
            // Encoded as UTF-8 to match the charset declared in the Content-Type header.
            out.write(params.buildParameters().getBytes("UTF-8"));
            out.close();

            // Reading the code completes the request, so the status is known before any body is
            // read.
            int code = connection.getResponseCode();
            // For example, 204 passes, while 304 or 404 throws without reading the response body.
            if (code < 200 || code >= 300) {
                throw new ApiException("HTTP " + code + " : " + url);
            }

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            // The bytes are decoded only once the whole body is in, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            return new HttpResponse(code, body.toString("UTF-8"));
        } catch (IOException e) {
            // Any IOException from opening, writing or reading, including a malformed URL, becomes
            // ApiException with the original as its argument.
            throw new ApiException(e);
        } finally {
            // connection stays null if openConnection failed, so disconnect runs only for a
            // connection that was opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
