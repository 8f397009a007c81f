/*
 * Plain JUnit check of the helpers EventSender uses to seal reports, each against a known result
 * or the JDK's inverse operation.
 */
package com.bralerix.security.util;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class SecurityUtilTest {
    @Test
    public void helpersSealAndRestoreTheirInput() throws Exception {
        // The well-known MD5 of "abc" in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));

        // 117 bytes fit one 128-byte RSA block and 118 need two, so input is sealed in 117-byte
        // chunks.
        assertEquals(128, RsaEncryptor.encrypt(new byte[117]).length);
        assertEquals(256, RsaEncryptor.encrypt(new byte[118]).length);

        byte[] input = "a report, a report, a report".getBytes("UTF-8");
        byte[] compressed = Compressor.compress(input);
        // Inflating with the JDK restores the input, so the output is a zlib stream.
        assertArrayEquals(input, new InflaterInputStream(new ByteArrayInputStream(compressed)).readAllBytes());

        BlowfishHelper blowfish = new BlowfishHelper();
        blowfish.generateKey();
        // 16 bytes is a 128-bit key.
        assertEquals(16, blowfish.getEncodedKey().length);
        // Decrypting with the JDK's Blowfish ECB/PKCS5 cipher shows that the helper uses that
        // mode.
        Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(blowfish.getEncodedKey(), "Blowfish"));
        assertArrayEquals(input, cipher.doFinal(blowfish.encryptBytes(input)));
    }
}
