/*
 * Stand-in for a codec of the broker plug-in (see CodexFactory): decodes the fields of its
 * definition from a raw message, in order, as ISO-8859-1 text.
 */
package id.co.zenlabex.mbplugin.codex;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public class Codex {
	private final List<Field> fields;

	Codex(List<Field> fields) {
		this.fields = fields;
	}

	/**
	 * Puts each field of the definition into msg under its name, reading from the buffer's
	 * position; the bytes after the last field stay unread in the buffer. A message shorter than
	 * the definition ends the decoding at the field that does not fit.
	 */
	public void decode(CodexContext context, Map<String, Object> msg, ByteBuffer buf) throws Exception {
		for (Field field : fields) {
			int length = field.length;
			if (field.prefix > 0) {
				if (buf.remaining() < field.prefix) {
					return;
				}
				length = Integer.parseInt(text(buf, field.prefix).trim());
			}
			if (buf.remaining() < length) {
				return;
			}
			msg.put(field.name, text(buf, length));
		}
	}

	private static String text(ByteBuffer buf, int length) throws Exception {
		byte[] bytes = new byte[length];
		buf.get(bytes);
		return new String(bytes, "ISO-8859-1");
	}

	static class Field {
		final String name;
		final int length;
		final int prefix;

		Field(String name, int length, int prefix) {
			this.name = name;
			this.length = length;
			this.prefix = prefix;
		}
	}
}
