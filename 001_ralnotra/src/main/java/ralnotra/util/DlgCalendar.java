/*
 * Shows a month grid of day buttons and returns the clicked day, cut to midnight, or null when the
 * dialog is closed any other way. choiceDate builds the dialog, places it and blocks on the modal
 * setVisible. choose stores the result and disposes; Cancel, Escape and the close box dispose
 * without one. The shown calendar always sits on the first day of the displayed month. The arrow
 * buttons move it by one month, and fillDays redraws the grid from it.
 */
package ralnotra.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Модальний календар для вибору дня. Дні поза межами [min, max] недоступні.
 */
public class DlgCalendar extends JDialog {

    private static final String[] MONTHS = {"Січень", "Лютий", "Березень", "Квітень", "Травень", "Червень",
        "Липень", "Серпень", "Вересень", "Жовтень", "Листопад", "Грудень"};
    private static final String[] WEEKDAYS = {"Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Нд"};

    private final Calendar shown = Calendar.getInstance();
    private final Date selected;
    private final Date minDate;
    private final Date maxDate;
    private final JLabel lblMonth = new JLabel("", SwingConstants.CENTER);
    private final JPanel pnlDays = new JPanel(new GridLayout(0, 7, 1, 1));
    /**
     * Stays null unless choose accepts a day; choiceDate reports null as a cancel.
     */
    private Date result;

    /**
     * @param near компонент, біля якого показується календар (може бути null)
     * @param date початково вибрана дата (null - сьогодні)
     * @return вибрана дата (час 00:00:00) або null, якщо вибір скасовано
     */
    public static Date choiceDate(Window owner, Component near, Date date, Date minDate, Date maxDate) {
        DlgCalendar dlg = new DlgCalendar(owner, date, minDate, maxDate);
        dlg.setLocationRelativeTo(near != null ? near : owner);
        dlg.setVisible(true);
        return dlg.result;
    }

    private DlgCalendar(Window owner, Date date, Date minDate, Date maxDate) {
        super(owner, "Календар", ModalityType.APPLICATION_MODAL);
        // All dates are cut to midnight, so the range checks and the equals test in fillDays
        // compare whole days. The min and max bounds are inclusive.
        this.selected = truncate(date != null ? date : new Date());
        this.minDate = minDate != null ? truncate(minDate) : null;
        this.maxDate = maxDate != null ? truncate(maxDate) : null;
        shown.setTime(selected);
        // Pinning day 1 before adding months avoids the clipping Calendar.add does on short
        // months. For example, 31 January plus one month would land on the last day of February.
        shown.set(Calendar.DAY_OF_MONTH, 1);

        JButton btPrev = new JButton("<");
        btPrev.addActionListener(e -> {
            shown.add(Calendar.MONTH, -1);
            fillDays();
        });
        JButton btNext = new JButton(">");
        btNext.addActionListener(e -> {
            shown.add(Calendar.MONTH, 1);
            fillDays();
        });
        JPanel pnlTop = new JPanel(new BorderLayout());
        pnlTop.add(btPrev, BorderLayout.WEST);
        pnlTop.add(lblMonth, BorderLayout.CENTER);
        pnlTop.add(btNext, BorderLayout.EAST);

        JPanel pnlMain = new JPanel(new BorderLayout(0, 3));
        pnlMain.add(pnlTop, BorderLayout.NORTH);
        pnlMain.add(pnlDays, BorderLayout.CENTER);

        JButton btToday = new JButton("Сьогодні");
        // Today goes through choose, so it does nothing when today is outside the allowed range.
        btToday.addActionListener(e -> choose(truncate(new Date())));
        JButton btCancel = new JButton("Скасувати");
        btCancel.addActionListener(e -> dispose());
        JPanel pnlBottom = new JPanel(new BorderLayout());
        pnlBottom.add(btToday, BorderLayout.WEST);
        pnlBottom.add(btCancel, BorderLayout.EAST);
        pnlMain.add(pnlBottom, BorderLayout.SOUTH);

        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getRootPane().getActionMap().put("cancel", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(UFrame.getPanelSpring(pnlMain, 5));
        fillDays();
        pack();
        setResizable(false);
    }

    private static Date truncate(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private boolean inRange(Date d) {
        if (minDate != null && d.before(minDate)) return false;
        if (maxDate != null && d.after(maxDate)) return false;
        return true;
    }

    private void choose(Date d) {
        if (!inRange(d)) return;
        result = d;
        dispose();
    }

    private void fillDays() {
        // Calendar.MONTH is 0-based, which matches the MONTHS index.
        lblMonth.setText(MONTHS[shown.get(Calendar.MONTH)] + " " + shown.get(Calendar.YEAR));
        pnlDays.removeAll();
        for (String wd : WEEKDAYS) pnlDays.add(new JLabel(wd, SwingConstants.CENTER));

        Calendar c = (Calendar) shown.clone();
        // понеділок - перший день тижня
        int shift = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int i = 0; i < shift; i++) pnlDays.add(new JLabel(""));
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            // c starts at midnight of day 1, so each day's Date is also at midnight and can equal
            // selected.
            c.set(Calendar.DAY_OF_MONTH, day);
            final Date d = c.getTime();
            JButton bt = new JButton(String.valueOf(day));
            bt.setMargin(new Insets(2, 2, 2, 2));
            // Days outside the range are disabled, and choose checks the range again.
            bt.setEnabled(inRange(d));
            if (d.equals(selected)) bt.setForeground(Color.RED);
            bt.addActionListener(e -> choose(d));
            pnlDays.add(bt);
        }
        pnlDays.revalidate();
        pnlDays.repaint();
        // pack runs on every redraw because the number of week rows changes from month to month.
        pack();
    }
}
