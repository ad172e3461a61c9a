/*
 * Parses the common server reply, reading a required boolean "result" into success and an optional
 * "msg" into message, which is empty when absent or null.
 */
package kr.co.teltavik.me.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 공통 응답 메시지.
 */
public class ResultResponse extends BaseResponse {

	public boolean success;
	public String message;

	/**
	 * 생성자.
	 */
	public ResultResponse() {
		super();
	}


	public ResultResponse(String jsonString) throws JSONException {
		super(jsonString);
	}

	@Override
	protected void parseFields(JSONObject obj) throws JSONException {
		// getBoolean throws when "result" is missing or not a boolean, so parsing fails instead of
		// defaulting to false.
		success = obj.getBoolean(RESULT_KEY);
		message = optString(obj, MSG_KEY, "");
	}


	@Override
	public String toString()  {
		return String.format("result : %s, msg : %s", success, message);
	}
}
