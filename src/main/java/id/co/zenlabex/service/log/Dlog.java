package id.co.zenlabex.service.log;

/** A log entry with its raw bytes; DlogList is the same row without them. */
public class Dlog extends DlogList {
	private static final long serialVersionUID = 1L;

	/**
	 * Returned as the same array, so writes by a caller change this entry.
	 */
	private byte[] raw;

	public byte[] getRaw() {
		return raw;
	}

	public void setRaw(byte[] raw) {
		this.raw = raw;
	}
}
