package com.tencent.qvrplay.login.utils;

import android.text.TextUtils;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

public class RsaUtil {

	private static final String ALGORITHM = "RSA";

	private static PublicKey parsePublicKey(String key) throws NoSuchAlgorithmException, Exception {
		byte[] data = Base64.decode(key, 0);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(data);
		KeyFactory factory = KeyFactory.getInstance(ALGORITHM, "BC");
		return factory.generatePublic(keySpec);
	}

	private static PrivateKey parsePrivateKey(String key) throws Exception {
		byte[] data = Base64.decode(key, 0);
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(data);
		KeyFactory factory = KeyFactory.getInstance(ALGORITHM, "BC");
		return factory.generatePrivate(keySpec);
	}
	
	public static String encodeKey(Key key) throws Exception {
		return Base64.encodeToString(key.getEncoded(), 0);
	}
	

	private static byte[] doCipherBlocks(byte[] inputBuffer, Cipher cipher) throws IOException, GeneralSecurityException {
		// maxBlock is the number of input bytes processed at one time
        int maxBlock = cipher.getBlockSize();
        // number of output bytes produced per block
		int bytesPerBlock = cipher.getOutputSize(maxBlock);
		int buffBlocks = inputBuffer.length % maxBlock == 0 ? inputBuffer.length / maxBlock
				: (inputBuffer.length / maxBlock) + 1;
		byte[] outputBuffer = new byte[buffBlocks * bytesPerBlock];
		int inCounter = 0;
		int outCounter = 0;
		int bytesLeft = inputBuffer.length;
		while (bytesLeft >= maxBlock) {
			outCounter += cipher.doFinal(inputBuffer, inCounter * maxBlock, maxBlock, outputBuffer, outCounter);
			inCounter++;
			bytesLeft -= maxBlock;
		}
		if (bytesLeft > 0) {
			outCounter += cipher.doFinal(inputBuffer, inCounter * maxBlock, bytesLeft, outputBuffer, outCounter);
		}
		return Arrays.copyOf(outputBuffer, outCounter);
	}
	
	/**
	 * Decrypts the data using a public or a private key.
	 *
	 * @param data
	 *            the chiper bytes to decrypt using the key
	 * @param key
	 *            the base64-encoded key used to decrypt the chipher bytes
	 * @param base64Key
	 *            true to use the key as a public key, false as a private key
	 * @return the decrypted String
	 */
	public static String decrypt(byte[] data, String key, boolean base64Key) {
		String decrypted = null;
		if (data != null) {
			try {
				Cipher pkCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				if (base64Key) {
					pkCipher.init(Cipher.DECRYPT_MODE, parsePublicKey(key));
				} else {
					pkCipher.init(Cipher.DECRYPT_MODE, parsePrivateKey(key));
				}
				byte[] decBuff = doCipherBlocks(data, pkCipher);
				decrypted = new String(decBuff).trim();
			} catch (Exception e) {
				Log.e("RsaUtil", "decrypt failed", e);
			}
		}
		return decrypted;
	}
	

	public static byte[] encrypt(String data, String key, boolean base64Key) {
		byte[] encrypted = null;
		try {
			Cipher pkCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			if (base64Key) {
				pkCipher.init(Cipher.ENCRYPT_MODE, parsePublicKey(key));
			} else {
				pkCipher.init(Cipher.ENCRYPT_MODE, parsePrivateKey(key));
			}
			// We need to pass in bytes to the encryptor NOT a String
			byte[] buff = data.getBytes("UTF-8");
			encrypted = doCipherBlocks(buff, pkCipher);
		} catch (Exception e) {
			Log.e("RsaUtil", "encrypt failed", e);
		}
		return encrypted;
	}
	

	static public byte[] getUtf8Bytes(String data) {
		byte[] retval = null;
		try {
			if (!TextUtils.isEmpty(data)) {
				retval = data.getBytes("UTF-8");
			}
		} catch (Exception e) {
		}
		return retval;
	}


	static public String bytesToString(byte[] bytes) {
		String retval = null;
		if (bytes != null) {
			retval = new String(bytes);
		}
		return retval;
	}
}
