package id.co.zenlabex.shared;

import java.util.Locale;

public class Constant {
	/** The locale of the console's pages. */
	public static final Locale locale = Locale.ENGLISH;
}
