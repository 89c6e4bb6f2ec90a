/*
 * Standalone main that builds two NameValueView entries, sorts them by their natural ordering, and
 * attaches the list to Mandatory and Optional holders on a LogView. It then prints the LogView.
 */
package id.co.zenlabex.shared;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TestView {


	protected Log log = LogFactory.getLog(getClass());
	
	public static void main(String[] args) {
		List list = new LinkedList();
	
		NameValueView nv1 = new NameValueView();
		nv1.setName("ACD");
		nv1.setValue(new String("1"));
		list.add(nv1);
		NameValueView nv2 = new NameValueView();
		nv2.setName("ABC");
		nv2.setValue(new String("2"));
		list.add(nv2);
		
		// Collections.sort requires NameValueView to implement Comparable. Without it, sort throws
		// ClassCastException.
		Collections.sort(list);
		
		Mandatory man = new Mandatory();
		man.setList(list);
		
		Optional optional = new Optional();
		optional.setList(list);
		
		LogView lv = new LogView();
		lv.setMandatory(man);
		lv.setOptional(optional);
		
		List jspList = new LinkedList();
		jspList.add(lv);
		
		// The printed text comes from LogView's toString.
		System.out.println("lv:::::::"+lv);
	}
	
}
