/*
 * Stand-in for the IBM Integration Bus plug-in API (com.ibm.broker.plugin), which can't be had
 * here: the checked exception of the message tree calls.
 */
package com.ibm.broker.plugin;

public class MbException extends Exception {

	private static final long serialVersionUID = 1L;

	public MbException(String message) {
		super(message);
	}
}
