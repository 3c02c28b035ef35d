/*
 * Text field that checks numeric input as it changes and shows the result by switching its
 * background between a normal and an error colour, with a hint in the tooltip when the text is
 * invalid. Every key event, setText, re-enable and rule setter runs the same validation, so the
 * colour always reflects the current text and rules. isValidate reads that colour back as the
 * validity flag. setValue formats a number to match the rules (decimal count, digit grouping,
 * comma separator) before writing it.
 */
package ralnotra.util;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

public class NumericTextField extends JTextField {
	
	private Color wrongColor		= new Color(255,126,126);
	private Color normalColor		= Color.WHITE;
	private boolean emptyIfZero		= true;
	private Double min;
	private Double max;
	private boolean required;
	private boolean withSpaces		= true;
	/**
	 * Decimal limit used by validation and formatting: 0 allows only whole numbers, -1 allows any
	 * number of decimals, and a positive value is the maximum count, or the exact count when
	 * fixedDecimals is set.
	 */
	private int maxDecimals			= 2;
	private boolean fixedDecimals;
	private boolean commaDecimalSeparator;
	
	private void onConstruct() {
		
		// Validates on press, typed and release; keyTyped arrives before the character reaches the
		// document, so the release event is the one that sees the finished text.
		addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent ke) {
				onChangeTextField();
			}

			@Override
			public void keyReleased(KeyEvent ke) {
				onChangeTextField();
			}

