/*
 * Stand-in for the IBM Integration Bus plug-in API (com.ibm.broker.plugin), which can't be had
 * here: an output terminal of a node. No flow is wired to it, so it keeps a copy of each message
 * propagated to it (getPropagated), as the next node would have received it.
 */
package com.ibm.broker.plugin;

import java.util.ArrayList;
import java.util.List;

public class MbOutputTerminal {

	private final String name;
	private final List<MbMessageAssembly> propagated = new ArrayList<MbMessageAssembly>();

	MbOutputTerminal(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void propagate(MbMessageAssembly assembly) throws MbException {
		propagated.add(new MbMessageAssembly(assembly, new MbMessage(assembly.getMessage())));
	}

	public List<MbMessageAssembly> getPropagated() {
		return propagated;
	}
}
