/*
 * Compresses and decompresses byte arrays in the zlib format used by default by java.util.zip
 * Deflater and Inflater, with string helpers that encode or decode through a named charset. Null
 * or empty input gives null, not an empty array. deflate also stores its compressed size in the
 * static compressedLength, which every caller shares and each call overwrites.
 */
package compression;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class DeflateUtil {
	/**
	 * After a deflate that completes, this equals the length of the returned array.
	 */
	public static int compressedLength;

	public static String inflateToString(byte[] data, String encoding)
			throws UnsupportedEncodingException, DataFormatException
	{
		String decompressed = null;
		byte[] bytes = DeflateUtil.inflate(data);
		if (bytes != null) {
			decompressed = new String(bytes, encoding);
		}
		return decompressed;
	}

	public static byte[] deflateString(String content, String charset)
			throws IOException
	{
		byte[] result = null;
		// Null and empty strings both give null.
		if (TextUtils.isEmpty(content) == false) {
			result = DeflateUtil.deflate(content.getBytes(charset));
		}
		return result;
	}

	public static byte[] deflate(byte[] input) throws IOException {
		byte[] output = null;
		if (input != null && input.length > 0) {
			Deflater compresser = new Deflater();
			compresser.setInput(input);
			// finish marks the input as complete, so the loop ends once all compressed data has
			// been drained.
			compresser.finish();
			byte[] buf = new byte[8192];
			compressedLength = 0;
			ByteArrayOutputStream bos = null;
			try {
				bos = new ByteArrayOutputStream();
				while (!compresser.finished()) {
					// Each call fills up to 8192 bytes; a 20000-byte result arrives as 8192, 8192
					// and 3616.
					int value = compresser.deflate(buf);
					compressedLength += value;
					bos.write(buf, 0, value);
				}
				compresser.end();
			} finally {
				if (bos != null)
					bos.close();
			}
			// Reading the buffer after close works, since closing a ByteArrayOutputStream has no
			// effect.
			output = bos.toByteArray();
		}
		return output;
	}

	public static byte[] inflate(byte[] input)
			throws UnsupportedEncodingException, DataFormatException
	{
		byte[] output = null;
		if (input != null && input.length != 0) {
			Inflater decompresser = new Inflater();
			decompresser.setInput(input, 0, input.length);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			while (!decompresser.finished()) {
				int value = decompresser.inflate(buf);
				// A call that produces nothing while more input is needed means the data ended
				// early; the loop stops and returns what was inflated so far.
				if (value == 0 && decompresser.needsInput())
					break;
				bos.write(buf, 0, value);
			}
			decompresser.end();
			output = bos.toByteArray();
		}
		return output;
	}
}
