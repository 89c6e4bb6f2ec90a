/*
 * Holds one biller: a code and name, the NhBillerCategory it belongs to, and an untyped collection
 * of reports that the array accessors turn to and from NhReport[].
 */
package id.co.zenlabex.service.ePayment;

import java.io.Serializable;
import java.util.Collection;

public class NhBiller implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private Collection billerReports;
	private NhBillerCategory billerCategory;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Collection getBillerReports() {
		return billerReports;
	}

	public void setBillerReports(Collection billerReports) {
		this.billerReports = billerReports;
	}

	public NhBillerCategory getBillerCategory() {
		return billerCategory;
	}

	public void setBillerCategory(NhBillerCategory billerCategory) {
		this.billerCategory = billerCategory;
	}

	/** The reports as an array, over the mapped collection. */
	public NhReport[] getBillerReportsArr() {
		// A set collection gives a fresh array, so three reports give a length-3 array; any
		// element that isn't an NhReport makes toArray throw ArrayStoreException.
		return billerReports == null ? null : (NhReport[]) billerReports.toArray(new NhReport[billerReports.size()]);
	}

	public void setBillerReportsArr(NhReport[] billerReportsArr) {
		// Copies the elements into a new ArrayList, so later writes to the passed array don't
		// reach this biller; a null array sets the collection to null.
		this.billerReports = billerReportsArr == null ? null : new java.util.ArrayList(java.util.Arrays.asList(billerReportsArr));
	}

}
