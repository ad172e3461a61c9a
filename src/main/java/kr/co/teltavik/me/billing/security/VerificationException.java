/*
 * Checked exception for a failed verification, with an optional message.
 */
package kr.co.teltavik.me.billing.security;

public class VerificationException extends Exception {
    private static final long serialVersionUID = 1L;

    public VerificationException() {
    }

    public VerificationException(String message) {
        super(message);
    }
}
