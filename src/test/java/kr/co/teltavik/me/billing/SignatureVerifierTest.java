/*
 * Signs a sample purchase JSON with a freshly generated RSA key pair using SHA1withRSA. It then
 * checks that SignatureVerifier.verifyPurchase accepts exactly that signature, and rejects it once
 * the data changes, when the signature is empty, or when the key string cannot serve as a public
 * key.
 */
package kr.co.teltavik.me.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import kr.co.teltavik.me.billing.security.SignatureVerifier;

@RunWith(RobolectricTestRunner.class)
public class SignatureVerifierTest {

    @Test
    public void passesOnlyAGoodSignatureOfTheDataWithAReadableKey() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The key goes in as base64 of the X.509 form that getEncoded gives, and NO_WRAP keeps
        // line breaks out of it.
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"orderId\":\"GPA.1\",\"productId\":\"coin_100\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(SignatureVerifier.verifyPurchase(key, data, signature));
        assertFalse(SignatureVerifier.verifyPurchase(key, data.replace("100", "900"), signature));
        assertFalse(SignatureVerifier.verifyPurchase(key, data, ""));
        assertFalse(SignatureVerifier.verifyPurchase("bm90IGEga2V5", data, signature));
    }
}
