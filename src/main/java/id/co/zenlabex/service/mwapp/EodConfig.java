/*
 * Holds the end-of-day state of one code, with who changed it last and when.
 */
package id.co.zenlabex.service.mwapp;

import java.io.Serializable;
import java.util.Date;

public class EodConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Constant names 0 as EOD_STATUS_START and 1 as EOD_STATUS_STOP for this field; being boxed,
	 * it can also be null.
	 */
	private Integer eodStatus;
	private String modifiedBy;
	private Date modifiedDate;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getEodStatus() {
		return eodStatus;
	}

	public void setEodStatus(Integer eodStatus) {
		this.eodStatus = eodStatus;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

}
