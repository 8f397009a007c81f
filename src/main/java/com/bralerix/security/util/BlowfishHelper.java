/*
 * Encrypts byte arrays with Blowfish using ECB mode and PKCS5 padding under a key the instance
 * generates itself. Callers set the key size if they need to, call generateKey, then encryptBytes.
 * getEncodedKey exposes the raw key bytes.
 */
package com.bralerix.security.util;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class BlowfishHelper
{
	private Key key = null;
	/**
	 * Bits passed to the key generator; changing it has no effect until generateKey runs again.
	 */
	private int keySize = 128;

	private static byte[] encrypt(byte[] src, Key key)
	{
		byte[] data = null;
		// Null input, a missing key or any cipher failure all yield null instead of an exception.
		if ((src == null) || (key == null))
			return data;

		try
		{
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			data = cipher.doFinal(src);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return data;
	}

	public void setKeySize(int size)
	{
		this.keySize = size;
	}

	public byte[] getEncodedKey()
	{
		// Throws NullPointerException until generateKey has succeeded.
		return this.key.getEncoded();
	}

	public byte[] encryptBytes(byte[] src)
	{
		return encrypt(src, this.key);
	}

	public void generateKey()
	{
		try
		{
			KeyGenerator kgen = KeyGenerator.getInstance("Blowfish");
			kgen.init(this.keySize, new SecureRandom());
			this.key = kgen.generateKey();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
	}
}
