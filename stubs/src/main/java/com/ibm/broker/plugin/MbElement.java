/*
 * Stand-in for the IBM Integration Bus plug-in API (com.ibm.broker.plugin), which can't be had
 * here: one element of an in-memory message tree (name, namespace, type, value, children), with
 * the calls that the configuration library makes. Paths are child names separated by '/', each
 * one a name, '*', '.' or '..', optionally with a position [n]; a leading '/' starts at the root.
 */
package com.ibm.broker.plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one element of an in-memory message tree as a name, namespace, type, value, parent link
 * and ordered children. The tree is built and navigated through the child-creation, sibling and
 * path calls.
 */
public class MbElement {

	public static final int TYPE_NAME = 0x01000000;
	public static final int TYPE_VALUE = 0x02000000;
	public static final int TYPE_NAME_VALUE = 0x03000000;

	private String name;
	private String namespace = "";
	private int type;
	private Object value;
	private MbElement parent;
	private final List<MbElement> children = new ArrayList<MbElement>();

	MbElement(int type, String name, Object value) {
		this.type = type;
		this.name = name;
		this.value = value;
	}

	public String getName() throws MbException {
		return name;
	}

	public String getNamespace() throws MbException {
		return namespace;
	}

	public void setNamespace(String namespace) throws MbException {
		this.namespace = namespace != null ? namespace : "";
	}

	/** The type class: TYPE_NAME, TYPE_VALUE or TYPE_NAME_VALUE. */
	public int getType() throws MbException {
		return type & 0xFF000000;
	}

	/** The full type given at creation (class and parser-specific bits). */
	public int getSpecificType() throws MbException {
		return type;
	}

	public Object getValue() throws MbException {
		return value;
	}

	public String getValueAsString() throws MbException {
		if (value instanceof byte[]) {
			StringBuilder sb = new StringBuilder();
			for (byte b : (byte[]) value)
				sb.append(String.format("%02x", b & 0xFF));
			return sb.toString();
		}
		return value != null ? value.toString() : null;
	}

	public void setValue(Object value) throws MbException {
		this.value = value;
	}

	public MbElement getParent() throws MbException {
		return parent;
	}

	public MbElement getFirstChild() throws MbException {
		return children.isEmpty() ? null : children.get(0);
	}

	public MbElement getLastChild() throws MbException {
		return children.isEmpty() ? null : children.get(children.size() - 1);
	}

	public MbElement getNextSibling() throws MbException {
		if (parent == null)
			return null;
		int i = parent.indexOf(this) + 1;
		return i < parent.children.size() ? parent.children.get(i) : null;
	}

	private int indexOf(MbElement child) {
		for (int i = 0; i < children.size(); i++)
			if (children.get(i) == child)
				return i;
		return -1;
	}

	private MbElement insert(int index, int type, String name, Object value) {
		MbElement e = new MbElement(type, name, value);
		e.parent = this;
		children.add(index, e);
		return e;
	}

	public MbElement createElementAsLastChild(int type, String name, Object value) throws MbException {
		return insert(children.size(), type, name, value);
	}

	public MbElement createElementAsFirstChild(int type, String name, Object value) throws MbException {
		return insert(0, type, name, value);
	}

	public MbElement createElementAfter(int type, String name, Object value) throws MbException {
		if (parent == null)
			throw new MbException("The root element has no siblings");
		return parent.insert(parent.indexOf(this) + 1, type, name, value);
	}

	/** Makes this element a copy of src: its type, name, namespace, value and whole subtree. */
	public void copyElementTree(MbElement src) throws MbException {
		type = src.type;
		name = src.name;
		namespace = src.namespace;
		value = src.value;
		children.clear();
		for (MbElement c : src.children)
			insert(children.size(), 0, null, null).copyElementTree(c);
	}

	public MbElement getFirstElementByPath(String path) throws MbException {
		List<MbElement> l = select(path);
		return l.isEmpty() ? null : l.get(0);
	}

	public MbElement[] getAllElementsByPath(String path) throws MbException {
		List<MbElement> l = select(path);
		return l.toArray(new MbElement[l.size()]);
	}

	/** The elements that the path selects, as a List (a node set). */
	public Object evaluateXPath(String path) throws MbException {
		// In this stub, evaluateXPath accepts only the simple paths of select ('/'-separated
		// names, '*', '.', '..' and [n]). Any other expression throws or selects nothing. IBM's
		// evaluateXPath evaluates full XPath 1.0 expressions.
		return select(path);
	}

	private List<MbElement> select(String path) throws MbException {
		List<MbElement> current = new ArrayList<MbElement>();
		MbElement start = this;
		if (path.startsWith("/")) {
			while (start.parent != null)
				start = start.parent;
			path = path.substring(1);
		}
		current.add(start);
		for (String step : path.split("/")) {
			if (step.length() == 0)
				throw new MbException("Unsupported path [" + path + "]");
			int pos = 0;
			int b = step.indexOf('[');
			if (b > 0 && step.endsWith("]")) {
				try {
					pos = Integer.parseInt(step.substring(b + 1, step.length() - 1).trim());
				} catch (NumberFormatException ex) {
					throw new MbException("Unsupported path [" + path + "]");
				}
				step = step.substring(0, b);
			}
			List<MbElement> next = new ArrayList<MbElement>();
			for (MbElement e : current) {
				if (".".equals(step)) {
					next.add(e);
				} else if ("..".equals(step)) {
					if (e.parent != null)
						next.add(e.parent);
				} else {
					int n = 0;
					for (MbElement c : e.children)
						if ("*".equals(step) || step.equals(c.name))
							if (pos == 0 || ++n == pos)
								next.add(c);
				}
			}
			current = next;
		}
		return current;
	}

	void write(StringBuilder sb, String indent) {
		sb.append(indent).append(name);
		if (value != null)
			sb.append(" = ").append(value instanceof byte[] ? new String((byte[]) value, java.nio.charset.StandardCharsets.ISO_8859_1) : value);
		sb.append('\n');
		for (MbElement c : children)
			c.write(sb, indent + "  ");
	}
}
