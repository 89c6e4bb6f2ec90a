/*
 * Stand-in for the IBM Integration Bus plug-in API (com.ibm.broker.plugin), which can't be had
 * here: the message flow of a node, by name.
 */
package com.ibm.broker.plugin;

public class MbMessageFlow {

	private final String name;

	MbMessageFlow(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
