/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters. Null input
 * gives null, and a hashing failure gives an empty string.
 */
package com.bralerix.security.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util
{
	public static String md5(String src)
	{
		if (null == src)
		{
			return null;
		}
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(src.getBytes("UTF8"));
			byte[] d = md5.digest();
			StringBuilder builder = new StringBuilder();
			for (byte b : d)
			{
				// Masking turns signed bytes into 0..255, so -1 becomes 255 and prints as ff.
				// Values below 16 get a leading zero, so 10 prints as 0a and each byte stays two
				// characters.
				int i = b & 0xFF;
				if (i < 0x10)
				{
					builder.append("0");
				}
				builder.append(Integer.toHexString(i));
			}
			return builder.toString();
		}
		catch (NoSuchAlgorithmException | UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return "";
	}
}
