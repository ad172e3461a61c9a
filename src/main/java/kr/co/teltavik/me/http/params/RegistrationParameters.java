/*
 * Joins registration fields into "&apikey=...&pkgname=...&uid=...&gcmid=...&ver=...", plus
 * "&loginid=..." when a login id is given. Values go in raw, without URL encoding.
 */
package kr.co.teltavik.me.http.params;

import android.text.TextUtils;

public class RegistrationParameters extends HttpParameters {

    private String apiKey;

    private String pkgName;

    private String loginId;

    private String uid;

    private String gcmId;

    private String ver;

    /**
     * loginId is the last constructor argument, after ver. Because every argument is a String,
     * passing them in the wrong order still compiles.
     */
    public RegistrationParameters(String apiKey, String pkgName, String uid, String gcmId, String ver, String loginId) {
        this.apiKey = apiKey;
        this.pkgName = pkgName;
        this.uid = uid;
        this.gcmId = gcmId;
        this.ver = ver;
        this.loginId = loginId;
    }

    @Override
    public String buildParameters() {

        StringBuffer buffer = new StringBuffer();

        buffer.append(AMPERSAND).append("apikey").append(EQUALS).append(apiKey);
        buffer.append(AMPERSAND).append("pkgname").append(EQUALS).append(pkgName);
        buffer.append(AMPERSAND).append("uid").append(EQUALS).append(uid);
        buffer.append(AMPERSAND).append("gcmid").append(EQUALS).append(gcmId);
        buffer.append(AMPERSAND).append("ver").append(EQUALS).append(ver);

        // A null or empty loginId omits the key, while the other fields print "null" when they are
        // null.
        if(!TextUtils.isEmpty(loginId)) {
            buffer.append(AMPERSAND).append("loginid").append(EQUALS).append(loginId);
        }

        return buffer.toString();
    }
}
