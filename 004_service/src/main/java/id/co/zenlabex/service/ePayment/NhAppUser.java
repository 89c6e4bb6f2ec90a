package id.co.zenlabex.service.ePayment;

import java.io.Serializable;
import java.util.Collection;

public class NhAppUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String loginName;
	private Collection accountNumbers;
	private Collection roles;
	private NhBiller biller;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public Collection getAccountNumbers() {
		return accountNumbers;
	}

	public void setAccountNumbers(Collection accountNumbers) {
		this.accountNumbers = accountNumbers;
	}

	public Collection getRoles() {
		return roles;
	}

	public void setRoles(Collection roles) {
		this.roles = roles;
	}

	public NhBiller getBiller() {
		return biller;
	}

	public void setBiller(NhBiller biller) {
		this.biller = biller;
	}

}
