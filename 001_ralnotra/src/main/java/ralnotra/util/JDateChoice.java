/*
 * Provides a Swing panel with a text field and a calendar button for entering a date in a
 * configurable pattern, which defaults to day.month.year. Every keystroke, input-method event and
 * setter goes through onChangeTextField. It re-reads the text through getDate, then sets the
 * field's background colour and tooltip to show an empty required value, unparseable text or a
 * date out of range. isValidate later reads that colour back as the validity result. The button
 * opens DlgCalendar seeded with the current date and writes the chosen date back through setDate.
 * A right-click installs a popup that offers the minimum, maximum or current date, depending on
 * the bounds.
 */
package ralnotra.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JDateChoice extends JPanel implements Serializable {
	/**
	 * Background that marks invalid input; isValidate treats any background other than normalColor
	 * as invalid.
	 */
	private static Color wrongColor = new Color(255, 126, 126);
	private static Color normalColor = Color.WHITE;
	public JTextField txfDate;
	/**
	 * Used both to parse and to print the text; its length times 9 sets the field's preferred
	 * width, so the 10-character default gives 90 pixels.
	 */
	private String formatDate = "dd.MM.yyyy"; 
	/**
	 * Whole-text pre-check applied before parsing: day 01–31, month 01–12, year 1900–2099,
	 * separated by dots. "1.2.2020" is therefore rejected even though the formatter alone might
	 * read it. It stays fixed when formatDate changes, so text in another format makes getDate
	 * return null.
	 */
	private String  regxPatternDate = "(0[1-9]|[12][0-9]|3[01])\\.(0[1-9]|1[0-2])\\.(19|20)\\d{2}";
	private JButton btnOpenCalendar;
	/**
	 * Inclusive bounds, stored at midnight through removeTime; null means that side is open.
	 */
	private Date minDate;
	private Date maxDate;
	/**
	 * When true, empty text counts as invalid.
	 */
	private boolean requiredDate;

	public JDateChoice() { this(false); }
	public JDateChoice(boolean requiredDate) {
		this.requiredDate = requiredDate;
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		flowLayout.setHgap(2);
		this.setLayout(flowLayout);
		txfDate = new JTextField();
		txfDate.setBackground(normalColor);
		// Width comes from the pattern length rather than the font; setFormatDate recomputes it
		// the same way.
		txfDate.setPreferredSize(new Dimension(formatDate.length()*9, txfDate.getPreferredSize().height));
		// Revalidates on every key phase, so the colour follows the text as it is edited.
		txfDate.addKeyListener(new KeyListener() {
			@Override public void keyTyped(KeyEvent ke) { onChangeTextField(); }
			@Override public void keyReleased(KeyEvent ke) { onChangeTextField(); }
			@Override public void keyPressed(KeyEvent ke) { onChangeTextField(); }
		}); 
		txfDate.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent me) {
				
			}
			
			@Override
			public void mousePressed(MouseEvent me) {
				// Builds a fresh popup on each single right press, so its entries match the bounds
				// and today's date at that moment.
				if (me.getButton() == MouseEvent.BUTTON3 && me.getClickCount() == 1) {
					txfDate.setComponentPopupMenu(getPopup());
				}
				if (me.getButton() == MouseEvent.BUTTON1 && me.getClickCount() == 2) {
				}
			}
			
			@Override
			public void mouseExited(MouseEvent me) {
				
			}

			@Override
			public void mouseEntered(MouseEvent me) {
				
			}

			@Override
			public void mouseClicked(MouseEvent me) {
				
			}

		});
		
		// Composed input-method text bypasses key events, so it revalidates here as well.
		txfDate.addInputMethodListener(new InputMethodListener() {
			
			@Override
			public void inputMethodTextChanged(InputMethodEvent ime) { onChangeTextField(); }
			
			@Override
			public void caretPositionChanged(InputMethodEvent ime) {  onChangeTextField(); }
		});
		
		add(txfDate);
		btnOpenCalendar = new JButton("…");
		btnOpenCalendar.setPreferredSize(new Dimension(40, btnOpenCalendar.getPreferredSize().height));
		btnOpenCalendar.setToolTipText("Відкрити календар");
		add(btnOpenCalendar);
		btnOpenCalendar.addActionListener(new ActionListener() { 
			@Override
			public void actionPerformed(ActionEvent e) {
				// Seeds the calendar with the parsed date, or with today when the text is empty or
				// invalid.
				Date dat = getDate();
				if (dat == null) dat = new Date();
				dat = DlgCalendar.choiceDate(SwingUtilities.windowForComponent(JDateChoice.this), 
						                     txfDate, dat, 
											 getMinDate(), getMaxDate());
				// A null result from the dialog leaves the text unchanged.
				if (dat !=null) {
					setDate(dat);
				}
			}
		});
		// Runs the first validation, so a required field starts out coloured as invalid.
		setDate(null); 
	} 
	
	/**
	 * Checks run in order: empty text (invalid only when required), unparseable text, then the
	 * bounds. The first failure sets the error colour and a matching tooltip and returns; reaching
	 * the end restores the normal colour. Example: with minDate 01.01.2020 and no maxDate,
	 * "31.12.2019" compares below the minimum and is flagged.
	 */
	private void onChangeTextField() {
		if (txfDate.getText().trim().length() == 0) {
			if (requiredDate) {
				txfDate.setBackground(wrongColor);   
				txfDate.setToolTipText("Введіть дату у форматі \"" + formatDate + "\"");
			} else {
				txfDate.setBackground(normalColor);   
				txfDate.setToolTipText("Дата у форматі \"" + formatDate + "\"");
			}
			return;
		}
		Date dat = getDate();
		if (dat == null) {
			txfDate.setBackground(wrongColor);
			txfDate.setToolTipText("Має бути дата у форматі \"" + formatDate + "\"");
			return;
		}
		getDayOfWeekNum(dat);
		// Only a result below 0 fails, so a date equal to the bound passes; the same holds at the
		// upper end.
		if (minDate != null && maxDate == null) {
			if (dat.compareTo(minDate) < 0) {
				txfDate.setBackground(wrongColor);
				txfDate.setToolTipText("Має бути дата у форматі \"" + formatDate + "\" більша, рівна \"" + 
				  UDateTime.toString(minDate, formatDate) + "\"");
				return;
			}					
		} else if (minDate == null && maxDate != null) {
			if (dat.compareTo(maxDate) > 0) {
				txfDate.setBackground(wrongColor);
				txfDate.setToolTipText("Має бути дата у форматі \"" + formatDate + "\" менша, рівна \"" + 
  				  UDateTime.toString(maxDate, formatDate) + "\"");
				return;
			}
		} else if (minDate != null && maxDate != null) {
			if (dat.compareTo(minDate) < 0 || dat.compareTo(maxDate) > 0) {
				txfDate.setBackground(wrongColor);
				txfDate.setToolTipText("Має бути дата у форматі \"" + formatDate + "\" за \"" + 
				  UDateTime.toString(minDate, formatDate) + "\" по \"" + 
				  UDateTime.toString(maxDate, formatDate) + "\"");
				return;
			}
		} 
		txfDate.setBackground(normalColor);
		txfDate.setToolTipText("Дата у форматі \"" + formatDate + "\"");
	}

	public JDateChoice(boolean requiredDate, Date date) {
		this(requiredDate);
		setDate(date);
	}
	
	public JDateChoice(boolean requiredDate, Date date, String format) {
		this(requiredDate, date);
		setFormatDate(format);
	}
	
	/**
	 * Re-enabling revalidates to restore the colour and tooltip; disabling clears both tooltips
	 * but keeps the background.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		txfDate.setEnabled(enabled);
		btnOpenCalendar.setEnabled(enabled);
		if (enabled) {
			onChangeTextField();
			btnOpenCalendar.setToolTipText("Відкрити календар");
		} else {
			txfDate.setToolTipText(null);
			btnOpenCalendar.setToolTipText(null);
		}
	}
	
	/**
	 * Reports true only when the panel and both children are enabled.
	 */
	public boolean isEnabled() {
		if (super.isEnabled() && txfDate.isEnabled() && btnOpenCalendar.isEnabled()  ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Adds items according to which bounds are set, with the minimum first and the maximum last.
	 * "Current date" appears only when today lies inside the bounds. Example: a minDate next year
	 * hides it and leaves only the minimum item.
	 */
	private JPopupMenu getPopup() {
		JPopupMenu popup = new JPopupMenu();
		// Truncates today to midnight so that it compares by day with the midnight bounds; a
		// maxDate equal to today keeps the current-date item.
		Date currentDate = removeTime(new Date());
		if (minDate==null && maxDate==null) {
			JMenuItem itemSetCurrentDate = new JMenuItem("Поточна дата");
			itemSetCurrentDate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					setDate(new Date());
				}
			});
			popup.add(itemSetCurrentDate);
		} else if (minDate==null && maxDate!=null) {
			if (maxDate.compareTo(currentDate) >= 0) {
				JMenuItem itemSetCurrentDate = new JMenuItem("Поточна дата");
				itemSetCurrentDate.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						setDate(new Date());
					}
				});
				popup.add(itemSetCurrentDate);
			}
			JMenuItem itemSetMaxDate = new JMenuItem("Максимальна дата");
			itemSetMaxDate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					setDate(maxDate);
				}
			});
			popup.add(itemSetMaxDate);
		} else if (minDate!=null && maxDate==null) {
			JMenuItem itemSetMinDate = new JMenuItem("Мінімальна дата");
			itemSetMinDate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					setDate(minDate);
				}
			});
			popup.add(itemSetMinDate);
			if (minDate.compareTo(currentDate) <= 0) {
				JMenuItem itemSetCurrentDate = new JMenuItem("Поточна дата");
				itemSetCurrentDate.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						setDate(new Date());
					}
				});
				popup.add(itemSetCurrentDate);
			}
		} else if (minDate!=null && maxDate!=null) {
			JMenuItem itemSetMinDate = new JMenuItem("Мінімальна дата");
			itemSetMinDate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					setDate(minDate);
				}
			});
			popup.add(itemSetMinDate);
			if (minDate.compareTo(currentDate) <= 0 && maxDate.compareTo(currentDate) >= 0) {
				JMenuItem itemSetCurrentDate = new JMenuItem("Поточна дата");
				itemSetCurrentDate.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						setDate(new Date());
					}
				});
				popup.add(itemSetCurrentDate);
			}
			JMenuItem itemSetMaxDate = new JMenuItem("Максимальна дата");
			itemSetMaxDate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					setDate(maxDate);
				}
			});
			popup.add(itemSetMaxDate);
		}
		return popup;
	}

	/**
	 * Formats the date and parses it back with a day-only pattern, giving midnight of the same day
	 * in the default time zone. Null gives null; any failure returns the input unchanged.
	 */
	public static Date removeTime(Date d) {
		if (d == null) return null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");    	
			return formatter.parse(formatter.format(d));
		} catch (Exception e) {
			return d;
		}
	}
	
    /**
     * Converts Calendar's Sunday=1…Saturday=7 numbering to Monday=1…Sunday=7, so Sunday (1)
     * becomes 7 and Monday (2) becomes 1.
     */
    private static int getDayOfWeekNum(Date dat) {
    	GregorianCalendar gc = new GregorianCalendar();
    	gc.setTime(dat);
		int dayweek = gc.get(Calendar.DAY_OF_WEEK);
		if (dayweek == 1) { return 7;	}
		if (dayweek == 2) { return 1; 	}
		if (dayweek == 3) { return 2; 	}		
		if (dayweek == 4) { return 3; 	}		
		if (dayweek == 5) { return 4; 	}		
		if (dayweek == 6) { return 5; 	}		
		if (dayweek == 7) { return 6; 	}
		return dayweek;
    }
	
	@SuppressWarnings("unused")
	private static String getDayOfWeekName(int dayweek, boolean asShort) {
		String result = "";
		if (asShort) {
			if (dayweek == 1) { result = "Пн"; } 
			if (dayweek == 2) { result = "Вт"; }
			if (dayweek == 3) { result = "Ср"; }
			if (dayweek == 4) { result = "Чт"; }
			if (dayweek == 5) { result = "Пт"; }
			if (dayweek == 6) { result = "Сб"; }
			if (dayweek == 7) { result = "Нд"; } 
		} else {
			if (dayweek == 1) { result = "Понеділок"; } 
			if (dayweek == 2) { result = "Вівторок"; }
			if (dayweek == 3) { result = "Середа"; }
			if (dayweek == 4) { result = "Четвер"; }
			if (dayweek == 5) { result = "П`ятниця"; }
			if (dayweek == 6) { result = "Субота"; }
			if (dayweek == 7) { result = "Неділя"; } 
		}
		if (result.length() == 0) result="??";
		return result;
	}
	
	/**
	 * Returns null for blank text, for text the pattern rejects, or for text the strict parser
	 * rejects. Trimming applies only to the blank test, so leading spaces fail the pattern. Strict
	 * parsing also rejects "31.02.2020", which the pattern accepts.
	 */
	public Date getDate() {
		if (txfDate.getText().trim().length()==0) {
			return null;
		}
		// An empty pattern skips the regex check, leaving only SimpleDateFormat parsing, which is
		// strict here.
		if (regxPatternDate.length() > 0) {
			if (!txfDate.getText().matches(regxPatternDate)) { return null; }
		}
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat(formatDate);
		formatter.setLenient(false);
		try {
			return formatter.parse(txfDate.getText());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Prints the date in the current format, so any time of day not in the pattern is dropped from
	 * the text, then revalidates.
	 */
	public void setDate(Date date) {
		if (date == null) { 
			txfDate.setText("");
		} else { 
			SimpleDateFormat sdf = new SimpleDateFormat(formatDate); 
			txfDate.setText(sdf.format(date));
		}
		onChangeTextField();
	}
	
	/**
	 * Changes the field's current size, not its preferred size, which FlowLayout uses when it lays
	 * out the panel.
	 */
	public void setWidth(int width) {
		txfDate.setSize(width, txfDate.getHeight());
	}
	
	public Date getMinDate() { return minDate; }
	/**
	 * Truncates the bound to midnight, then revalidates so the colour reflects the new bound at
	 * once; the same applies to setMaxDate.
	 */
	public void setMinDate(Date minDate) { this.minDate = removeTime(minDate); onChangeTextField(); }

	public Date getMaxDate() { return maxDate; }
	public void setMaxDate(Date maxDate) { this.maxDate = removeTime(maxDate); onChangeTextField(); }

	public boolean isRequiredDate() { return requiredDate; }
	public void setRequiredDate(boolean required) { this.requiredDate = required; onChangeTextField(); }

	public String getFormatDate() { return formatDate; }
	/**
	 * Null or blank falls back to the default pattern. The date is read with the old format before
	 * switching, so setDate can rewrite it in the new one. Example: "05.03.2021" becomes
	 * "2021-03-05" under "yyyy-MM-dd". Unparseable old text becomes null and clears the field.
	 */
	public void setFormatDate(String formatDate) {
		if (formatDate == null) formatDate = "dd.MM.yyyy";
		if (formatDate.trim().length()==0) formatDate = "dd.MM.yyyy";
		Date dat = getDate();
		this.formatDate = formatDate; 
		txfDate.setPreferredSize(new Dimension(formatDate.length()*9, txfDate.getPreferredSize().height));
		setDate(dat);
		onChangeTextField();
	}
	
	public String getRegexPatternDate() { return regxPatternDate; }
	public void setRegexPatternDate(String regxPatternDate) { 
		// Null restores the default pattern and an empty string disables the check. The text is
		// read under the old pattern and rewritten after the switch.
		if (regxPatternDate == null) { regxPatternDate = "(0[1-9]|[12][0-9]|3[01])\\.(0[1-9]|1[0-2])\\.(19|20)\\d{2}"; }
		Date dat = getDate();
		this.regxPatternDate = regxPatternDate; 
		setDate(dat);
		onChangeTextField();
	}
	
	/**
	 * Validity is read from the colour, so it is only as current as the last revalidation.
	 */
	public boolean isValidate() {
		return txfDate.getBackground().equals(normalColor);  
	}
	
	/**
	 * Exposes the field's tooltip, which holds the latest validation message.
	 */
	public String getToolTipText() {
		return txfDate.getToolTipText();
	}
}
