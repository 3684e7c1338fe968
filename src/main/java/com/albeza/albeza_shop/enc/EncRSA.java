/*
 * Encrypts a password with the RSA public key held in MyApplication.publicKey and returns the
 * ciphertext as single-line Base64. The key must be loaded before any call.
 */
package com.albeza.albeza_shop.enc;

import android.text.TextUtils;

import com.albeza.albeza_shop.app.MyApplication;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用服务器下发的公钥（get_pub_data 的 loginPubkey，保存在 MyApplication.publicKey）加密密码：
 * RSA/ECB/PKCS1Padding，结果为 Base64。
 */
public class EncRSA {
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	public static String EncPass(String pass) throws Exception {
		if (TextUtils.isEmpty(MyApplication.publicKey)) {
			// Checked first so that a missing key fails with a clear message rather than a
			// key-parsing error.
			throw new IllegalStateException("public key not loaded");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, parsePublicKey(MyApplication.publicKey));
		// PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11. For example, a
		// 1024-bit key accepts at most 117 UTF-8 bytes, and longer passwords make doFinal throw.
		byte[] enc = cipher.doFinal(pass.getBytes(Charset.forName("UTF-8")));
		return android.util.Base64.encodeToString(enc, android.util.Base64.NO_WRAP);
	}

	/**
	 * 公钥为 Base64 的 X.509 编码，可带 PEM 头尾。
	 */
	private static PublicKey parsePublicKey(String key) throws Exception {
		// Strips armour lines such as -----BEGIN PUBLIC KEY----- and all whitespace, leaving only
		// the Base64 body to decode.
		String body = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		byte[] der = android.util.Base64.decode(body, android.util.Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
	}
}
