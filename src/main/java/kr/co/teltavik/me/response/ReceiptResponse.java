package kr.co.teltavik.me.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 스토어 구매 응답 처리.
 */
public class ReceiptResponse extends BaseResponse {

	private static final String API_VERSION_KEY = "api_version";    //   String : 클라이언트가 사용한 API 버전
	private static final String IDENTIFIER_KEY = "identifier";      //   요청 시 사용한 식별자 값
	private static final String METHOD_KEY = "method";
	public boolean flag;
	/**
	 * Same key text as RESULT_KEY, but here the value is read as a nested object, not a boolean.
	 */
	private static final String RESULT_KEY2 = "result";
	private static final String CODE_KEY = "code";                  // String  인증 오류 코드 result 내
	private static final String MESSAGE_KEY = "message";            // String  오류 코드에 대한 메시지 result 내
	private static final String TXID_KEY = "txid";                  // String  인증 요청에 사용한 Transaction ID result 내
	private static final String RECEIPT_KEY = "receipt";

	public String apiVersion;
	public String identifier;
	public String method;
	public String code;
	public String message;
	public String txid;
	public String receipt;

	public String rawJson;


	public ReceiptResponse(String json) throws JSONException {
		super(json);

		// Assigned after super(), because parsing has already finished by then. The text is kept
		// verbatim for toString.
		rawJson = json;
	}

	@Override
	protected void parseFields(JSONObject obj) throws JSONException {

		// Top-level fields become "" when absent.
		apiVersion = optString(obj, API_VERSION_KEY, "");
		identifier = optString(obj, IDENTIFIER_KEY, "");
		method = optString(obj, METHOD_KEY, "");
		// A missing or null result object leaves code, message, txid and receipt null rather than
		// "".
		if (obj.has(RESULT_KEY2) && !obj.isNull(RESULT_KEY2)) {
			JSONObject result = obj.getJSONObject(RESULT_KEY2);
			code = optString(result, CODE_KEY, "");
			message = optString(result, MESSAGE_KEY, "");
			txid = optString(result, TXID_KEY, "");
			receipt = optString(result, RECEIPT_KEY, "");
		}

	}


	@Override
	public String toString() {
		return rawJson;
	}
}
