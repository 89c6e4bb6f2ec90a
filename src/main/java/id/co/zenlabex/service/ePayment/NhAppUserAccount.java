package id.co.zenlabex.service.ePayment;

import java.io.Serializable;

/**
 * An AS400 account number that a user may see (a value of NhAppUser.accountNumbers).
 */
public class NhAppUserAccount implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * As a String the number keeps its leading zeros.
	 */
	private String acctno;

	public String getAcctno() {
		return acctno;
	}

	public void setAcctno(String acctno) {
		this.acctno = acctno;
	}

}
