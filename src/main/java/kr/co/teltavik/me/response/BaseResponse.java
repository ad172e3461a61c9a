/*
 * Skeleton for server replies parsed from JSON text. The string constructor checks the text, turns
 * it into a JSONObject and hands it to the subclass's parseFields. The get helpers require a key
 * to be present, while the opt helpers fall back to a default.
 */
package kr.co.teltavik.me.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 응답 메시지를 처리하기 위한 골격 클래스.
 */
public abstract class BaseResponse {

	/** result key */
	public static final String RESULT_KEY = "result";

	/** message key */
	public static final String MSG_KEY = "msg";


	/**
	 * 생성자.
	 */
	public BaseResponse() {
	}

	/**
	 * 생성자.
	 */
	public BaseResponse(String jsonString) throws JSONException {
		// parseFields runs inside this super call, before the subclass constructor body and field
		// initializers, so a subclass field given an initializer would be reset after parsing.
		parse(jsonString);
	}


	/**
	 * JSON 문자열 파싱.
	 */
	private void parse(String jsonString) throws JSONException {
		// A null or zero-length string fails here, and text that is not a JSON object fails in the
		// JSONObject constructor.
		if (TextUtils.isEmpty(jsonString)) {
			throw new JSONException("jsonString not allowed null or white space.");
		}

		parseFields(new JSONObject(jsonString));
	}

	protected abstract void parseFields(JSONObject obj) throws JSONException;

	// util methods
	protected int getInt(JSONObject obj, String key) throws JSONException {
		if (obj.has(key)) {
			return obj.getInt(key);
		} else {
			throw new JSONException(key + " property not found.");
		}
	}

	protected long getLong(JSONObject obj, String key) throws JSONException {
		if (obj.has(key)) {
			return obj.getLong(key);
		} else {
			throw new JSONException(key + " property not found.");
		}
	}

	protected String getString(JSONObject obj, String key) throws JSONException {
		if (obj.has(key)) {
			return obj.getString(key);
		} else {
			throw new JSONException(key + " property not found.");
		}
	}

	/**
	 * A key that is absent or JSON null gives defValue, so {"msg":null} yields the default, but a
	 * present value of the wrong type still throws JSONException.
	 */
	protected int optInt(JSONObject obj, String key, int defValue) throws JSONException {
		if (obj.has(key) && !obj.isNull(key)) {
			return obj.getInt(key);
		} else {
			return defValue;
		}
	}

	protected long optLong(JSONObject obj, String key, long defValue) throws JSONException {
		if (obj.has(key) && !obj.isNull(key)) {
			return obj.getLong(key);
		} else {
			return defValue;
		}
	}

	protected String optString(JSONObject obj, String key, String defValue) throws JSONException {
		if (obj.has(key) && !obj.isNull(key)) {
			return obj.getString(key);
		} else {
			return defValue;
		}
	}
}
