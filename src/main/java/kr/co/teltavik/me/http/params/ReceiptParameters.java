/*
 * Joins receipt fields into an "&key=value" string, URL-encoding each value through encode, and
 * appends phoneNum only when it is present.
 */
package kr.co.teltavik.me.http.params;

import android.text.TextUtils;

public class ReceiptParameters extends HttpParameters {

    private String plogIdx;

    private String txid;

    private String receipt;

    private String packageName;

    private String phoneNum;


    public ReceiptParameters(String plogIdx, String txid, String receipt, String packageName, String phoneNum) {
        this.plogIdx = plogIdx;
        this.txid = txid;
        this.receipt = receipt;
        this.packageName = packageName;
        this.phoneNum = phoneNum;
    }

    @Override
    public String buildParameters() {

        StringBuffer sb = new StringBuffer();

        // encode calls toString, so a null plogIdx, txid, receipt or packageName throws
        // NullPointerException out of buildParameters.
        sb.append(AMPERSAND).append("plog_inapp_idx").append(EQUALS).append(encode(plogIdx));
        sb.append(AMPERSAND).append("txid").append(EQUALS).append(encode(txid));
        sb.append(AMPERSAND).append("receipt").append(EQUALS).append(encode(receipt));
        sb.append(AMPERSAND).append("packageName").append(EQUALS).append(encode(packageName));
        // This test keeps a null or empty phoneNum out of encode and omits the key. A value such
        // as "a b" is sent as "&phoneNum=a+b".
        if(!TextUtils.isEmpty(phoneNum)) {
            sb.append(AMPERSAND).append("phoneNum").append(EQUALS).append(encode(phoneNum));
        }

        return sb.toString();
    }
}
