/*
 * Checked exception that ApiClient methods declare for failed API calls, with the four standard
 * Exception constructor forms.
 */
package kr.co.teltavik.me.error;

/**
 * API 과정에서 발생하는 예외.
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 4207045365992676439L;

	public ApiException() {
		super();
	}

	public ApiException(String detailMessage) {
		super(detailMessage);
	}

	public ApiException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ApiException(Throwable throwable) {
		super(throwable);
	}
}
