/*
 * Provides a text field for a non-negative whole number. Its document drops every non-digit
 * character, beeping and logging each one. getValue parses the text with a US-locale, integer-only
 * format without grouping. setValue formats the number back, and the result passes through the
 * same digit filter.
 */
import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public final class DigitTextField extends JTextField {
	private Toolkit toolkit;
	private NumberFormat numberFormat;

	public DigitTextField(int defaultNumber, int columns) {
		super(columns);
		toolkit = Toolkit.getDefaultToolkit();
		// Turning grouping off keeps format from adding separators, which the filter would
		// otherwise drop with a beep.
		numberFormat = NumberFormat.getNumberInstance(Locale.US);
		numberFormat.setParseIntegerOnly(true);
		numberFormat.setGroupingUsed(false);
		setValue(defaultNumber);
	}

	public final int getValue() {
		int retVal = 0;
		try {
			// Unparsable text, such as an empty field, beeps and yields 0. A number beyond int
			// range is narrowed by intValue().
			retVal = numberFormat.parse(getText()).intValue();
		} catch (ParseException e) {
			toolkit.beep();
		}
		return retVal;
	}

	public final void setValue(int value) {
		// The formatted text goes through insertString, so a minus sign is dropped and -5 shows as
		// 5.
		setText(numberFormat.format(value));
	}

	protected final Document createDefaultModel() {
		return new PlainDocument() {

			private final DigitTextField digitField = DigitTextField.this;

			public final void insertString(int offs, String str,
					AttributeSet a) throws BadLocationException {

				char[] source = str.toCharArray();
				char[] result = new char[source.length];
				int j = 0;

				// Digits are packed to the front of result in their original order, with j
				// counting them, so "1a2" inserts "12".
				for (int i = 0; i < result.length; i++) {
					if (Character.isDigit(source[i])) {
						result[j++] = source[i];
					} else {
						DigitTextField.toolkitOf(digitField).beep();
						System.err.println("insertString: " + source[i]);
					}
				}

				super.insertString(offs, new String(result, 0, j), a);
			}
		};
	}

	static final Toolkit toolkitOf(DigitTextField digitTextField) {
		return digitTextField.toolkit;
	}
}
