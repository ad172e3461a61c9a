/*
 * Joins purchase fields in a fixed order: plog_inapp_idx, orderId, packageName, productId,
 * purchaseToken. Values are neither URL-encoded nor checked, so a null appears as "null".
 */
package kr.co.teltavik.me.http.params;

public class PurchaseParameters extends HttpParameters {

    private String plogIdx;

    private String orderId;

    private String productId;

    private String packageName;

    private String purchaseToken;

    public PurchaseParameters(String plogIdx, String orderId, String productId, String packageName, String purchaseToken) {
        this.plogIdx = plogIdx;
        this.orderId = orderId;
        this.productId = productId;
        this.packageName = packageName;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public String buildParameters() {

        StringBuffer sb = new StringBuffer();

        // The result starts with "&"; for example, plogIdx "7" and orderId "A1" begin
        // "&plog_inapp_idx=7&orderId=A1". Whatever joins it to a URL or body has to deal with that
        // leading separator.
        sb.append(AMPERSAND).append("plog_inapp_idx").append(EQUALS).append(plogIdx);
        sb.append(AMPERSAND).append("orderId").append(EQUALS).append(orderId);
        sb.append(AMPERSAND).append("packageName").append(EQUALS).append(packageName);
        sb.append(AMPERSAND).append("productId").append(EQUALS).append(productId);
        sb.append(AMPERSAND).append("purchaseToken").append(EQUALS).append(purchaseToken);

        return sb.toString();
    }
}
