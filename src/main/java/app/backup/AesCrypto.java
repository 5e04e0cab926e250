/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a key and IV held
 * in the class. encrypt turns UTF-8 text into Base64 ciphertext, and decrypt reverses it. Both go
 * through crypt, which builds a new Cipher on every call. Text encrypted here decrypts only with
 * the same key and IV.
 */
package app.backup;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {
	/**
	 * Its UTF-8 bytes become the AES key, so they must number 16, 24 or 32; any other length makes
	 * init throw InvalidKeyException.
	 */
	private static final String key = "KEY_PLACEHOLDER!"; //16자리 암호화 키
	/**
	 * CBC needs exactly 16 IV bytes; any other length makes init throw
	 * InvalidAlgorithmParameterException.
	 */
	private static final String iv = "IV__PLACEHOLDER!"; //16자리 초기화 벡터
	
	/**
	 * 복호화
	 * @param encrypted 암호화된 문자열
	 * @return String
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static String decrypt(String encrypted) throws UnsupportedEncodingException, 
	InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, 
	BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Input that is not valid Base64 throws IllegalArgumentException from the decoder before
		// any cipher work. Ciphertext made with another key usually fails the padding check with
		// BadPaddingException.
		byte[] plainByte = crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(encrypted), key.getBytes("UTF-8"));
		return new String(plainByte, "UTF-8");
	}
	/**
	 * 암호화
	 * @param plain_text 암호화하고자 하는 문자열
	 * @return String
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static String encrypt(String plain_text) throws UnsupportedEncodingException,
	InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
	BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, plain_text.getBytes("UTF-8"), key.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(encrypted);
	}
	
	/**
	 * 암복호화 처리
	 * @param opmode Cipher.ENCRYPT_MODE 또는 Cipher.DECRYPT_MODE
	 * @return byte[]
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static byte[] crypt(int opmode, byte[] data, byte[] key) 
	throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, 
	NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec sKeySpec = new SecretKeySpec(key, "AES");
		// The key comes in as a parameter, but the IV is always the class field, so the same key
		// and data always give the same output.
		IvParameterSpec ivParamSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(opmode, sKeySpec, ivParamSpec);
		return cipher.doFinal(data);
	}
}
