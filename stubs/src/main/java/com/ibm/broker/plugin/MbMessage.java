/*
 * Stand-in for the IBM Integration Bus plug-in API (com.ibm.broker.plugin), which can't be had
 * here: a message, an in-memory tree under a root element.
 */
package com.ibm.broker.plugin;

public class MbMessage {

	private final MbElement root = new MbElement(MbElement.TYPE_NAME, "Root", null);

	public MbMessage() {
	}

	/** A copy of the whole tree of the given message. */
	public MbMessage(MbMessage message) throws MbException {
		root.copyElementTree(message.root);
	}

	public MbElement getRootElement() throws MbException {
		return root;
	}

	/** The tree as text, one element a line (the stand-in's bit stream). */
	public byte[] getBuffer() throws MbException {
		StringBuilder sb = new StringBuilder();
		root.write(sb, "");
		return sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** Nothing to finish in memory: the tree is complete as built. */
	public void finalizeMessage(int options) throws MbException {
	}

	/** Drops the whole tree below the root. */
	public void clearMessage() throws MbException {
		root.copyElementTree(new MbElement(MbElement.TYPE_NAME, "Root", null));
	}
}
