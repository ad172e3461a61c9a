/*
 * Holds the fixed server addresses used by ApiClient and builds app-type specific addresses.
 * ONESTORE and FULL app types are routed to the alternate host, and every other type goes to the
 * main host.
 */
package kr.co.teltavik.me.api;

import kr.co.teltavik.me.apptype.AppType;

/**
 * 각종 API 연동을 위한 URL 을 정의.
 */
public class ApiUrls {

    public static final String BASE_URL_AND = "https://main.example";
    public static final String BASE_URL_ONE = "https://alt.example";
    public static final String GCM_MEMBER_UPDATE_URL = BASE_URL_AND + "/api/app/gcmMemberUpdate.php";
    public static final String PURCHASE_PROC_URL = BASE_URL_AND + "/api/app/intf/?mode=purchaseProc";
    public static final String PURCHASE_PROC_STORE_URL = BASE_URL_AND + "/api/app/intf/?mode=purchaseProcStore";
    /**
     * Unlike the other endpoints, this one sits on its own host and is not built from either base
     * address.
     */
    public static final String CPI_VERCHK_URL = "https://install.example/verchk_new.php";
    public static final String MARKET_REF_URL = BASE_URL_AND + "/api/native_app/v1/?mode=market_ref";
    private static final String CHARGE_LIST_PATH = "/sub/chargeList.php";

    public static String buildUrl(AppType appType){
        String result;
        // The result is the chosen base plus "/?" plus the type's api parameter; for example, FULL
        // gives BASE_URL_ONE + "/?" + FULL.getApiParam().
        switch (appType){
            case ONESTORE:
            case FULL:
                result = BASE_URL_ONE + "/?" + appType.getApiParam();
                break;
            default:
                result = BASE_URL_AND + "/?" + appType.getApiParam();
                break;
        }
        return result;
    }

    /**
     * Uses the same host split as buildUrl but appends the fixed charge-list path instead of a
     * query.
     */
    public static String buildChargeListUrl(AppType appType) {
        String result;

        switch (appType) {
            case ONESTORE:
            case FULL:
                result = BASE_URL_ONE + CHARGE_LIST_PATH;
                break;
            default:
                result = BASE_URL_AND + CHARGE_LIST_PATH;
                break;
        }

        return result;
    }
}
