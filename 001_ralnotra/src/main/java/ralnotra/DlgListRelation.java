/*
 * A modal dialog that lists the graph's money-flow relations in a table, where the user can show
 * or hide them and switch the window to full screen. The constructor loads a getClone of
 * cstData.getListRelation(false, true) into the table, and edits affect only those entries until
 * confirm. onClickButtonConfirm saves a restore point and fetches the relation list again. It
 * copies visibility onto each relation found by indexOf, stores the dimmed-display flag and
 * rebuilds the graph, while cancel or close only disposes the dialog.
 */
package ralnotra;

import ralnotra.datamodel.Relation;
import ralnotra.resfiles.ResFiles;
import ralnotra.util.UComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Диалог для управления всеми направлениями движения кошт графа.
 */
@SuppressWarnings("serial")
public class DlgListRelation extends JDialog {

	private final Window parentWindow;
	private final CstData cstData;
	private final CstPanel cstPanel;
	/**
	 * Table whose list holds the cloned relations being edited.
	 */
	private TableAidsRelation tableAidsRel;
	/** вид диалога сейчас на полный экран или нет */
	private boolean stateFullScreen = false;
	/** размер окна для восстановления после изменения вида на полный экран */
	private Dimension size = new Dimension(960, 600);
	/** местоположение левого верхнего угла окна для восстановления после изменения вида на полный экран */
	private Point location = new Point(0, 0);
	private JCheckBox cbBarelyShowHidden;
	private JButton btnFullScreen;

	
	/**
	 * cstData may be null, which leaves the table empty so that confirm only closes the dialog.
	 * cstPanel must not be null, because initComponents reads its flag.
	 */
	public DlgListRelation(Window parentWindow,  CstPanel cstPanel, CstData cstData) {
		super(parentWindow);
		this.parentWindow = parentWindow;
		this.cstPanel = cstPanel;
		this.cstData = cstData;
		if (cstData != null) {
			initTableAidsRel(Relation.getClone(cstData.getListRelation(false, true)));
			tableAidsRel.listPrev = Relation.getClone(cstData.getListRelation(false, true));
		} else {
			initTableAidsRel(null);
			tableAidsRel.listPrev = null;
		}
		// Must follow initTableAidsRel, because the buttons and the scroll pane read tableAidsRel.
		initComponents();

		setModal(true);
		setIconImage(ResFiles.getImage("empty16x16.gif"));
		setResizable(true);
		setTitle("Напрямки руху коштів");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		setPreferredSize(size);
		pack();

		setLocationRelativeTo(parentWindow);
		location = getLocation();
		
		// Blocks until the dialog is disposed, because the dialog is modal.
		setVisible(true);
	}
	
	private void initComponents() {
		
		JPanel panelTopLeft = new JPanel();
		panelTopLeft.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		JButton btShowAll = new JButton("Показати всі");
		btShowAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Changes only the cloned relations until confirm.
				for (Relation rel : tableAidsRel.list) {
					rel.setVisible(true);
				}
				tableAidsRel.fireTableDataChanged();
			}
		});
		panelTopLeft.add(btShowAll);
		
		JButton btHideAll = new JButton("Приховати всі");
		btHideAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				for (Relation rel : tableAidsRel.list) {
					rel.setVisible(false);
				}
				tableAidsRel.fireTableDataChanged();
			}
		});
		panelTopLeft.add(btHideAll);
		
		// Uses the contragent dialog's label for the same shared cstPanel flag.
		cbBarelyShowHidden = new JCheckBox(DlgListContragent.getBarelyShowHiddenTitle());
		cbBarelyShowHidden.setSelected(cstPanel.barelyShowHidden);
		panelTopLeft.add(cbBarelyShowHidden);

		JPanel panelTopRight = new JPanel();
		panelTopRight.setLayout(new FlowLayout(FlowLayout.RIGHT));
		btnFullScreen = new JButton(ResFiles.getImageIcon("maxwindow.png"));
		btnFullScreen.setToolTipText("Розгорнути на весь екран/Згорнути");
		// Uses the button's preferred height for both sides, which makes the button square.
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
		scrollTable.setViewportView(tableAidsRel.table);

		getContentPane().add(scrollTable, BorderLayout.CENTER);


		JPanel panelBottom = new JPanel();
		panelBottom.setLayout(new BorderLayout());

		JButton btConfirm = new JButton("Підтвердити");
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
				// Discards every edit, because only confirm copies values to cstData.
				dispose();
			}
		});
		panelBottom.add(UComponent.getPanelSpring(btCancel, 10), BorderLayout.EAST);

		getContentPane().add(panelBottom, BorderLayout.SOUTH);


	}

	private void onClickButtonConfirm() {
		if (cstData != null) {
			// Taken before any relation is changed, so the confirm can be undone in one step.
			cstPanel.restoreStack.saveRestorePointAuto();
			// подтвердить изменения прихованости элементов
			List<Relation> list0 = cstData.getListRelation(false, true);
			for (Relation newRel : tableAidsRel.list) {
				int index = list0.indexOf(newRel);
				if (index > -1) {
					Relation oldRel = list0.get(index);
					// Only visibility is copied, and only for relations whose state changed;
					// clones without an equal relation are skipped.
					if (oldRel.isVisible() != newRel.isVisible()) {
						oldRel.setVisible(newRel.isVisible()); // видимость или невидимость элемента
					}
				}
			}
			cstPanel.barelyShowHidden = cbBarelyShowHidden.isSelected();
			// Called even when no visibility changed, so a new barelyShowHidden flag takes effect.
			cstPanel.rebuildGraph(null, false); // если изменилось значение cstPanel.barelyShowHidden
		}
		dispose();
	}

	private void initTableAidsRel(List<Relation> listRel) {
		// init runs before the list is filled; dataSort and fireTableDataChanged then show the
		// rows sorted.
		tableAidsRel = new TableAidsRelation();
		tableAidsRel.init();
		if (listRel != null) {
			tableAidsRel.list.addAll(listRel);
		}
		tableAidsRel.dataSort();
		tableAidsRel.fireTableDataChanged();
	}

	private void restateFullScreen() {
	    if (stateFullScreen) {
	    	// вернуть обычное состояние
	    	setPreferredSize(size);
			pack();
			setLocation(location);
		} else {
			// переключить на полный экран
			location = getLocation(); // слева вверху
			// The current size and position are saved before maximizing, so the next toggle
			// restores them. The height leaves 60 pixels of the screen free.
			size = new Dimension(getSize().width, getSize().height);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		    setSize(screenSize.width, screenSize.height - 60);
		    setLocation(0, 0);
		}
	    stateFullScreen = !stateFullScreen;
	}


}
