package com.bralerix.security.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

public class Compressor
{
	public static byte[] compress(byte[] data)
	{
		byte[] result = null;
		if (data != null)
		{
			ByteArrayOutputStream mStream = new ByteArrayOutputStream();
			DeflaterOutputStream mOut = new DeflaterOutputStream(mStream);

			try
			{
				mOut.write(data);
				mOut.close();

				result = mStream.toByteArray();

				mStream.close();
			}
			catch (Exception e)
			{
			}
		}
		return result;
	}
}
