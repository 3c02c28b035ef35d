/*
 * Shows the payments of a CstData in a modal table where each one can be switched on or off, and
 * writes the result back only on confirm. The constructor fills a TableAidsTransaction with a
 * cloned list, builds the toolbar, table and button panels, then shows the dialog, which blocks
 * because it is modal. The "all" buttons change only the cloned transactions. onClickButtonConfirm
 * first saves a restore point, then copies the clones' active flags onto the originals in
 * cstData.listTransaction and rebuilds the graph. A toggle button swaps the window between its
 * normal bounds and almost the whole screen.
 */
package ralnotra;

import ralnotra.datamodel.Transaction;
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
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Диалог со списком платежей и переключением их активности
 */
public class DlgListTransaction extends JDialog {

	private final Window parentWindow;
	private final CstData cstData;
	private final CstPanel cstPanel;
	// Контроль изменения состояния видимости сторки
    private TableAidsTransaction tableAidsTran;
	private boolean stateFullScreen = false;		//  true = полноэкранный режим, false=обычный размер
	/**
	 * Size used in normal mode. The 960x600 starting value is the preferred size when the dialog
	 * opens. restateFullScreen overwrites it with the current size each time it enlarges the
	 * window, so the next restore returns to that size.
	 */
	private Dimension size = new Dimension(960, 600);
	/**
	 * Position used in normal mode, taken after centering in the constructor and again before each
	 * enlargement.
	 */
	private Point location = new Point(0, 0);
	private javax.swing.JButton btnFullScreen;
    
    /**
     * 
     * @param parent
     * @param cstPanel
     * @param cstData
     */
    public DlgListTransaction(Window parent, CstPanel cstPanel, CstData cstData) {
        super(parent);
        parentWindow = parent;
        this.cstPanel = cstPanel;
        this.cstData = cstData;
        if (cstData != null) {
        	// The table must exist before initComponents, which puts tableAidsTran.table into the
        	// scroll pane and whose handlers read tableAidsTran.list. Two separate clones are
        	// taken: one for editing and one kept in listPrev.
        	initTableAidsTran(Transaction.getClone(cstData.listTransaction));
        	tableAidsTran.listPrev = Transaction.getClone(cstData.listTransaction);
        }
        else {
        	// With no data the table starts empty, and confirm then only closes the dialog.
        	initTableAidsTran(null);
        	tableAidsTran.listPrev = null;
        }
        initComponents();
        setModal(true);
        setIconImage(ResFiles.getImage("empty16x16.gif"));
        setResizable(true);
        setTitle("Список платежів");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.setPreferredSize(size);
        pack();
        setLocationRelativeTo(parent);
        location = this.getLocation();
        // Because the dialog is modal, this call does not return until confirm, cancel or the
        // close box disposes it.
        this.setVisible(true);
    }
    
    private void onClickButtonConfirm() {
        if (cstData != null) {
	    	// The restore point is saved before any original flag changes, so undo brings back the
	    	// states from before the dialog.
	    	cstPanel.restoreStack.saveRestorePointAuto();
	    	// Transfer the active flags from the edited copies back to the original transactions
	    	List<Transaction> oldList = cstData.listTransaction;
	    	for (Transaction newTran : tableAidsTran.list) {
	    		// indexOf matches by equals, so a clone is found only if Transaction.equals treats
	    		// it as the same payment; clones with no match are skipped.
	    		int index = oldList.indexOf(newTran);
	    		if (index > -1) {
	    			Transaction oldTran = oldList.get(index);
	    			if (oldTran.isActive() != newTran.isActive()) {
	    				oldTran.setActive(newTran.isActive());
	    			}
	    		}
	    	}
	    	cstPanel.rebuildGraph(null, true);
        }
    	this.dispose();
    }

