/*
 * Stand-in for the IBM Integration Bus plug-in API (com.ibm.broker.plugin), which can't be had
 * here: a node of a message flow, with its broker and flow names and its output terminals.
 */
package com.ibm.broker.plugin;

import java.util.HashMap;
import java.util.Map;

public class MbNode {

	private final String brokerName;
	private final String flowName;
	private final String name;
	private final Map<String, MbOutputTerminal> terminals = new HashMap<String, MbOutputTerminal>();

	public MbNode(String brokerName, String flowName, String name) {
		this.brokerName = brokerName;
		this.flowName = flowName;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public MbBroker getBroker() {
		return new MbBroker(brokerName);
	}

	public MbMessageFlow getMessageFlow() {
		return new MbMessageFlow(flowName);
	}

	public MbOutputTerminal createOutputTerminal(String name) throws MbException {
		MbOutputTerminal t = new MbOutputTerminal(name);
		terminals.put(name, t);
		return t;
	}

	/** The terminal of that name, or null when the node has none. */
	public MbOutputTerminal getOutputTerminal(String name) {
		return terminals.get(name);
	}
}
