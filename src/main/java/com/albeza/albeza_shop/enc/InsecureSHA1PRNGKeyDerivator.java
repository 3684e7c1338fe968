/*
 * Reproduces, byte for byte, the key bytes the old SHA1PRNG gave for a seed, so data encrypted
 * earlier can still be decrypted. deriveInsecureKey runs a hand-written SHA-1 compression over the
 * seed and then over a counter frame for each output round.
 */
package com.albeza.albeza_shop.enc;

/**
 * 按旧版 Android "Crypto" 提供者的 SHA1PRNG（用前先设种子）的方式，从种子确定地推出密钥字节，
 * 供 Android 9 起已没有该提供者的系统解开以前保存的 AES 密文（AESUtils.getRawKey9）。
 *
 * 生成器：种子按 SHA-1 吸收（满 64 字节的块立即压缩），剩下的尾部字节之后接 8 字节大端计数器
 * （从 0 起），再按 SHA-1 的规则补位，长度为种子长度加 8 字节；把这一帧（尾部过长时是两帧）压缩进
 * 当前状态，得到的 20 字节状态即一段输出，计数器加一；下一段接着上一段的状态继续压缩。
 */
public final class InsecureSHA1PRNGKeyDerivator {
	private static final int BLOCK = 64;
	private static final int DIGEST_LENGTH = 20;

	private InsecureSHA1PRNGKeyDerivator() {
	}

	public static byte[] deriveInsecureKey(byte[] seed, int keySizeInBytes) {
		// These are the standard SHA-1 initial values. The state is never reset between rounds, so
		// each 20-byte output chains from the previous one.
		int[] state = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};
		int fullBlocks = seed.length / BLOCK;
		for (int i = 0; i < fullBlocks; i++) {
			compress(state, seed, i * BLOCK);
		}
		int tailLength = seed.length - fullBlocks * BLOCK;
		// This is the bit length written into the padding, counting the seed plus the 8-byte
		// counter; for example, a 16-byte seed gives (16+8)*8 = 192.
		long bits = ((long) seed.length + 8) * 8;
		// 尾部 + 计数器 8 字节 + 0x80 + 长度 8 字节放不进一帧时用两帧
		int frames = tailLength + 8 + 1 + 8 > BLOCK ? 2 : 1;

		byte[] key = new byte[keySizeInBytes];
		int filled = 0;
		long counter = 0;
		while (filled < keySizeInBytes) {
			byte[] frame = new byte[frames * BLOCK];
			// The frame is rebuilt every round, so only the counter bytes change; the zero bytes
			// between 0x80 and the trailing length are SHA-1 padding.
			System.arraycopy(seed, fullBlocks * BLOCK, frame, 0, tailLength);
			putLong(frame, tailLength, counter);
			frame[tailLength + 8] = (byte) 0x80;
			putLong(frame, frame.length - 8, bits);
			for (int f = 0; f < frames; f++) {
				compress(state, frame, f * BLOCK);
			}
			counter++;
			for (int i = 0; i < DIGEST_LENGTH && filled < keySizeInBytes; i++) {
				// State words are read big-endian: i>>2 picks the word and i&3 picks the byte, so
				// bytes 0 to 3 come from state[0], high byte first. A 16-byte key uses the first
				// 16 of the 20 bytes from a single round.
				key[filled++] = (byte) (state[i >> 2] >>> (24 - 8 * (i & 3)));
			}
		}
		return key;
	}

	private static void putLong(byte[] out, int offset, long value) {
		for (int i = 0; i < 8; i++) {
			out[offset + i] = (byte) (value >>> (56 - 8 * i));
		}
	}

	/** SHA-1 压缩函数：把 data[offset..offset+63] 这一块压缩进 state。 */
	private static void compress(int[] state, byte[] data, int offset) {
		int[] w = new int[80];
		for (int t = 0; t < 16; t++) {
			int p = offset + t * 4;
			w[t] = (data[p] & 0xff) << 24 | (data[p + 1] & 0xff) << 16 | (data[p + 2] & 0xff) << 8 | (data[p + 3] & 0xff);
		}
		for (int t = 16; t < 80; t++) {
			w[t] = Integer.rotateLeft(w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16], 1);
		}
		int a = state[0], b = state[1], c = state[2], d = state[3], e = state[4];
		for (int t = 0; t < 80; t++) {
			int f, k;
			if (t < 20) {
				f = (b & c) | (~b & d);
				k = 0x5A827999;
			} else if (t < 40) {
				f = b ^ c ^ d;
				k = 0x6ED9EBA1;
			} else if (t < 60) {
				f = (b & c) | (b & d) | (c & d);
				k = 0x8F1BBCDC;
			} else {
				f = b ^ c ^ d;
				k = 0xCA62C1D6;
			}
			int temp = Integer.rotateLeft(a, 5) + f + e + k + w[t];
			e = d;
			d = c;
			c = Integer.rotateLeft(b, 30);
			b = a;
			a = temp;
		}
		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
		state[4] += e;
	}
}
