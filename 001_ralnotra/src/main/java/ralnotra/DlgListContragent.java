/*
 * A modal dialog that lists the graph's contragents in a table, where the user can show or hide
 * them, view their hidden state as of a past change date, trim that change history, and then write
 * the result back. The constructor fills the table from one getClone of cstData.listContragent and
 * keeps a second getClone as listPrev, which is used to restore the current state when the empty
 * history entry is picked. Edits stay in the table's list until onClickButtonConfirm. That method
 * saves a restore point, merges each entry's history and visibility into the matching original
 * found by indexOf, stores the dimmed-display flag and rebuilds the graph. wasClearChangeHidden is
 * set by clearChangeHidden and makes the merge replace the originals' histories instead of adding
 * to them.
 */
package ralnotra;

import ralnotra.datamodel.Contragent;
import ralnotra.datamodel.Identify;
import ralnotra.resfiles.ResFiles;
import ralnotra.util.DlgChoiceObject;
import ralnotra.util.UComponent;
import ralnotra.util.UDateTime;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * Диалог для управления всеми контрагентами графа кошт.
 */
@SuppressWarnings("serial")
public class DlgListContragent extends JDialog {

	private final Window parentWindow;
	private final CstData cstData;
	private final CstPanel cstPanel;
	/**
	 * Working table whose list holds the clones being edited and whose listPrev holds the snapshot
	 * taken when the dialog opened.
	 */
	private TableAidsContragent tableAidsContr;
	/** вид диалога сейчас на полный экран или нет */
	private boolean stateFullScreen = false;
	/** размер окна для восстановления после изменения вида на полный экран */
	private Dimension size = new Dimension(960, 600);
	/** местоположение левого верхнего угла окна для восстановления после изменения вида на полный экран */
	private Point location = new Point(0, 0);
	private JCheckBox cbBarelyShowHidden;
	/**
	 * Holds an empty entry, meaning the current state, followed by every distinct change date,
	 * newest first, as dd.MM.yyyy HH:mm:ss text.
	 */
	private JComboBox cbChangeHidden;
	private JButton btnFullScreen;
	/** была ли очищена история изменений mapChangeHidden (тогда при подтверждении истории заменяются новыми) */
	private boolean wasClearChangeHidden;

	/**
	 * Also used by DlgListRelation, so both dialogs label the shared cstPanel.barelyShowHidden
	 * flag the same way.
	 */
	public static String getBarelyShowHiddenTitle() {
		return "<html>&nbsp;показувати всі приховані<br/>&nbsp;елементи (в стилі «тьмяно»)";
	}
	
	/**
	 * cstData may be null, which leaves the table empty and makes confirm only close the dialog.
	 * cstPanel must not be null, because initComponents reads its flag.
	 */
	public DlgListContragent(Window parentWindow,  CstPanel cstPanel, CstData cstData) {
		super(parentWindow);
		this.parentWindow = parentWindow;
		this.cstPanel = cstPanel;
		this.cstData = cstData;
		if (cstData != null) {
			// listPrev gets its own getClone result, separate from the list loaded into the table.
			initTableAidsContr(Contragent.getClone(cstData.listContragent));
			tableAidsContr.listPrev = Contragent.getClone(cstData.listContragent);
		} else {
			initTableAidsContr(null);
			tableAidsContr.listPrev = null;
		}
		// Must run after initTableAidsContr, because the buttons, the combo and the scroll pane
		// all read tableAidsContr.
		initComponents();

		setModal(true);
		setIconImage(ResFiles.getImage("empty16x16.gif"));
		setResizable(true);
		setTitle("Список контрагентів");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		setPreferredSize(size);
		pack();

		setLocationRelativeTo(parentWindow);
		location = getLocation();
		
		// The dialog is modal, so this call blocks the constructor until the dialog is disposed by
		// confirm, cancel or close.
		setVisible(true);
	}
	
