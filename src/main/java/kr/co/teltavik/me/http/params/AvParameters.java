/*
 * Builds the "av" request parameter. The fields are joined into an "&key=value" string, logged,
 * passed to Encryptor.encrypt and returned as "av=" followed by the result. Any exception along
 * the way is logged and yields an empty string.
 */
package kr.co.teltavik.me.http.params;

import android.text.TextUtils;

import kr.co.teltavik.me.analytics.Logger;
import kr.co.teltavik.me.util.Encryptor;
import kr.co.teltavik.me.helper.ReferrerUtil.DeviceInfo;

public class AvParameters extends HttpParameters {

    private DeviceInfo source;

    private String deviceId;

    private String phone;

    private String ref;

    private String appAgent;

    private String userAgent;

    private String joinId;

    private String packageName;

    public AvParameters(DeviceInfo source, String deviceId, String phone, String refrerrer,
                        String appAgent, String userAgent, String joinId, String packageName) {

        this.source = source;
        this.deviceId = deviceId;
        this.phone = phone;
        this.ref = refrerrer;
        this.appAgent = appAgent;
        this.userAgent = userAgent;
        this.joinId = joinId;
        this.packageName = packageName;
    }

    @Override
    public String buildParameters() {

        String param = "";
        
        try {
            StringBuffer sb = new StringBuffer();

            // The string starts with "&" and values go in without URL encoding; a null field
            // appears as the text "null", since StringBuffer appends null that way. Example: type
            // 1 and deviceid "abc" begin "&type=1&deviceid=abc".
            sb.append(AMPERSAND).append("type").append(EQUALS).append(source.getType());
            sb.append(AMPERSAND).append("deviceid").append(EQUALS).append(deviceId);
            sb.append(AMPERSAND).append("phone").append(EQUALS).append(phone);
            sb.append(AMPERSAND).append("ref").append(EQUALS).append(ref);
            sb.append(AMPERSAND).append("appagent").append(EQUALS).append(appAgent);
            sb.append(AMPERSAND).append("useragent").append(EQUALS).append(userAgent);
            // The joinid key is left out entirely when joinId is null or empty.
            if(!TextUtils.isEmpty(joinId)) {
                sb.append(AMPERSAND).append("joinid").append(EQUALS).append(joinId);
            }
            sb.append(AMPERSAND).append("package_name").append(EQUALS).append(packageName);

            Logger.debug(TAG, "param : " + "av=" + sb.toString());
            
             // If encryption throws, param stays "" and is returned after the error log; a null
             // source fails the same way at the first append.
             param += "av=" + Encryptor.encrypt(sb.toString());

        } catch (Exception e) {
            Logger.error("CpiParameters", "toHttpParameterString err.", e);
        }
        
        Logger.info(TAG, "encrypt param : " + param);

        return param;
    }
}
