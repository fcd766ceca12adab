package mdb.util;

import java.text.DateFormatSymbols;
import java.text.NumberFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that takes only the characters of one set, and no more than limit
 * characters. An insert holding any other character, or passing the limit, is refused as a whole.
 * The number and date sets follow the default locale, as SqlUtil's formatting does.
 */
public class JTextFieldFilter extends PlainDocument {

	/** Any character. */
	public static final int ALL = 0;
	/** Digits. */
	public static final int NUMERIC = 1;
	/** Digits, sign, grouping and decimal separators of a number. */
	public static final int DECIMAL = 2;
	/** Digits and the characters of a currency amount, such as "$" or "-$1,234.50". */
	public static final int CURRENCY = 3;
	/** Digits, '-', '/', space and the characters of the locale's short month names. */
	public static final int DATE = 4;
	/** Digits and ':' (minutes and seconds, m:ss). */
	public static final int TIME = 5;
	/** Letters and digits. */
	public static final int ALPHA_NUMERIC = 6;
	/** Only the characters given. */
	public static final int CUSTOM = 7;

	private static final String DIGITS = "0123456789";

	private int type;
	private String acceptedChars;
	private int limit;

	public JTextFieldFilter(int type) {
		this(type, "", 0);
	}

	public JTextFieldFilter(int type, int limit) {
		this(type, "", limit);
	}

	public JTextFieldFilter(int type, String chars, int limit) {
		setAcceptedCharacters(type, chars);
		setLimit(limit);
	}

	/**
	 * Selects the set of the given type; chars are accepted as well, and for CUSTOM they are the
	 * whole set.
	 */
	public void setAcceptedCharacters(int type, String chars) {
		this.type = type;
		acceptedChars = typeCharacters(type) + chars;
	}

	/**
	 * Sets the maximum length of the text; 0 or less means no limit.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void insertString(int offset, String str, AttributeSet attr)
			throws BadLocationException {
		if (str == null)
			return;
		if (limit > 0 && getLength() + str.length() > limit)
			return;
		for (int i = 0; i < str.length(); i++) {
			if (!isAccepted(str.charAt(i)))
				return;
		}
		super.insertString(offset, str, attr);
	}

	private boolean isAccepted(char c) {
		if (type == ALL)
			return true;
		if (type == ALPHA_NUMERIC && Character.isLetterOrDigit(c))
			return true;
		return acceptedChars.indexOf(c) != -1;
	}

	/**
	 * The number sets are taken from sample values formatted the way SqlUtil and the views format
	 * them, so they hold the locale's sign, separators and currency symbol.
	 */
	private static String typeCharacters(int type) {
		switch (type) {
			case NUMERIC:
				return DIGITS;
			case DECIMAL:
				return DIGITS + NumberFormat.getInstance().format(-1234.5);
			case CURRENCY:
				NumberFormat currency = NumberFormat.getCurrencyInstance();
				return DIGITS + currency.format(1234.5) + currency.format(-1234.5);
			case DATE:
				StringBuffer buf = new StringBuffer(DIGITS + "-/ ");
				String[] months = new DateFormatSymbols().getShortMonths();
				for (int i = 0; i < months.length; i++)
					buf.append(months[i]);
				return buf.toString();
			case TIME:
				return DIGITS + ":";
			default:
				return "";
		}
	}
}
