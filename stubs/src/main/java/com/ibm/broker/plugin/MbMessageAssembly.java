/*
 * Stand-in for the IBM Integration Bus plug-in API (com.ibm.broker.plugin), which can't be had
 * here: the message that travels through a flow.
 */
package com.ibm.broker.plugin;

public class MbMessageAssembly {

	private final MbMessage message;

	/** The assembly with the given message in place of the one of the given assembly. */
	public MbMessageAssembly(MbMessageAssembly assembly, MbMessage message) throws MbException {
		this.message = message;
	}

	public MbMessage getMessage() throws MbException {
		return message;
	}
}
