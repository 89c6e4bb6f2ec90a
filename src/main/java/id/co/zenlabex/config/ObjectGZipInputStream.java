/*
 * Reads serialized objects from a stream of chunks. Each chunk is a 4-byte big-endian length
 * followed by that many bytes of gzip-compressed object stream data. readObject returns objects
 * from the current chunk until its object stream reaches end of data, then reads the next chunk
 * into buf and opens a new ObjectInputStream over it.
 */
package id.co.zenlabex.config;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

@SuppressWarnings("all")
public class ObjectGZipInputStream {
	InputStream in;
	byte[] buf = new byte[8192];
	InputStream xin = null;
	ObjectInputStream oin = null;

	public ObjectGZipInputStream(InputStream in) {
		this.in = in;
	}
	/**
	 * Big-endian: the bytes 0,0,0x20,0 give 8192. The top byte is not masked, so a first byte of
	 * 0x80 or more yields a negative value.
	 */
	public static final int byteArrayToInt(byte [] b) {
		return (b[0] << 24)
				+ ((b[1] & 0xFF) << 16)
				+ ((b[2] & 0xFF) << 8)
				+ (b[3] & 0xFF);
	}
	public Object readObject() throws IOException, ClassNotFoundException {
		while (true) {
			if (oin != null) {
				try {
					return oin.readObject();
				} catch (EOFException ex) {
					oin = null;
				}
			}
			int rl = 0;
			while (rl < 4) {
				int n = in.read(buf, rl, 4 - rl);
				if (n < 0)
					break;
				rl += n;
			}
			// End of the underlying stream at a chunk boundary surfaces as IOException "EOF (0)".
			if (rl != 4)
				throw new IOException("EOF ("+rl+")");
			int len = byteArrayToInt(buf);
			// Chunks are limited to 4 MiB (4194304 bytes).
			if (len < 0 || len > 1024*4*1024)
				throw new IOException("Invalid chunk size "+len);
			if (buf.length < len) {
				// Grows to the next multiple of 1024, so a 10000-byte chunk gets a 10240-byte
				// buffer. Reuse is possible because the previous chunk's object stream has already
				// ended.
				buf = new byte[((len + 1023) / 1024) * 1024];
			}
			rl = 0;
			while (rl < len) {
				int n = in.read(buf, rl, len - rl);
				if (n < 0)
					break;
				rl += n;
			}
			if (rl != len)
				throw new IOException("EOF ("+rl+") ("+len+")");
			oin = new ObjectInputStream(xin = new GZIPInputStream(new ByteArrayInputStream(buf,0,len)));
		}
	}
	public void close() throws IOException {
		in.close();
	}
}
