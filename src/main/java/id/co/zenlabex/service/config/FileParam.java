/*
 * A serializable bean holding one name and value pair for a file id.
 */
package id.co.zenlabex.service.config;

import java.io.Serializable;

public class FileParam implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fileId;
	private String name;
	private String value;

	/**
	 * The accessors are named getFile_id and setFile_id while the field is fileId, so JavaBeans
	 * introspection sees the property as file_id.
	 */
	public String getFile_id() {
		return fileId;
	}

	public void setFile_id(String fileId) {
		this.fileId = fileId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