			@Override
			public void keyTyped(KeyEvent ke) {
				onChangeTextField();
			}
		});
		
		setBackground(normalColor);
		
	}
	
	public NumericTextField() {
		super();
		onConstruct();
	}
	
	public NumericTextField(int columns) {
		super(columns);
		onConstruct();
	}
	
	/**
	 * Each setter already revalidates; the final call makes sure the field is checked once more
	 * with all the rules in place.
	 */
	public NumericTextField setValidateRules(Double min, Double max, int maxDecimals, boolean fixedDecimals, boolean withSpaces,
			boolean required, boolean emptyIfZero) {
		
		setEmptyIfZero(emptyIfZero);
		setMin(min);
		setMax(max);
		setRequired(required);
		setWithSpaces(withSpaces);
		setMaxDecimals(maxDecimals);
		setFixedDecimals(fixedDecimals);
		
		onChangeTextField();
		return this;
	}

	public NumericTextField setValidateRulesInt(boolean withSpaces, boolean required, boolean emptyIfZero) {
		
		return setValidateRules(null, null, 0, false, withSpaces, required, emptyIfZero);
	}

	public NumericTextField setValidateRulesMoney(boolean fixedDecimals, boolean required, boolean emptyIfZero) {
		
		return setValidateRules(null, null, 2, fixedDecimals, true, required, emptyIfZero);
	}

	
	/**
	 * Builds the tooltip hint from the rules: integer or decimal kind, then the bound text for a
	 * minimum only, a maximum only or both, then the precision phrase when decimals are allowed.
	 * Counts 1 to 4 use fixed wording, and larger counts use the plural helper.
	 */
	private String getHint() {
		String msg = "Має бути "+ (getMaxDecimals() > 0 ? "десяткове" : "ціле") +" число";
		
		if (getMin() != null && getMax() == null) {
			msg += " більше, рівне "+UNumeric.formatNative(getMin().doubleValue());
		} else 
		if (getMin() == null && getMax() != null) {
			msg += " менше, рівне "+UNumeric.formatNative(getMax().doubleValue());
		} else 
		if (getMin() != null && getMax() != null) {
			msg += " від "+UNumeric.formatNative(getMin().doubleValue())+" до "+UNumeric.formatNative(getMax().doubleValue());
		} 
		
		if (getMaxDecimals() > 0) {
			msg += ", з";
			
			if (!isFixedDecimals()) {
				msg += " максимальною";
			}

			msg += " точністю - ";
			
			if (getMaxDecimals() == 1) {
				msg += "один знак";
			} else if (getMaxDecimals() == 2) {
				msg += "два знаки";
			} else if (getMaxDecimals() == 3) {
				msg += "три знаки";
			} else if (getMaxDecimals() == 4) {
				msg += "чотири знаки";
			} else {
				msg += ""+UNumeric.toStringNaturalItems(getMaxDecimals(), "знаків", "знак", "знаки");
			}

			msg += " після коми";
		}
		return msg;
	}
	
	/**
	 * Checks run in order and stop at the first failure: spaces when they are not allowed, empty
	 * text, the pattern, parsing, then the minimum and maximum.
	 */
	private void onChangeTextField() {
		if (!isWithSpaces()) {
			// The space check runs on the raw text before trimming, so with withSpaces off even a
			// leading or trailing space marks the field invalid.
			if (getText().indexOf(' ')>-1) {
				setToolTipText(getHint());
				setBackground(wrongColor);
				return;
			}
		}
		
		// Removes the grouping spaces, so "1 234,5" is checked as "1234,5".
		String s = getText().trim().replaceAll(" ", "");
		
		if (s.length()==0) {
			if (isRequired()) {
				setToolTipText("Введіть дані");
				setBackground(wrongColor);
			} else {
				setToolTipText(null);
				setBackground(normalColor);
			}
			return;
		}
		
		// Example with maxDecimals 2 and not fixed gives ^-?[0-9]+([\.\,]{1}[0-9]{1,2})?$, which
		// accepts "12" and "12,5" but rejects "12.345". With fixed decimals the fraction group is
		// required, so "12" fails. Zero leaves only the integer part.
		String regex = "^-?[0-9]+";
		if (getMaxDecimals() == -1) {
			regex += "([\\.\\,]{1}[0-9]+)?";
		} else {
			if (isFixedDecimals()) {
				if (getMaxDecimals() > 0) 
					regex += "([\\.\\,]{1}[0-9]{"+getMaxDecimals()+"})";
			} else {
				if (getMaxDecimals() > 0) 
					regex += "([\\.\\,]{1}[0-9]{1,"+getMaxDecimals()+"})?";
			}
		}

		regex += "$";
		if (!s.matches(regex)) {
			setToolTipText(getHint());
			setBackground(wrongColor);
			return;
		}
		
		// Reparses the untouched text through UNumeric.tryParseToDouble; a null result marks the
		// field invalid even when the pattern matched.
		Double value = getValueDouble(null);
		if (value == null) {
			setToolTipText(getHint());
			setBackground(wrongColor);
			return;
		}
		
		if (getMin() != null && value < getMin()) {
			setToolTipText(getHint());
			setBackground(wrongColor);
			return;
		}
		
		if (getMax() != null && value > getMax()) {
			setToolTipText(getHint());
			setBackground(wrongColor);
			return;
		}
		
		// + ok
		setToolTipText(null);
		setBackground(normalColor);
	}
	
	/**
	 * Validity is read from the background, so it relies on onChangeTextField having run for the
	 * current text and rules.
	 */
	public boolean isValidate() {
		return getBackground().equals(normalColor);
	}

	public Double getValueDouble(Double def) {
		return UNumeric.tryParseToDouble(getText(), def);
	}
	public Short getValueShort(Short def) {
		// The narrower getters parse as a double and then narrow it, so any fraction is dropped by
		// the primitive cast.
		Double result = getValueDouble(def != null ? Double.valueOf(def.doubleValue()) : null);
		if (result != null)
			return result.shortValue();
		return null;
	}
	public Integer getValueInteger(Integer def) {
		Double result = getValueDouble(def != null ? Double.valueOf(def.doubleValue()) : null);
		if (result != null)
			return result.intValue();
		return null;
	}
	public Long getValueLong(Long def) {
		Double result = getValueDouble(def != null ? Double.valueOf(def.doubleValue()) : null);
		if (result != null)
			return result.longValue();
		return null;
	}
	
	public Color getWrongColor() {
		return wrongColor;
	}

	public void setWrongColor(Color wrongColor) {
		if (wrongColor != null)
			this.wrongColor = wrongColor;
	}

	public Color getNormalColor() {
		return normalColor;
	}

	public void setNormalColor(Color normalColor) {
		if (normalColor != null)
			this.normalColor = normalColor;
	}

	@Override
	public void setBackground(Color c) {
		super.setBackground(c);
	}
	
	@Override
	public void setText(String s) {
		super.setText(s);
		onChangeTextField();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			onChangeTextField();
		} else {
			// Disabling clears the hint but leaves the background as it was; enabling revalidates.
			setToolTipText(null);
		}
	}
	
	/**
	 * Zero is shown as an empty field when emptyIfZero is set. Other values are formatted
	 * natively, then padded or cut to the decimal rule, regrouped with spaces, and given a comma
	 * separator if configured.
	 */
	public void setValue(Double value) {
		if (value == null) 
			setText("");
		else {
			double v = value;
			if (v==0 && isEmptyIfZero()) {
				setText("");
			} else {
				String s = UNumeric.formatNative(v);
				
				int dotIndex = s.indexOf('.');
				if (dotIndex == -1) {
					// целое * ************************************
					if (getMaxDecimals() > -1 && isFixedDecimals()) {
						// A whole number with fixed decimals gets zero padding, for example 5 with
						// maxDecimals 2 becomes "5.00".
						s = s + "." + UString.repeat("0", getMaxDecimals());
					}
				} else {
					// не целое ***********************************

					if (getMaxDecimals() > -1) {
						String[] arr = s.split("\\.");
						if (isFixedDecimals()) {
							if (arr[1].length() < getMaxDecimals()) {
								s = s + UString.repeat("0", getMaxDecimals() - arr[1].length());
							} else 
							if (arr[1].length() > getMaxDecimals()) {
								// Extra digits are cut off, not rounded, for example 1.239 with
								// maxDecimals 2 becomes "1.23".
								s = arr[0] + "." + arr[1].substring(0, getMaxDecimals());
							}
						} else {
							if (arr[1].length() > getMaxDecimals()) {
								s = arr[0] + "." + arr[1].substring(0, getMaxDecimals());
							}
						}
					}
				}
				
				if (isWithSpaces()) {
					dotIndex = s.indexOf('.');
					if (dotIndex == -1) {
						// The grouped form is rebuilt from the value itself, using the decimal
						// count reached above, so the earlier padding or cutting only sets how
						// many decimals are kept.
						s = UNumeric.format(v, ".", " ", 0);
					} else {
						String[] arr = s.split("\\.");
						s = UNumeric.format(v, ".", " ", arr[1].length());
					}
				}
				
				if (isCommaDecimalSeparator()) {
					// The comma swap comes last, after the dot-based splitting above has finished.
					s = s.replace('.', ',');
				}
				
				setText(s);
			}
		}
		
		onChangeTextField();
	}
	public void setValue(Short value) {
		// The wrapper overloads widen the value to Double and use the same formatting path.
		setValue(new Double(value.shortValue()));
	}
	public void setValue(Integer value) {
		setValue(new Double(value.intValue()));
	}
	public void setValue(Long value) {
		setValue(new Double(value.longValue()));
	}

	public boolean isEmptyIfZero() {
		return emptyIfZero;
	}

	public NumericTextField setEmptyIfZero(boolean emptyIfZero) {
		this.emptyIfZero = emptyIfZero;
		onChangeTextField();
		return this;
	}

	public Double getMin() {
		return min;
	}

	public NumericTextField setMin(Double min) {
		this.min = min;
		onChangeTextField();
		return this;
	}

	public Double getMax() {
		return max;
	}

	public NumericTextField setMax(Double max) {
		this.max = max;
		onChangeTextField();
		return this;
	}

	public boolean isRequired() {
		return required;
	}

	public NumericTextField setRequired(boolean required) {
		this.required = required;
		onChangeTextField();
		return this;
	}

	public boolean isWithSpaces() {
		return withSpaces;
	}

	public NumericTextField setWithSpaces(boolean withSpaces) {
		this.withSpaces = withSpaces;
		onChangeTextField();
		return this;
	}

	public int getMaxDecimals() {
		return maxDecimals;
	}

	public NumericTextField setMaxDecimals(int maxDecimals) {
		this.maxDecimals = maxDecimals;
		onChangeTextField();
		return this;
	}

	public boolean isFixedDecimals() {
		return fixedDecimals;
	}

	public NumericTextField setFixedDecimals(boolean fixedDecimals) {
		this.fixedDecimals = fixedDecimals;
		onChangeTextField();
		return this;
	}

	public boolean isCommaDecimalSeparator() {
		return commaDecimalSeparator;
	}

	public NumericTextField setCommaDecimalSeparator(boolean commaDecimalSeparator) {
		this.commaDecimalSeparator = commaDecimalSeparator;
		onChangeTextField();
		return this;
	}


	
}
