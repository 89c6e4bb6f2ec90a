/*
 * Stand-in for the outside bean helper library: dumps a bean's readable properties as text.
 */
package com.solvano.util;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

public class BeanUtil {

	/** "Class{name=value, ...}" over the bean's getters; arrays show their elements, maps and lists their entries. */
	public static String dumpBean(Object bean) {
		if (bean == null) {
			return "null";
		}
		if (bean instanceof java.util.Map || bean instanceof java.util.Collection || bean instanceof CharSequence
				|| bean instanceof Number) {
			return bean.toString(); // maps and collections show their elements
		}
		StringBuilder sb = new StringBuilder(bean.getClass().getSimpleName()).append('{');
		try {
			BeanInfo info = Introspector.getBeanInfo(bean.getClass(), Object.class);
			String sep = "";
			for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
				if (pd.getReadMethod() == null) {
					continue;
				}
				Object value;
				try {
					value = pd.getReadMethod().invoke(bean);
				} catch (Exception e) {
					value = "?";
				}
				if (value instanceof Object[]) {
					value = java.util.Arrays.asList((Object[]) value);
				} else if (value instanceof byte[]) {
					value = ((byte[]) value).length + " bytes";
				} else if (value instanceof java.util.Calendar) {
					value = ((java.util.Calendar) value).getTime();
				}
				sb.append(sep).append(pd.getName()).append('=').append(value);
				sep = ", ";
			}
		} catch (Exception e) {
			sb.append(e.getMessage());
		}
		return sb.append('}').toString();
	}
}
