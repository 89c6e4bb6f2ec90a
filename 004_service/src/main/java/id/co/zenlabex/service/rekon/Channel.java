package id.co.zenlabex.service.rekon;

import java.io.Serializable;

public class Channel implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long channelPk;

	public Long getChannelPk() {
		return channelPk;
	}

	public void setChannelPk(Long channelPk) {
		this.channelPk = channelPk;
	}

}
