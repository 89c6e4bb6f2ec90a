package id.co.zenlabex.shared;

import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Constant {
	/** The locale of the console's pages. */
	public static final Locale locale = Locale.ENGLISH;

	/** EodConfig.eodStatus: the day started (open) or stopped for end of day (closed). */
	public static final Integer EOD_STATUS_START = Integer.valueOf(0);
	/**
	 * Both statuses are Integer objects; compare them with equals.
	 */
	public static final Integer EOD_STATUS_STOP = Integer.valueOf(1);

	/** The id that stands for all the groups of a biller. */
	public static final Long BILLER_GROUP_ALL = Long.valueOf(0);

	/** The date format of the date filters. */
	public static final SimpleDateFormat SDFDS = new SimpleDateFormat("dd/MM/yyyy") {
		// SimpleDateFormat keeps parse state in the instance, so this shared one locks the two
		// methods that format(Date) and parse(String) both end in. It stays lenient: an
		// out-of-range day rolls into the next month.
		@Override
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}

		@Override
		public synchronized Date parse(String text, ParsePosition pos) {
			return super.parse(text, pos);
		}
	};

	/** "00" to "23" and "00" to "59", for the time pickers. */
	public static final List<String> HOUR_LIST = range(24);
	/**
	 * Both lists are plain ArrayLists shared by every caller, so a change made through one shows
	 * everywhere.
	 */
	public static final List<String> MINUTE_LIST = range(60);

	/**
	 * Zero-padded: range(3) gives 00, 01, 02.
	 */
	private static List<String> range(int n) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			values.add(String.format("%02d", i));
		}
		return values;
	}
}