	private void initComponents() {
		
		JPanel panelTopLeft = new JPanel();
		panelTopLeft.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		JButton btShowAll = new JButton("Показати всі");
		btShowAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Changes only the table's clones; nothing reaches cstData until the confirm
				// button is pressed.
				for (Identify contr : tableAidsContr.list) {
					contr.setVisible(true);
				}
				tableAidsContr.fireTableDataChanged();
			}
		});
		panelTopLeft.add(btShowAll);
		
		JButton btHideAll = new JButton("Приховати всі");
		btHideAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (Identify contr : tableAidsContr.list) {
					contr.setVisible(false);
				}
				tableAidsContr.fireTableDataChanged();
			}
		});
		panelTopLeft.add(btHideAll);
		
		cbBarelyShowHidden = new JCheckBox(getBarelyShowHiddenTitle());
		// Starts from the panel's current flag and is written back only in onClickButtonConfirm.
		cbBarelyShowHidden.setSelected(cstPanel.barelyShowHidden);
		panelTopLeft.add(cbBarelyShowHidden);

		// Creates cbChangeHidden, which is added to the panel a few lines below.
		initComboBoxChangeHidden();
		panelTopLeft.add(new JLabel("        "));
		panelTopLeft.add(new JLabel("<html>Показати стан,<br/>який був до"));
		panelTopLeft.add(cbChangeHidden);

		JPanel panelTopRight = new JPanel();
		panelTopRight.setLayout(new FlowLayout(FlowLayout.RIGHT));
		btnFullScreen = new JButton(ResFiles.getImageIcon("maxwindow.png"));
		btnFullScreen.setToolTipText("Розгорнути на весь екран/Згорнути");
		btnFullScreen.setPreferredSize(new Dimension(btnFullScreen.getPreferredSize().height, btnFullScreen.getPreferredSize().height)); // сделать кнопку квадратной
		btnFullScreen.setFont(new Font("Courier New", Font.PLAIN, 10)); 
		btnFullScreen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				restateFullScreen();
			}
		});
		panelTopRight.add(btnFullScreen);

		JPanel panelTop = new JPanel();
		panelTop.setLayout(new BorderLayout());
		panelTop.add(panelTopLeft, BorderLayout.WEST);
		panelTop.add(panelTopRight, BorderLayout.EAST);

		getContentPane().add(panelTop, BorderLayout.NORTH);


		JScrollPane scrollTable = new JScrollPane();
		scrollTable.setViewportView(tableAidsContr.table);

		getContentPane().add(scrollTable, BorderLayout.CENTER);


		JPanel panelBottom = new JPanel();
		panelBottom.setLayout(new BorderLayout());

		JButton btConfirm = new JButton("Підтвердити цей стан");
		btConfirm.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onClickButtonConfirm();
			}
		});
		panelBottom.add(UComponent.getPanelSpring(btConfirm, 10), BorderLayout.WEST);

		JButton btCancel= new JButton("Відмінити");
		btCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		panelBottom.add(UComponent.getPanelSpring(btCancel, 10), BorderLayout.EAST);

		getContentPane().add(panelBottom, BorderLayout.SOUTH);


	}

	/**
	 * Внести все даты, в которых происходили изменения "прихованости" в контрагентах,по которым строится граф,
	 * в combobox (для просмотра tableAidsContr в прошлом). 
	 * @return количество внесённых дат
	 */
	private int fillComboBoxChangeHidden() {
		// Rebuilt from scratch each time, so dates deleted by clearChangeHidden disappear from the
		// list.
		cbChangeHidden.removeAllItems();
		List<Date> listDate = new ArrayList<Date>(); // для сортировки по убыванию
		for (Identify ident : tableAidsContr.list) {
			for (Date d : ident.mapChangeHidden.keySet()) {
				// Collects distinct dates across all contragents. For example, A with {t1, t3} and
				// B with {t1, t2} give t1, t3, t2, which the sort turns into t3, t2, t1.
				if (!listDate.contains(d)) {
					listDate.add(d);
				}
			}
		}
		listDate.sort(new Comparator<Date>() {
			@Override
			public int compare(Date o1, Date o2) {
				return o2.compareTo(o1);
			}
		});
		// Added first, so it becomes the selected item of the emptied combo, meaning "current
		// state".
		cbChangeHidden.addItem("");
		for (Date d : listDate) {
			cbChangeHidden.addItem(UDateTime.toString(d, "dd.MM.yyyy HH:mm:ss"));
		}
		// Counts dates only, not the empty entry.
		return listDate.size();
	}

	/**
	 * Создать combobox с историей изменений "прихованости" и контекстным меню для её очистки.
	 * @return количество дат в истории
	 */
	private int initComboBoxChangeHidden() {
		cbChangeHidden = new JComboBox<String>();
		cbChangeHidden.setPreferredSize(new Dimension(140, 22));
		cbChangeHidden.setToolTipText("<html>Історія змін стану \"прихованості\"<br/><div style=\"color:gray;\">(контекстне меню для очищеня)</div>");
		// menu
		final JPopupMenu menu = new JPopupMenu();
		JMenuItem item = new JMenuItem("Очистити історію");
	    item.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	        	clearChangeHidden();
			}
		});
	    menu.add(item);
		// добавляем listener в комбо-бокс
	    cbChangeHidden.addMouseListener( new MouseAdapter() {
	                @Override
	                public void mousePressed(MouseEvent evt) {
	                        if (evt.isPopupTrigger()) {
	                                menu.show(evt.getComponent(), evt.getX(), evt.getY());
	                        }
	                }
	                @Override
	                public void mouseReleased(MouseEvent evt) {
	                        if (evt.isPopupTrigger()) {
	                                menu.show(evt.getComponent(), evt.getX(), evt.getY());
	                        }
	                }
	        });
		// Filled before the action listener is attached, so the first fill does not run
		// restoreHiddenChangeDate.
		int res = fillComboBoxChangeHidden();

		cbChangeHidden.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// восстановление значений isHidden в таблице в соответствии с записями mapChangeHidden элементов
				restoreHiddenChangeDate();
			}
		});
	    return res;
	}
	
	/**
	 * Очистить все истории изменений, кроме последних указанного в диалоге количества. Или удалить часть истории до заданной даты.
	 */
	private void clearChangeHidden() {
		// The text is either empty (current state) or a date formatted by
		// fillComboBoxChangeHidden, which is parsed back below with the same pattern.
		String s = cbChangeHidden.getSelectedItem().toString(); // если пустая строка = текущее состояние
		String[] arr;
		// The fifth option, index 4, exists only when a past date is selected.
		if (s.isEmpty())
			arr = new String[]{" Очистити всю історію змін", " Залишити останні 50 змін ", " Залишити останні 20 змін ", " Залишити останні 5 змін "};
		else
			arr = new String[]{" Очистити всю історію змін ", " Залишити останні 50 змін ", " Залишити останні 20 змін ", " Залишити останні 5 змін ", " Очистити історію до "+s+" "};
		int i = DlgChoiceObject.choiceObject(this, null, "Виберіть", arr, 1, 0, 0, 0);
		if (i == -1)
			return;
		Date d = null;
		if (!s.isEmpty()) 
			d = UDateTime.parse(s.trim(), "dd.MM.yyyy HH:mm:ss", null);
		
		// Each limit applies to each contragent on its own, not to the total number of history
		// entries.
		for (Identify ident : tableAidsContr.list) {
			if (i == 0) 
				ident.mapChangeHidden.clear();
			else if (i == 1) {
				// firstKey is the smallest date, so the oldest entries go first. For example, 53
				// entries lose their 3 earliest, leaving the newest 50.
				while (ident.mapChangeHidden.size() > 50) { // удаляем самые ранние изменения (firstKey)
					ident.mapChangeHidden.remove(ident.mapChangeHidden.firstKey());
				}
			} else if (i == 2) {
				while (ident.mapChangeHidden.size() > 20) { // удаляем самые ранние изменения (firstKey)
					ident.mapChangeHidden.remove(ident.mapChangeHidden.firstKey());
				}
			} else if (i == 3) {
				while (ident.mapChangeHidden.size() > 5) { // удаляем самые ранние изменения (firstKey)
					ident.mapChangeHidden.remove(ident.mapChangeHidden.firstKey());
				}
			} else if (i == 4 && d != null) {
				// Keys are collected first and removed afterwards, so the keySet is not modified
				// while it is being iterated. An entry dated exactly d is kept, because before is
				// strict.
				List<Date> listForDelete = new ArrayList<Date>();
				for (Date date : ident.mapChangeHidden.keySet()) {
					if (date.before(d))
						listForDelete.add(date);
				}
				for (Date dd : listForDelete) {
					ident.mapChangeHidden.remove(dd);
				}
			}
		}
		cbChangeHidden.setSelectedItem("");
		fillComboBoxChangeHidden();
		// Makes the next confirm clear the originals' histories before copying in the trimmed
		// ones.
		wasClearChangeHidden = true;
	}
	
	private void initTableAidsContr(List<Contragent> listContr) {
		// init is called before the list is filled; dataSort and fireTableDataChanged then show
		// the rows in sorted order.
		tableAidsContr = new TableAidsContragent();
		tableAidsContr.init();
		if (listContr != null) {
			tableAidsContr.list.addAll(listContr);
		}
		tableAidsContr.dataSort();
		tableAidsContr.fireTableDataChanged();
	}

	/**
	 * Toggles between full screen and the saved size and position.
	 */
	private void restateFullScreen() {
	    if (stateFullScreen) {
	    	// вернуть обычное состояние
	    	setPreferredSize(size);
			pack();
			setLocation(location);
		} else {
			// переключить на полный экран
			location = getLocation(); // слева вверху
			// The current size and position are saved before maximizing, so the restore branch can
			// return to them. The height leaves 60 pixels of the screen free.
			size = new Dimension(getSize().width, getSize().height);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		    setSize(screenSize.width, screenSize.height - 60);
		    setLocation(0, 0);
		}
	    stateFullScreen = !stateFullScreen;
	}

	/**
	 * Восстановление значений isHidden в таблице в соответствии с записями mapChangeHidden элементов
	 */
	private void restoreHiddenChangeDate() {
		String s = "";
		// The combo can be empty while fillComboBoxChangeHidden rebuilds it, so the selection is
		// read only when there are items.
		if (cbChangeHidden.getItemCount() > 0)
			s = cbChangeHidden.getSelectedItem().toString(); // если пустая строка = текущее состояние
		Date d = null;
		if (!s.isEmpty()) 
			d = UDateTime.parse(s.trim(), "dd.MM.yyyy HH:mm:ss", null);
		// в переменной d получили выбранную дату в combobox'е с историей
		if (d == null) {
			// With the empty entry selected, each clone takes back its hidden state from the
			// listPrev entry found by indexOf. Clones missing from listPrev fall back to
			// isHiddenBeforeDate(null). When cstData is null the list is empty, so the null
			// listPrev is never read.
			for (Contragent ident : tableAidsContr.list) {
				// вернуть исходное состояние элемента из listPrev
				int i = tableAidsContr.listPrev.indexOf(ident);
				if (i > -1) {
					ident.setHidden(tableAidsContr.listPrev.get(i).isHidden());
				} else {
					boolean b = ident.isHiddenBeforeDate(d);
					ident.setHidden(b);
				}
			}
		} else {
			// For a chosen date, each clone's hidden state is recomputed from its own
			// mapChangeHidden.
			for (Contragent ident : tableAidsContr.list) {
				boolean b = ident.isHiddenBeforeDate(d);
				ident.setHidden(b);
			}
		}
		tableAidsContr.fireTableDataChanged();
	}

	private void onClickButtonConfirm() {
		if (cstData != null) {
			// подтвердить изменения прихованости элементов
			cstPanel.restoreStack.saveRestorePointAuto();
			// One timestamp is shared by every visibility change made in this confirm.
			Date now = new Date();
			for (Identify newContr : tableAidsContr.list) {
				// Matches the originals by equality. Table entries with no match in cstData are
				// skipped.
				int index = cstData.listContragent.indexOf(newContr);
				if (index > -1) {
					Identify oldContr = cstData.listContragent.get(index);
					if (wasClearChangeHidden) {
						oldContr.mapChangeHidden.clear();
					}
					// Copies the clone's history, which is trimmed or extended, onto the original;
					// existing keys are overwritten.
					oldContr.mapChangeHidden.putAll(newContr.mapChangeHidden);
					if (oldContr.isVisible() != newContr.isVisible()) {
						oldContr.setVisible(newContr.isVisible(), now); // видимость или невидимость элемента
					}
				}
			}
			cstPanel.barelyShowHidden = cbBarelyShowHidden.isSelected();
			// Called even when no visibility changed, so a changed barelyShowHidden flag takes
			// effect.
			cstPanel.rebuildGraph(null, false); // если изменилось значение cstPanel.barelyShowHidden
		}
		dispose();
	}

}
