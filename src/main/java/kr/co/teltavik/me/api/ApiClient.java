/*
 * Sends the app's server calls for Google Play purchase checks, store receipt purchases, market
 * referrers, push registration and CPI reports. Each public method wraps its arguments in a
 * parameter object, creates a fresh HttpClient, POSTs to a fixed address from ApiUrls, and parses
 * the reply body into a ResultResponse. The two purchase methods return that response whole, while
 * the other three return only its success flag. The one shared instance has no fields of its own,
 * so calls do not depend on each other or on call order.
 */
package kr.co.teltavik.me.api;

import kr.co.teltavik.me.analytics.Logger;
import kr.co.teltavik.me.error.ApiException;
import kr.co.teltavik.me.http.params.AvParameters;
import kr.co.teltavik.me.http.params.PurchaseParameters;
import kr.co.teltavik.me.http.params.ReceiptParameters;
import kr.co.teltavik.me.http.params.ReferrerParameters;
import kr.co.teltavik.me.http.params.RegistrationParameters;
import kr.co.teltavik.me.response.ResultResponse;
import kr.co.teltavik.me.helper.ReferrerUtil.DeviceInfo;

import org.json.JSONException;

/**
 * API 를 말한다.
 */
public class ApiClient {

    /**
     * Tag that the Logger calls in this class attach to each line they write.
     */
    private static final String TAG = "HttpTask";
    private static final String HTTP_POST = "POST";

    private static ApiClient instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor leaves this as the only way to obtain one.
     */
    public static ApiClient getInstance() {

        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private ApiClient() {

    }


    /**
     * google 구글플레이 인증 요청.
     *
     * @param payLoad
     * @param transactionId
     * @param sku
     * @param packageName
     * @param token
     * @return
     */
    public ResultResponse chargeCoinGoogle(String payLoad, String transactionId, String sku, String packageName, String token) throws ApiException, JSONException {
        Logger.debug(TAG, "chargeCoinGoogle");
        Logger.debug(TAG, "developerPayload : " + payLoad);
        Logger.debug(TAG, "orderId : " + transactionId);
        Logger.debug(TAG, "sku : " + sku);
        Logger.debug(TAG, "packageName : " + packageName);
        // Only whether a token was present reaches the log, while the payload, order id, sku and
        // package name are logged in full.
        Logger.debug(TAG, "token : " + (token == null ? null : "***"));

        PurchaseParameters params = new PurchaseParameters(payLoad, transactionId, sku, packageName, token);

        HttpClient client = new HttpClient();

        // This call and purchaseStore pass an extra last argument to send (30000 here, 60000
        // there); the other three methods use the overload without it.
        HttpResponse httpResponse = client.send(HTTP_POST, ApiUrls.PURCHASE_PROC_URL, params, 30000);
        // ResultResponse throws JSONException when the body is null, empty, not a JSON object or
        // lacks a boolean "result"; nothing here catches it, so it reaches the caller.
        ResultResponse resultResponse = new ResultResponse(httpResponse.body);
        return resultResponse;
    }


    /**
     * 마켓 Referrer 전송.
     *
     * @param referrer
     * @param openCondition
     * @return
     */
    public boolean sendMarketReferrer(String referrer, String openCondition) throws ApiException, JSONException {
        Logger.debug(TAG, "sendMarketReferrer. ref : " + referrer);

        ReferrerParameters params = new ReferrerParameters(referrer, openCondition);

        HttpClient client = new HttpClient();
        HttpResponse httpResponse = client.send(HTTP_POST, ApiUrls.MARKET_REF_URL, params);

        ResultResponse result = new ResultResponse(httpResponse.body);
        // Only the "result" flag is returned, so the server's "msg" text is dropped for referrer,
        // registration and CPI calls.
        return result.success;
    }


    /**
     * GCM 수신 정보 전송.
     *
     * @param memberId
     * @param gcmRegistrationId
     * @param appVersion
     * @return
     */
    public boolean updateGcmMember(
            String uniqueKey, String openCondition, String adid, String memberId, String gcmRegistrationId, String appVersion) throws ApiException, JSONException {

        RegistrationParameters params = new RegistrationParameters(uniqueKey, openCondition, adid, memberId, gcmRegistrationId, appVersion);

        HttpClient client = new HttpClient();
        HttpResponse httpResponse = client.send(HTTP_POST, ApiUrls.GCM_MEMBER_UPDATE_URL, params);
        // Unlike the other methods, this one logs the raw reply body before parsing it.
        Logger.debug(TAG, httpResponse.body);

        ResultResponse result = new ResultResponse(httpResponse.body);
        return result.success;
    }

    /**
     * CPI 전송.
     *
     * @param deviceInfo
     * @param converterType
     * @param avCode
     * @param memberId
     * @param referrer
     * @param osType
     * @param osVersion
     * @return
     */
    public boolean sendCpi(DeviceInfo deviceInfo, String converterType, String avCode, String memberId, String referrer, String osType, String osVersion, String pkgName) throws ApiException, JSONException {
        Logger.debug(TAG, "sendCPI");

        AvParameters params = new AvParameters(deviceInfo, converterType, avCode, memberId, referrer, osType, osVersion, pkgName);

        HttpClient client = new HttpClient();
        HttpResponse httpResponse = client.send(HTTP_POST, ApiUrls.CPI_VERCHK_URL, params);

        ResultResponse result = new ResultResponse(httpResponse.body);
        return result.success;
    }

	/**
	 * Posts a store receipt with the member and unique ids to the store purchase address and
	 * returns the whole parsed reply, so the caller can read both success and message.
	 */
	public ResultResponse purchaseStore(String devPLoad, String txid, String receiptData, String memberid, String uniqid) throws ApiException, JSONException {

		ReceiptParameters params = new ReceiptParameters(devPLoad, txid, receiptData, memberid, uniqid);

		HttpClient client = new HttpClient();

		HttpResponse httpResponse = client.send(HTTP_POST, ApiUrls.PURCHASE_PROC_STORE_URL, params, 60000);
		ResultResponse resultResponse = new ResultResponse(httpResponse.body);
		return resultResponse;
	}
}
