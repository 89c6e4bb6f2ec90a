/*
 * Holds one report: its code, report text and filename, the raw bytes in the jasper field, the
 * NhFilter and NhBillerCategory it points at, and a status with last-modified data. NhBiller holds
 * a collection of these.
 */
package id.co.zenlabex.service.ePayment;

import java.io.Serializable;
import java.util.Calendar;

public class NhReport implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String report;
	private String filename;
	/**
	 * The byte array is stored and returned as the same instance, so writing into the array that
	 * getJasper returned changes this report's bytes.
	 */
	private byte[] jasper;
	/**
	 * The filter and category are shared objects, so a change made to one through this report
	 * shows wherever that same instance is held.
	 */
	private NhFilter filter;
	private NhBillerCategory billerCategory;
	private String status;
	private String modifiedBy;
	private Calendar modifiedDate;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public byte[] getJasper() {
		return jasper;
	}

	public void setJasper(byte[] jasper) {
		this.jasper = jasper;
	}

	public NhFilter getFilter() {
		return filter;
	}

	public void setFilter(NhFilter filter) {
		this.filter = filter;
	}

	public NhBillerCategory getBillerCategory() {
		return billerCategory;
	}

	public void setBillerCategory(NhBillerCategory billerCategory) {
		this.billerCategory = billerCategory;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Calendar getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Calendar modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

}
