/*
 * Status code and decoded body of one response, both final.
 */
package kr.co.teltavik.me.api;

/**
 * HTTP 응답 코드와 본문.
 */
public class HttpResponse {

    public final int code;

    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
