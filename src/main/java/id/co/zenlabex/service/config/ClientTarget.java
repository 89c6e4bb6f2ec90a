/*
 * A serializable row bean for one client target: a composite ClientTarget_id key plus host, weight
 * and seq values, with plain getters and setters.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;

public class ClientTarget implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Rows compare by this key, whose value follows the parent Client's adaptorId.
	 */
	private ClientTarget_id id;
	private String host;
	private Integer weight;
	private Integer seq;

	public ClientTarget_id getId() {
		return id;
	}

	public void setId(ClientTarget_id id) {
		this.id = id;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

}
