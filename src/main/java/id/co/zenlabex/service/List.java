package id.co.zenlabex.service;

import java.io.Serializable;

/**
 * One page of a query's result: the items of the page and the total number of rows that match.
 */
public class List implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty array, not null, so a List that never had setItems called has zero items.
	 */
	private Object[] items = new Object[0];
	private int total;

	public Object[] getItems() {
		return items;
	}

	public Object getItems(int index) {
		return items[index];
	}

	public void setItems(Object[] items) {
		this.items = items;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
