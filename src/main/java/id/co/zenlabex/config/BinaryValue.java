/*
 * Holds a string together with its own copy of a byte array or of a slice of one. Because the
 * bytes are copied when it is built, later writes to the caller's array do not change it; toString
 * prints both parts.
 */
package id.co.zenlabex.config;

public class BinaryValue {
  final String value;
  byte[] b;

  public BinaryValue(String value, byte[] bytes) {
    this.value = value;
    this.b = new byte[bytes.length];
    System.arraycopy(bytes, 0, this.b, 0, bytes.length);
  }

  /**
   * Copies len bytes starting at off; a negative len, or off plus len past the end of bytes, makes
   * the allocation or the arraycopy throw.
   */
  public BinaryValue(String value, byte[] bytes, int off, int len) {
    this.value = value;
    this.b = new byte[len];
    System.arraycopy(bytes, off, this.b, 0, len);
  }

  public byte[] toByteArray() {
    return b;
  }

  public String getValue() {
    return value;
  }

  public String toString() {
    return new StringBuilder("[[").append(value).append("] [").append(Util.dumpBean(b)).append("]")
      .toString();
  }
}
