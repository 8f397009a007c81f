/*
 * Encrypts data of any length with an RSA public key embedded as a Base64 X.509 string, using
 * PKCS#1 v1.5 padding. encryptWithPublicKey splits the input into chunks, encrypts each with its
 * own doFinal call and concatenates the ciphertext blocks. encrypt wraps it and turns any
 * exception, including one from null input, into a null result.
 */
package com.bralerix.security.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaEncryptor
{
	public static byte[] encrypt(byte[] data)
	{
		byte[] b;
		try
		{
			b = encryptWithPublicKey(data, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDknDV5/aLBz82aTuN2oTEBQMGZJ9aZ2zlHRmA0kPaqzUiBR3/SP/jj180NOrebvG8OgFRbFdcz2RMpo14auIqTN5BsP9KQ3TpuprIlYd+ESjwuDBgcri9ulK/bzS0YtOtutOP7ThObxWF5cHANlZLdVlS1vp8cGyrq5aoRO3E/RQIDAQAB");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			b = null;
		}
		return b;
	}

	private static byte[] encryptWithPublicKey(byte[] data, String publicKeyStr)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// NO_WRAP decoding expects the key string without line breaks, as it is given here.
		byte[] decode = Base64.decode(publicKeyStr, Base64.NO_WRAP);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decode);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey keyPublic = keyFactory.generatePublic(keySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keyPublic);
		byte[] b;
		int offset = 0;
		// For example, 250 bytes become chunks at offsets 0, 117 and 234 with lengths 117, 117 and
		// 16, giving three ciphertext blocks. Empty input skips the loop and yields an empty
		// array.
		int length = data.length;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encrypt in blocks of at most 117 bytes
		while (length - offset > 0)
		{
			if (length - offset > 117)
			{
				// doFinal returns the cipher to its initialised state, so one instance encrypts
				// every chunk under the same key.
				b = cipher.doFinal(data, offset, 117);
			}
			else
			{
				b = cipher.doFinal(data, offset, length - offset);
			}
			baos.write(b, 0, b.length);

			offset += 117;
		}
		byte[] retByte = baos.toByteArray();
		baos.close();
		return retByte;
	}
}
