/*
 * Checks an RSA signature over purchase data using a Base64 X.509 public key, and reduces every
 * failure to false. verifyPurchase rejects empty input first. generatePublicKey then decodes the
 * key, and the decoded signature is checked against the UTF-8 bytes of signedData.
 */
package kr.co.teltavik.me.billing.security;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import kr.co.teltavik.me.analytics.Logger;

/**
 * 구매 데이터의 서명을 앱의 Base64 RSA 공개키로 확인한다.
 */
public class SignatureVerifier {

    private static final String TAG = "SignatureVerifier";

    /**
     * @return 서명이 맞으면 true, 빈 입력이나 읽을 수 없는 키, 맞지 않는 서명이면 false
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The algorithm must be the one that produced the signature; any mismatch simply
            // verifies as false.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(generatePublicKey(base64PublicKey));
            // The bytes are taken as UTF-8, so signedData must reach here as exactly the string
            // that was signed.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            // Base64.decode throws IllegalArgumentException on bad input, which the catch below
            // turns into false.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (VerificationException | GeneralSecurityException | IllegalArgumentException e) {
            Logger.error(TAG, "verify err.", e);
            return false;
        }
    }

    /**
     * Wraps both decode and key-spec errors in VerificationException, so verifyPurchase can log
     * and reject them in a single catch.
     */
    private static PublicKey generatePublicKey(String base64PublicKey) throws VerificationException {
        try {
            byte[] decoded = Base64.decode(base64PublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new VerificationException("invalid public key : " + e.getMessage());
        }
    }
}
