/*
 * Holds one privilege as a node of a tree: parent links a child to its top entry, priority orders
 * it, and path is its link target. Util.getMenu builds a menu of headings and links from these
 * fields of the ACTIVE privileges of a caller's roles.
 */
package id.co.zenlabex.service.mwapp;

import java.io.Serializable;
import java.util.Calendar;

public class Privilege implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String type;
	private String path;
	/**
	 * Null for a top entry; getMenu shows such privileges as headings and lists under each the
	 * privileges whose parent id equals its id.
	 */
	private Privilege parent;
	private int priority;
	private String status;
	private String modifiedBy;
	private Calendar timestamp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Privilege getParent() {
		return parent;
	}

	public void setParent(Privilege parent) {
		this.parent = parent;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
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

	public Calendar getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

}