    /**
     * Инициализация компонентов
     */
    private void initComponents() {
    	
    	JPanel panelTopLeft = new JPanel();
        panelTopLeft.setLayout(new FlowLayout(FlowLayout.LEFT));
        
        JButton btShowAll = new JButton("Включити всі");
        btShowAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// Only the edited copies change here, and cancel discards them because nothing is
            	// copied back.
            	for (Transaction tran : tableAidsTran.list) {
            		tran.setActive(true);
            	}
            	// Redraws every row so the table shows the new states.
            	tableAidsTran.fireTableDataChanged();
            }
        });
        panelTopLeft.add(btShowAll);

        JButton btHideAll = new JButton("Виключити всі");
        btHideAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	for (Transaction tran : tableAidsTran.list) {
            		tran.setActive(false);
            	}
            	tableAidsTran.fireTableDataChanged();
            }
        });
        panelTopLeft.add(btHideAll);

        // Panel toolbar table
        JPanel panelTopRight = new JPanel();
        panelTopRight.setLayout(new FlowLayout(FlowLayout.RIGHT));
        
        btnFullScreen = new JButton(ResFiles.getImageIcon("maxwindow.png"));
        btnFullScreen.setToolTipText("Розгорнути на весь екран/Згорнути");
        // Makes the icon button square, as wide as its own preferred height.
        btnFullScreen.setPreferredSize(new Dimension(btnFullScreen.getPreferredSize().height, btnFullScreen.getPreferredSize().height));
        btnFullScreen.setFont(new Font("Courier New", Font.PLAIN, 10));
        btnFullScreen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
        		restateFullScreen();
            }
        });
        panelTopRight.add(btnFullScreen);

        JPanel panelTop = new JPanel();
        panelTop.setLayout(new BorderLayout());
    	panelTop.add(panelTopLeft, BorderLayout.WEST);
    	panelTop.add(panelTopRight, BorderLayout.EAST);

    	getContentPane().add(panelTop, BorderLayout.NORTH);

    	// Add table
        // set up scrollTable
        JScrollPane scrollTable = new JScrollPane();
        scrollTable.setViewportView(tableAidsTran.table);

        getContentPane().add(scrollTable, java.awt.BorderLayout.CENTER);
        
        // Panel of buttons
        JPanel panelBottom = new JPanel();
        panelBottom.setLayout(new BorderLayout());
        
        // Кнопка подтверждения
        JButton btConfirm = new JButton("Підтвердити");
        btConfirm.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	onClickButtonConfirm();
            }
        });
        panelBottom.add(UComponent.getPanelSpring(btConfirm, 10), BorderLayout.WEST);
        
        // Кнопка закрытия
        JButton btCancel = new JButton("Відмінити");
        btCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        panelBottom.add(UComponent.getPanelSpring(btCancel, 10), BorderLayout.EAST);
        
        getContentPane().add(panelBottom, java.awt.BorderLayout.SOUTH);
    }
    
    
    /**
	 * @param listTran - set for table
	 */
	private void initTableAidsTran(List<Transaction> listTran) {
	    // init table
        tableAidsTran = new TableAidsTransaction();
        tableAidsTran.init();
        if (listTran != null) {
        	// Rows are added after init and sorted before the first refresh.
        	tableAidsTran.list.addAll(listTran);
        }
        // sort and refresh table
        tableAidsTran.dataSort();
        tableAidsTran.fireTableDataChanged();
	}
    
	/**
	 * Раскрыть или свернуть
	 */
    private void restateFullScreen() {
    	if (stateFullScreen) {
    		// Restoring sets the saved size as the preferred size and packs, then moves back to
    		// the saved location.
    		this.setPreferredSize(size);
    		pack();
        	this.setLocation(location);
    	} else {
    		// Location and size are captured before enlarging so the next call can restore them.
    		// Example: on a 1920x1080 screen the dialog becomes 1920x1020 at the top-left corner.
    		location = this.getLocation();
    		size = new Dimension(this.getSize().width, this.getSize().height);
    		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    		int screenWidth = screenSize.width;
    		int screenHeight = screenSize.height;
    		this.setSize(screenWidth, screenHeight-60);
        	this.setLocation(0, 0);
    	}
    	stateFullScreen = !stateFullScreen;
    }

}
