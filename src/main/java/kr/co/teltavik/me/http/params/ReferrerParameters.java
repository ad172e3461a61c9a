package kr.co.teltavik.me.http.params;

/**
 * Yields "&market_referrer=<referrer>&package_name=<packageName>", the referrer URL-encoded (a null as
 * "null") and the package name as it is.
 */
public class ReferrerParameters extends HttpParameters {

    private String referrer;

    private String packageName;

    public ReferrerParameters(String referrer, String packageName) {
        super();
        this.referrer = referrer;
        this.packageName = packageName;
    }

    @Override
    public String buildParameters() {

        StringBuffer sb = new StringBuffer();

        sb.append(AMPERSAND).append("market_referrer").append(EQUALS).append(encode(String.valueOf(referrer)));
        sb.append(AMPERSAND).append("package_name").append(EQUALS).append(packageName);

        return sb.toString();
    }
}
