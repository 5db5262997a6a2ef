/*
 * Holds one static helper that moves bytes from an input stream to an output stream.
 */
package cn.zenmelia.browser.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers for the image download.
 */
public class StreamUtils {

	/**
	 * Copies everything left in input to output; neither stream is closed.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		// Reads in 1024-byte chunks and writes only the count each read returned, so a short last
		// read writes no stale bytes.
		byte[] buffer = new byte[1024];
		int count;
		while ((count = input.read(buffer)) != -1) {
			output.write(buffer, 0, count);
		}
	}
}
