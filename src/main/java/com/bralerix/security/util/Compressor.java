/*
 * Deflates a byte array into zlib format in memory, returning null for null input or when writing
 * fails.
 */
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
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DeflaterOutputStream deflaterStream = new DeflaterOutputStream(byteStream);

			try
			{
				deflaterStream.write(data);
				// Closing the deflater flushes the final compressed block, so the buffer must be
				// read only after this call.
				deflaterStream.close();

				result = byteStream.toByteArray();

				byteStream.close();
			}
			catch (Exception e)
			{
			}
		}
		return result;
	}
}
