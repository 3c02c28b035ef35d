/*
 * A plain text document that drops any insertion that would push its length past limit, where 0
 * means unlimited. The sign of register lowercases (negative) or uppercases (positive) inserted
 * text in the default locale, and 0 leaves case unchanged.
 */
package ralnotra.util;

import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LimitPlainDocument extends PlainDocument {
	
	private int limit;
	private int register;
	
	public LimitPlainDocument(int limit) {
		super();
		this.limit = limit;
	}

	public LimitPlainDocument(int limit, int register) {
		super();
		this.limit = limit;
		this.register = register;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		if (str == null) {
			return;
		}
		// The whole insertion is rejected, not truncated: with limit 5 and length 3, pasting "abc"
		// gives 6 and inserts nothing.
		if ((limit == 0 || (getLength() + str.length()) <= limit)) {
			if (register < 0) {
				str = str.toLowerCase(Locale.getDefault());
			} else if (register > 0) {
				str = str.toUpperCase(Locale.getDefault());
			}
			super.insertString(offset, str, attr);
		}
	}
}
