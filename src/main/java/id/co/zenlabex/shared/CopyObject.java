/*
 * Copies objects deeply by round-tripping them through Java serialisation in memory.
 */
package id.co.zenlabex.shared;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CopyObject {

	/** A copy of a Serializable object graph, made by serialising it. */
	public static Object deepCopy(Object object) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// Every object in the graph must be Serializable, or writeObject throws; shared references
		// inside the graph stay shared in the copy.
		out.writeObject(object);
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		return in.readObject();
	}
}
