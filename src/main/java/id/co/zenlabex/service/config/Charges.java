/*
 * A charge record with five numbered charge slots, each holding a name, a decimal value, a script
 * text and an account, plus an id, the user who last changed it and a timestamp. Every getter and
 * setter only reads or writes its own field, with no checks, defaults or links between slots, so
 * any part of any slot may stay null. The class defines no equals or hashCode, so two records
 * compare by object identity.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

public class Charges implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String c1Name;
	/**
	 * BigDecimal equals also compares scale, so 1.0 and 1.00 differ under equals while compareTo
	 * gives 0; use compareTo to compare values.
	 */
	private BigDecimal c1Value;
	/**
	 * Kept as plain text; nothing in this class evaluates it.
	 */
	private String c1Script;
	private String c1Account;
	/**
	 * Slots 2 to 5 repeat the four fields of slot 1; nothing here orders them or requires one slot
	 * to be filled before another.
	 */
	private String c2Name;
	private BigDecimal c2Value;
	private String c2Script;
	private String c2Account;
	private String c3Name;
	private BigDecimal c3Value;
	private String c3Script;
	private String c3Account;
	private String c4Name;
	private BigDecimal c4Value;
	private String c4Script;
	private String c4Account;
	private String c5Name;
	private BigDecimal c5Value;
	private String c5Script;
	private String c5Account;
	/**
	 * Nothing in this class fills modifiedBy or timestamp; the caller sets both when saving.
	 */
	private String modifiedBy;
	/**
	 * Calendar is mutable, and its getter and setter pass the same instance in and out, so
	 * changing that object afterwards changes this record's timestamp as well.
	 */
	private Calendar timestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getC1Name() {
		return c1Name;
	}

	public void setC1Name(String c1Name) {
		this.c1Name = c1Name;
	}

	public BigDecimal getC1Value() {
		return c1Value;
	}

	public void setC1Value(BigDecimal c1Value) {
		this.c1Value = c1Value;
	}

	public String getC1Script() {
		return c1Script;
	}

	public void setC1Script(String c1Script) {
		this.c1Script = c1Script;
	}

	public String getC1Account() {
		return c1Account;
	}

	public void setC1Account(String c1Account) {
		this.c1Account = c1Account;
	}

	public String getC2Name() {
		return c2Name;
	}

	public void setC2Name(String c2Name) {
		this.c2Name = c2Name;
	}

	public BigDecimal getC2Value() {
		return c2Value;
	}

	public void setC2Value(BigDecimal c2Value) {
		this.c2Value = c2Value;
	}

	public String getC2Script() {
		return c2Script;
	}

	public void setC2Script(String c2Script) {
		this.c2Script = c2Script;
	}

	public String getC2Account() {
		return c2Account;
	}

	public void setC2Account(String c2Account) {
		this.c2Account = c2Account;
	}

	public String getC3Name() {
		return c3Name;
	}

	public void setC3Name(String c3Name) {
		this.c3Name = c3Name;
	}

	public BigDecimal getC3Value() {
		return c3Value;
	}

	public void setC3Value(BigDecimal c3Value) {
		this.c3Value = c3Value;
	}

	public String getC3Script() {
		return c3Script;
	}

	public void setC3Script(String c3Script) {
		this.c3Script = c3Script;
	}

	public String getC3Account() {
		return c3Account;
	}

	public void setC3Account(String c3Account) {
		this.c3Account = c3Account;
	}

	public String getC4Name() {
		return c4Name;
	}

	public void setC4Name(String c4Name) {
		this.c4Name = c4Name;
	}

	public BigDecimal getC4Value() {
		return c4Value;
	}

	public void setC4Value(BigDecimal c4Value) {
		this.c4Value = c4Value;
	}

	public String getC4Script() {
		return c4Script;
	}

	public void setC4Script(String c4Script) {
		this.c4Script = c4Script;
	}

	public String getC4Account() {
		return c4Account;
	}

	public void setC4Account(String c4Account) {
		this.c4Account = c4Account;
	}

	public String getC5Name() {
		return c5Name;
	}

	public void setC5Name(String c5Name) {
		this.c5Name = c5Name;
	}

	public BigDecimal getC5Value() {
		return c5Value;
	}

	public void setC5Value(BigDecimal c5Value) {
		this.c5Value = c5Value;
	}

	public String getC5Script() {
		return c5Script;
	}

	public void setC5Script(String c5Script) {
		this.c5Script = c5Script;
	}

	public String getC5Account() {
		return c5Account;
	}

	public void setC5Account(String c5Account) {
		this.c5Account = c5Account;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public Calendar getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

}
