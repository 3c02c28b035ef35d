/*
 * Shows a modal dialog that lists the diagram's trashed items from cstPanel.data.listTrush in a
 * table and lets the user restore them or delete them for good. The table is filled once at
 * construction. Both the restore and the delete handlers read the table's selection, save an
 * automatic restore point on cstPanel.restoreStack, and then edit cstPanel.data. Deleting strips
 * every relation that touches the selection from each ShapeLabel, drops the items from both the
 * table and the trash, and keeps the dialog open. Restoring puts items back into their typed
 * lists, re-adds eligible transactions, rebuilds the graph and closes the dialog. A button toggles
 * between the remembered bounds and a near full-screen size.
 */
package ralnotra;

import ralnotra.datamodel.Contragent;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Identify;
import ralnotra.datamodel.Relation;
import ralnotra.datamodel.Scenario;
import ralnotra.datamodel.ShapeLabel;
import ralnotra.datamodel.TextLabel;
import ralnotra.datamodel.Transaction;
import ralnotra.resfiles.ResFiles;
import ralnotra.util.UComponent;
import ralnotra.util.UNumeric;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DlgTrush extends JDialog {

    private final Window parentWindow;
    private final CstPanel cstPanel;
    /**
     * Holds the table model and its JTable; its list is the dialog's working copy of the trash.
     */
    private TableAidsTrush tableAidsTrush;

    /**
     * These fields are the normal-mode bounds that restateFullScreen returns to; size starts as
     * the preferred 960x600.
     */
    private boolean stateFullScreen = false;
    private Dimension size = new Dimension(960, 600);
    private Point location = new Point(0, 0);

    private JCheckBox cbBarelyShowHidden;

    private JComboBox cbChangeHidden;

    private JButton btnFullScreen;

    private boolean wasClearChangeHidden;

    public DlgTrush(Window parentWindow, CstPanel cstPanel) {
        super(parentWindow);

        this.parentWindow = parentWindow;
        this.cstPanel = cstPanel;

        // Must run before initComponents, which puts tableAidsTrush.table into the scroll pane.
        initTableAidsDlgTrush();

        initComponents();

        // Because the dialog is modal, the setVisible(true) below blocks, so the constructor
        // returns only after the dialog is disposed.
        this.setModal(true);
        this.setIconImage(ResFiles.getImage("trush.png"));
        this.setResizable(true);
        this.setTitle("Корзина з видаленими елементами");
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        this.setPreferredSize(size);
        this.pack();
        this.setLocationRelativeTo(parentWindow);
        location = getLocation();
        this.setVisible(true);
    }

    private void initComponents() {
        JPanel panel;
        JButton button;

        JPanel panelLeft = new JPanel();
        panelLeft.setLayout(new FlowLayout(FlowLayout.LEFT));

        panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        btnFullScreen = new JButton(ResFiles.getImageIcon("maxwindow.png"));
        btnFullScreen.setToolTipText("Розгорнути на весь екран/Згорнути");
        // Makes the button square by setting its width to its own preferred height.
        btnFullScreen.setPreferredSize(new Dimension(btnFullScreen.getPreferredSize().height, btnFullScreen.getPreferredSize().height));
        btnFullScreen.setFont(new Font("Courier New", Font.PLAIN, 10));
        btnFullScreen.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                restateFullScreen();
            }
        });

        panel.add(btnFullScreen);

        JPanel panelTop = new JPanel();
        panelTop.setLayout(new BorderLayout());
        panelTop.add(panelLeft, BorderLayout.WEST);
        panelTop.add(panel, BorderLayout.EAST);

        this.getContentPane().add(panelTop, BorderLayout.NORTH);

        JScrollPane scroll = new JScrollPane();
        scroll.setViewportView(tableAidsTrush.table);

        this.getContentPane().add(scroll, BorderLayout.CENTER);

        panel = new JPanel();
        panel.setLayout(new BorderLayout());

        button = new JButton("Відновити");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onClickRestoreSelected();
            }
        });
        panel.add(UComponent.getPanelSpring(button, 10), BorderLayout.WEST);

        button = new JButton("Видалити остаточно");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onClickDeleteSelected();
            }
        });
        panel.add(UComponent.getPanelSpring(button, 10), BorderLayout.CENTER);

        this.getContentPane().add(panel, BorderLayout.SOUTH);
    }

    /**
     * Fills the table from listTrush once; the handlers below keep the table list and listTrush in
     * step themselves.
     */
    private void initTableAidsDlgTrush() {
        tableAidsTrush = new TableAidsTrush();
        tableAidsTrush.init();

        tableAidsTrush.list.addAll(cstPanel.data.listTrush);

        tableAidsTrush.dataSort();
        tableAidsTrush.fireTableDataChanged();
    }

    /**
     * Entering full screen saves the current bounds first. For example, a 960x600 dialog at
     * (100,50) becomes screen-sized at (0,0), and the next click packs it back to 960x600 at
     * (100,50).
     */
    private void restateFullScreen() {
        if (stateFullScreen) {
            this.setPreferredSize(size);
            this.pack();
            this.setLocation(location);
        } else {
            location = this.getLocation();
            size = new Dimension(this.getSize().width, this.getSize().height);

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // The height is the screen height less 60, so on a 1920x1080 screen the dialog becomes
            // 1920x1020.
            this.setSize(screenSize.width, screenSize.height - 60);
            this.setLocation(0, 0);
        }
        stateFullScreen = !stateFullScreen;
    }

    /**
     * Clears the deletion date before taking the item out of the trash; a null ident is ignored.
     */
    private void removeFromListTrush(Identify ident) {
        if (ident == null) {
            return;
        }
        ident.dateDeleted = null;
        cstPanel.data.listTrush.remove(ident);
    }

    private void onClickDeleteSelected() {
        List<Identify> listSelected = tableAidsTrush.getSelectedObjects();
        if (listSelected.isEmpty()) {
            return;
        }

        if (JOptionPane.showConfirmDialog(this, "Ви дійсно хочете ВИДАЛИТИ ОСТАТОЧНО "
                + UNumeric.toStringNaturalItems(listSelected.size(), "елементів", "елемент", "елементи")
                + " з діаграми?",
                "Увага!", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        // Saved only after the user confirms and before any change, so the deletion can be undone
        // from restoreStack.
        cstPanel.restoreStack.saveRestorePointAuto();

        List<Relation> listToDelete = new ArrayList<Relation>();

        // Relations are collected first and removed after the inner loop, so sl.listRelation is
        // not changed while it is being iterated.
        for (ShapeLabel sl : cstPanel.data.listShapeLabel) {
            listToDelete.clear();

            if (sl.listRelation != null) {
                for (Relation rel : sl.listRelation) {
                    // A relation is dropped if either of its ends is among the selected items.
                    if (listSelected.contains(rel.getSource()) || listSelected.contains(rel.getTarget())) {
                        listToDelete.add(rel);
                    }
                }
            }
            if (!listToDelete.isEmpty()) {
                sl.listRelation.removeAll(listToDelete);
            }
        }

        // The items leave both the table and the trash, while the dialog stays open for further
        // work.
        tableAidsTrush.list.removeAll(listSelected);
        tableAidsTrush.fireTableDataChanged();

        cstPanel.data.listTrush.removeAll(listSelected);
    }

    /**
     * Each item returns to the list for its type only if it is not already there, and only then
     * leaves the trash. A TextLabel returns only when its id is "title", and it then replaces the
     * diagram title.
     */
    private void onClickRestoreSelected() {
        List<Identify> listSelected = tableAidsTrush.getSelectedObjects();
        if (listSelected.isEmpty()) {
            return;
        }
        cstPanel.restoreStack.saveRestorePointAuto();

        for (Identify ident : listSelected) {
            if (ident instanceof TextLabel) {
                if (ident.getId().equals("title")) {
                    cstPanel.data.title = (TextLabel) ident;
                    removeFromListTrush(ident);
                }
            } else if (ident instanceof Contragent) {
                Contragent contr = (Contragent) ident;
                if (!cstPanel.data.listContragent.contains(contr)) {
                    cstPanel.data.listContragent.add(contr);
                    removeFromListTrush(ident);
                }
            } else if (ident instanceof Scenario) {
                Scenario scen = (Scenario) ident;
                if (!cstPanel.data.listScenario.contains(scen)) {
                    cstPanel.data.listScenario.add(scen);
                    removeFromListTrush(ident);
                }
            } else if (ident instanceof Customer) {
                Customer cust = (Customer) ident;
                if (!cstPanel.data.listCustomer.contains(cust)) {
                    cstPanel.data.listCustomer.add(cust);
                    removeFromListTrush(ident);
                }
            } else if (ident instanceof ShapeLabel) {
                ShapeLabel sl = (ShapeLabel) ident;
                if (!cstPanel.data.listShapeLabel.contains(sl)) {
                    cstPanel.data.listShapeLabel.add(sl);
                    removeFromListTrush(ident);
                }
            }

            // Each transaction on the item's relations is re-added when it is not already in
            // listTransaction and each of its two customers is either absent from the trash table
            // or being restored now. For example, a transaction whose debit customer stays in the
            // trash is skipped. The table list is not updated during this loop, so the check uses
            // the trash as it stood when the dialog opened.
            if (ident.listRelation != null) {
                for (Relation rel : ident.listRelation) {
                    if (rel.listTran != null) {
                        for (Transaction tran : rel.listTran) {
                            if (cstPanel.data.listTransaction.contains(tran)) {
//ничего
                            } else if (!tableAidsTrush.list.contains(tran.getCustomer_deb()) || listSelected.contains(tran.getCustomer_deb())) {
                                if (!tableAidsTrush.list.contains(tran.getCustomer_kred()) || listSelected.contains(tran.getCustomer_kred())) {
                                    cstPanel.data.listTransaction.add(tran);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The graph is rebuilt from the updated data before the dialog closes.
        cstPanel.buildGraph(cstPanel.data, null, null, cstPanel.popupMenuProvider, false, true, false);
        this.dispose();
    }

}
