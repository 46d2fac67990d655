package com.getui.gs.ias.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's symmetric encoding (AES with the SDK's fixed key): decrypt(encrypt(b)) gives b
 * back. It hides stored and sent text from casual reading; it is no secret.
 */
public class CryptoUtil {

    /**
     * getBytes uses the default charset. AES needs the key to come out at 16, 24 or 32 bytes.
     */
    private static final SecretKeySpec KEY = new SecretKeySpec("GS-IAS-2.2.2.0:k".getBytes(), "AES");

    private static byte[] run(int mode, byte[] data) throws Exception {
        // Each call gets a new Cipher, since Cipher instances are not thread-safe. PKCS5 pads to
        // whole 16-byte blocks, so 20 bytes encrypt to 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, KEY);
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public static byte[] decrypt(byte[] data) throws Exception {
        return run(Cipher.DECRYPT_MODE, data);
    }
}
