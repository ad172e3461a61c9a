/*
 * Encrypts a string with AES under a key fixed in this class and returns the ciphertext as
 * lowercase hex.
 */
package kr.co.teltavik.me.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * CPI 전송의 av 파라미터 암호화. AES 로 암호화하고 URL 에 그대로 쓸 수 있는 16진수 문자열로 돌려준다.
 */
public class Encryptor {

    private static final byte[] KEY = "teltavik-me-cpi!".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) throws GeneralSecurityException {
        // PKCS5 padding rounds up to 16-byte blocks. A 5-byte input gives 16 bytes, or 32 hex
        // characters, and a 16-byte input gives 32 bytes, or 64 hex characters.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
            // Masking turns each byte into 0..255, so each one prints as exactly two hex digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
