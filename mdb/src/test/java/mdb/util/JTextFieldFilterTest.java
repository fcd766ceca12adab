package mdb.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.text.BadLocationException;

import mdb.CONSTANT;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Each field filter must take back the text the program writes into that field, in the locale the
 * program runs in, and refuse other characters and text past the limit.
 */
class JTextFieldFilterTest {

	private static final Locale DEFAULT_LOCALE = Locale.getDefault();

	@AfterEach
	void restoreLocale() {
		Locale.setDefault(DEFAULT_LOCALE);
	}

	/** Replaces the whole text, as JTextField.setText does, and tells whether the text was taken. */
	private static boolean takes(JTextFieldFilter doc, String text) throws BadLocationException {
		doc.replace(0, doc.getLength(), text, null);
		return doc.getText(0, doc.getLength()).equals(text);
	}

	@ParameterizedTest
	@ValueSource(strings = { "en-US", "en-GB", "de-DE", "fr-FR" })
	void dateFieldTakesEveryDateFormat(String locale) throws BadLocationException {
		Locale.setDefault(Locale.forLanguageTag(locale));
		SqlUtil sql = new SqlUtil(null);
		// As SongView and AlbumMaintView set up their date fields.
		JTextFieldFilter doc = new JTextFieldFilter(JTextFieldFilter.DATE, 10);
		for (int month = 1; month <= 12; month++) {
			Date date = Date.valueOf("1975-" + month + "-23");
			assertTrue(takes(doc, sql.getDateString(date, true)));
			// getDateString(date, false) formats with new SimpleDateFormat(<DateFormat preference>),
			// which needs a running MusicDB for the preference, so the format is applied here.
			for (int i = 0; i < CONSTANT.dateFormats.length; i++) {
				String text = new SimpleDateFormat(CONSTANT.dateFormats[i]).format(date);
				assertTrue(takes(doc, text), CONSTANT.dateFormats[i] + " gives " + text);
			}
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "en-US", "de-DE", "fr-FR", "de-CH" })
	void amountFieldsTakeWhatIsWrittenBack(String locale) throws BadLocationException {
		Locale.setDefault(Locale.forLanguageTag(locale));
		SqlUtil sql = new SqlUtil(null);
		JTextFieldFilter currency = new JTextFieldFilter(JTextFieldFilter.CURRENCY);
		String[] amounts = { "0", "12.5", "1234567.89", "-1234.5" };
		for (int i = 0; i < amounts.length; i++) {
			String text = sql.getCurrencyString(new BigDecimal(amounts[i]));
			assertTrue(takes(currency, text), text);
		}

		// FieldProps writes positions and sizes in inches with two decimals.
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMaximumIntegerDigits(4);
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
		JTextFieldFilter decimal = new JTextFieldFilter(JTextFieldFilter.DECIMAL);
		assertTrue(takes(decimal, formatter.format(1234.5f)));
		assertTrue(takes(decimal, formatter.format(-0.25f)));
	}

	@Test
	void timeAndNumericTakeDigitsOnly() throws BadLocationException {
		SqlUtil sql = new SqlUtil(null);
		JTextFieldFilter time = new JTextFieldFilter(JTextFieldFilter.TIME, 5);
		assertTrue(takes(time, sql.getTimeString(Integer.valueOf(225))));
		assertEquals("3:45", time.getText(0, time.getLength()));
		assertTrue(takes(time, sql.getTimeString(Integer.valueOf(5999))));

		// A refused insert leaves the text as it was.
		time.insertString(time.getLength(), "a", null);
		assertEquals("99:59", time.getText(0, time.getLength()));
		assertFalse(takes(time, "3m45"));

		JTextFieldFilter numeric = new JTextFieldFilter(JTextFieldFilter.NUMERIC);
		assertTrue(takes(numeric, "12"));
		numeric.insertString(1, "x", null);
		numeric.insertString(1, ":", null);
		assertEquals("12", numeric.getText(0, numeric.getLength()));
	}

	@Test
	void limitCountsTheTextAfterTheInsert() throws BadLocationException {
		JTextFieldFilter time = new JTextFieldFilter(JTextFieldFilter.TIME, 5);
		assertTrue(takes(time, "3:45"));
		// Replacing goes through the removal first, so a full-length replacement still fits.
		assertTrue(takes(time, "12:30"));
		time.insertString(5, "0", null);
		assertEquals("12:30", time.getText(0, time.getLength()));
		assertFalse(takes(time, "100:00"));

		// ImportView's separator: one of four characters.
		JTextFieldFilter separator = new JTextFieldFilter(JTextFieldFilter.CUSTOM, ";:|,", 1);
		assertTrue(takes(separator, ","));
		assertFalse(takes(separator, ";;"));
		assertFalse(takes(separator, "x"));

		// AlbumMaintView's product code: anything up to 20 characters.
		JTextFieldFilter code = new JTextFieldFilter(JTextFieldFilter.ALL, "", 20);
		assertTrue(takes(code, "Abc-12 /x.y_é#(20)!?"));
		assertFalse(takes(code, "Abc-12 /x.y_é#(20)!?+"));

		// The set and the limit can be switched later, as PersonalView does for its date fields.
		JTextFieldFilter date = new JTextFieldFilter(JTextFieldFilter.DATE, 10);
		date.setAcceptedCharacters(JTextFieldFilter.ALPHA_NUMERIC, " ");
		date.setLimit("MMM yyyy".length());
		assertTrue(takes(date, "Jan 1975"));
		assertFalse(takes(date, "Jan 19755"));
		assertFalse(takes(date, "Jan-1975"));
		date.setAcceptedCharacters(JTextFieldFilter.DATE, "");
		date.setLimit("yyyy".length());
		assertTrue(takes(date, "1975"));
		assertFalse(takes(date, "19755"));
	}
}
