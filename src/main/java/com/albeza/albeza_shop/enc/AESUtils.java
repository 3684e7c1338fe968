/*
 * Turns a text seed into an AES key and uses it to encrypt strings with AES/CBC/PKCS5Padding,
 * returning Base64 text; it also has helpers for random hex keys and hex output. The public
 * encrypt and decrypt wrap private byte-array versions. Both byte versions derive the key from the
 * seed again on every call, using the same SDK test: getRawKey9 when SDK_INT is 28 or more,
 * getRawKey otherwise. So a round trip on one device derives the key the same way both times.
 * Errors are printed and turned into a null return instead of being thrown.
 */
package com.albeza.albeza_shop.enc;

import android.text.TextUtils;

import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AESUtils {

    private static final String AES = "AES";
    private static final String SHA1PRNG = "SHA1PRNG";
    private static final String CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding";

    /**
     * Draws 20 random bytes and hex-encodes them, so the result is a 40-character upper-case
     * string; any exception yields null.
     */
    public static String generateKey() {
        SecureRandom random;
        try {
            random = SecureRandom.getInstance(SHA1PRNG);
            byte[] temp = new byte[20];
            random.nextBytes(temp);
            return toHex(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] getRawKey(byte[] seed) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance(AES);
        SecureRandom sr;
        //按系统版本选择 SHA1PRNG 的提供者
        if(android.os.Build.VERSION.SDK_INT>23){
            sr =  SecureRandom.getInstance(SHA1PRNG, new CryptoProvider());
        }else if (android.os.Build.VERSION.SDK_INT >= 17) {
                sr = SecureRandom.getInstance(SHA1PRNG, "Crypto");
        }else {
            sr = SecureRandom.getInstance(SHA1PRNG);
        }
        // setSeed runs before any bytes are drawn; with SHA1PRNG this makes the generator's
        // output, and so the 128-bit (16-byte) key drawn by kgen, follow from the seed.
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    /**
     * Key path for SDK 28 and later, called by both private encrypt and decrypt; the key bytes are
     * whatever the derivator returns for the seed with 32 as its second argument.
     */
    public static byte[] getRawKey9(byte[] seed) throws Exception {
        return InsecureSHA1PRNGKeyDerivator.deriveInsecureKey(seed,32);
    }

    /**
     * Null or empty cleartext comes back unchanged without encryption. Otherwise the text's bytes
     * in the platform default charset are encrypted, then encoded with Base64.DEFAULT, which wraps
     * long lines and ends the output with a newline.
     */
    public static String encrypt(String seed, String cleartext) {
        if (TextUtils.isEmpty(cleartext)) {
            return cleartext;
        }
        byte[] result = new byte[0];
        try {
            result = encrypt(seed, cleartext.getBytes());
            return new String(android.util.Base64.encode(result, android.util.Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] encrypt(String seed, byte[] cleartext) throws Exception {
        byte[] rawKey = null;
        if(android.os.Build.VERSION.SDK_INT>=28){
            rawKey = getRawKey9(seed.getBytes());
        }else{
            rawKey = getRawKey(seed.getBytes());
        }
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, AES);
        final Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
        //IV 为全零的字节数组
        byte[] iv = new byte[cipher.getBlockSize()];
        final IvParameterSpec ivParams = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);
        // For AES getBlockSize is 16, and PKCS5 padding grows the input to the next multiple of
        // 16. For example 5 bytes become 16 cipher bytes (24 Base64 characters), and exactly 16
        // bytes become 32.
        byte[] result = cipher.doFinal(cleartext);
        return result;
    }

    /**
     * Mirror of encrypt: null or empty input comes back unchanged. Otherwise the Base64 text is
     * decoded, decrypted with the key derived from the same seed and read with the platform
     * default charset. A wrong seed or damaged text usually fails in doFinal's padding check,
     * which is caught and gives null.
     */
    public static String decrypt(String seed, String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }

        try {
            byte[] enc = android.util.Base64.decode(encrypted, android.util.Base64.DEFAULT);
            byte[] result = decrypt(seed, enc);
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] decrypt(String seed, byte[] encrypted) throws Exception {
        byte[] rawKey;
        if(android.os.Build.VERSION.SDK_INT>=28){
            rawKey = getRawKey9(seed.getBytes());
        }else{
            rawKey = getRawKey(seed.getBytes());
        }
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, AES);
        final Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
        //IV 为全零的字节数组
        byte[] iv = new byte[cipher.getBlockSize()];
        final IvParameterSpec ivParams = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParams);
        byte[] result = cipher.doFinal(encrypted);
        return result;
    }

    private static final String HEX = "0123456789ABCDEF";

    /**
     * Null gives an empty string; each byte becomes two upper-case hex digits, high nibble first,
     * which is why the buffer is sized at twice the input length.
     */
    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // The & 0x0f after the shift drops the sign bits of a negative byte. For (byte)0xA7, which
        // is -89, b >> 4 is -6 and -6 & 0x0f is 10, giving 'A'; b & 0x0f then gives 7.
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * 新建一个 java.security.Provider
     */
    public static class CryptoProvider extends Provider {
        /**
         * Creates a Provider and puts parameters
         */
        public CryptoProvider() {
            // Registers, under the name Crypto, a mapping from SecureRandom.SHA1PRNG to an
            // implementation class given only by name. If the runtime cannot load that class,
            // getInstance fails, and in encrypt or decrypt that failure ends as null.
            super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
            put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }

}
