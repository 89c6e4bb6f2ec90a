package id.co.zenlabex.service.log;

import java.io.Serializable;

public class DlogList implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;
	private Object typeDmd;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Object getTypeDmd() {
		return typeDmd;
	}

	public void setTypeDmd(Object typeDmd) {
		this.typeDmd = typeDmd;
	}

}
