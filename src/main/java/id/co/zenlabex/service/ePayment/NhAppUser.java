/*
 * Holds an ePayment user's login data, names, status, login counters, biller links, base company
 * and department. It also keeps two collections, roles and account rows, each of which can be read
 * as a typed array or replaced from one. The array setters store a new ArrayList copy, or null for
 * a null array, instead of refilling the existing collection as the config classes do.
 */
package id.co.zenlabex.service.ePayment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;

/**
 * A user of the ePayment application: its roles, biller, biller group (0 = all) and the AS400
 * accounts it may see.
 */
public class NhAppUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String loginName;
	private String password;
	private String firstName;
	private String lastName;
	private String status;
	/**
	 * Primitive ints, so they start at 0 and can never be null, unlike the boxed fields.
	 */
	private int firstLogin;
	private int loginRetry;
	private NhBiller biller;
	private Long billerGroup;
	private NhCompany baseCompany;
	private NhDepartment baseDepartment;
	/**
	 * Raw collection; getRolesArr casts its elements to NhRole, so any other element makes toArray
	 * throw ArrayStoreException.
	 */
	private Collection roles;
	/**
	 * Holds NhAppUserAccount elements, which getAccountNumbersArr casts the same way.
	 */
	private Collection accountNumbers;
	private String modifiedBy;
	private Calendar modifiedDate;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getFirstLogin() {
		return firstLogin;
	}

	public void setFirstLogin(int firstLogin) {
		this.firstLogin = firstLogin;
	}

	public int getLoginRetry() {
		return loginRetry;
	}

	public void setLoginRetry(int loginRetry) {
		this.loginRetry = loginRetry;
	}

	public NhBiller getBiller() {
		return biller;
	}

	public void setBiller(NhBiller biller) {
		this.biller = biller;
	}

	public Long getBillerGroup() {
		return billerGroup;
	}

	public void setBillerGroup(Long billerGroup) {
		this.billerGroup = billerGroup;
	}

	public NhCompany getBaseCompany() {
		return baseCompany;
	}

	public void setBaseCompany(NhCompany baseCompany) {
		this.baseCompany = baseCompany;
	}

	public NhDepartment getBaseDepartment() {
		return baseDepartment;
	}

	public void setBaseDepartment(NhDepartment baseDepartment) {
		this.baseDepartment = baseDepartment;
	}

	public Collection getRoles() {
		return roles;
	}

	public void setRoles(Collection roles) {
		this.roles = roles;
	}

	public Collection getAccountNumbers() {
		return accountNumbers;
	}

	public void setAccountNumbers(Collection accountNumbers) {
		this.accountNumbers = accountNumbers;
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

	/** The roles as an array (null while there is no collection). */
	public NhRole[] getRolesArr() {
		return roles == null ? null : (NhRole[]) roles.toArray(new NhRole[roles.size()]);
	}

	public void setRolesArr(NhRole[] rolesArr) {
		// Arrays.asList wraps the array and new ArrayList copies it, so later edits to the passed
		// array do not reach roles. The old collection object is dropped, not cleared.
		this.roles = rolesArr == null ? null : new ArrayList(Arrays.asList(rolesArr));
	}

	/** The account numbers as an array (null while there is no collection). */
	public NhAppUserAccount[] getAccountNumbersArr() {
		// Example: two accounts give a two-element array; an empty collection gives length 0, and
		// a null one gives null.
		return accountNumbers == null ? null : (NhAppUserAccount[]) accountNumbers
				.toArray(new NhAppUserAccount[accountNumbers.size()]);
	}

	public void setAccountNumbersArr(NhAppUserAccount[] accountNumbersArr) {
		// A null array sets accountNumbers to null, so getAccountNumbersArr then returns null as
		// well.
		this.accountNumbers = accountNumbersArr == null ? null : new ArrayList(Arrays.asList(accountNumbersArr));
	}

}
