/*
 * Base for request parameter builders. Each subclass returns its fields as an "&key=value" string,
 * and encode gives values UTF-8 URL encoding.
 */
package kr.co.teltavik.me.http.params;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.teltavik.me.analytics.Logger;

public abstract class HttpParameters {

    protected static final String TAG = "HttpParameterObject";

    protected static final String CHARSET_UTF8 = "UTF-8";

    protected static final String EQUALS = "=";

    protected static final String AMPERSAND = "&";

    public abstract String buildParameters();

    protected String encode(Object o) {

        String encoded = "";

        try {
            // Example: "a b&c" becomes "a+b%26c". A null o throws NullPointerException, which this
            // catch does not handle.
            encoded = URLEncoder.encode(o.toString(), CHARSET_UTF8);

        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "encode err.", e);
        }

        return encoded;
    }
}
