/*
 * Holds one client adaptor's settings and keeps its target rows in a collection that can also be
 * read or replaced as a ClientTarget array. The array setter refills the existing collection in
 * place. It also links each row's key back to this Client, because ClientTarget_id equality reads
 * this object's adaptorId.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class Client implements Serializable {
	private static final long serialVersionUID = 1L;

	private String adaptorId;
	private Long idleWait;
	private Integer timeout;
	private String closeQueue;
	private String controlQueue;
	private Integer keepConn;
	private Integer reuseDelay;
	private String node;
	/**
	 * Raw collection whose elements are expected to be ClientTarget: getClientTargetsArr casts
	 * them into a ClientTarget array, and toArray throws ArrayStoreException on any other type.
	 */
	private Collection clientTargets;

	public String getAdaptorId() {
		return adaptorId;
	}

	public void setAdaptorId(String adaptorId) {
		this.adaptorId = adaptorId;
	}

	public Long getIdleWait() {
		return idleWait;
	}

	public void setIdleWait(Long idleWait) {
		this.idleWait = idleWait;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public String getCloseQueue() {
		return closeQueue;
	}

	public void setCloseQueue(String closeQueue) {
		this.closeQueue = closeQueue;
	}

	public String getControlQueue() {
		return controlQueue;
	}

	public void setControlQueue(String controlQueue) {
		this.controlQueue = controlQueue;
	}

	public Integer getKeepConn() {
		return keepConn;
	}

	public void setKeepConn(Integer keepConn) {
		this.keepConn = keepConn;
	}

	public Integer getReuseDelay() {
		return reuseDelay;
	}

	public void setReuseDelay(Integer reuseDelay) {
		this.reuseDelay = reuseDelay;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public Collection getClientTargets() {
		return clientTargets;
	}

	public void setClientTargets(Collection clientTargets) {
		this.clientTargets = clientTargets;
	}

	/** The rows as an array: a view over clientTargets (null while there is none). */
	public ClientTarget[] getClientTargetsArr() {
		// toArray fills a new array, so edits to the returned array do not reach the collection;
		// an empty collection gives a zero-length array.
		return clientTargets == null ? null : (ClientTarget[]) clientTargets.toArray(new ClientTarget[clientTargets.size()]);
	}

	/** Puts the rows into clientTargets, keeping the collection that Hibernate tracks. */
	public void setClientTargetsArr(ClientTarget[] rows) {
		if (clientTargets == null)
			clientTargets = new ArrayList();
		// Clearing before adding makes each call a full replacement; passing back an array got
		// from getClientTargetsArr still works, because that array is a separate copy.
		clientTargets.clear();
		if (rows != null) {
			for (int i = 0; i < rows.length; i++) {
				// Only a row whose key exists and has no parent yet gets this Client; a key
				// already pointing at another Client keeps it. Each element must be non-null,
				// since getId is called on it.
				if (rows[i].getId() != null && rows[i].getId().getClientId() == null)
					rows[i].getId().setClientId(this);
				clientTargets.add(rows[i]);
			}
		}
	}

}
