/*
 * Stand-in for the IBM Integration Bus plug-in API (com.ibm.broker.plugin), which can't be had
 * here: the broker that runs a node, by name.
 */
package com.ibm.broker.plugin;

public class MbBroker {

	private final String name;

	MbBroker(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
