/*
 * A serializable bean holding a port number, type, server and group for an adaptor id, with plain
 * getters and setters.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;

public class ServerPort implements Serializable {
	private static final long serialVersionUID = 1L;

	private String adaptorId;
	/**
	 * A boxed Integer, so it can be null; this class does not check that the value is a valid port
	 * number.
	 */
	private Integer port;
	private String type;
	private String server;
	private String group;

	public String getAdaptorId() {
		return adaptorId;
	}

	public void setAdaptorId(String adaptorId) {
		this.adaptorId = adaptorId;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

}
