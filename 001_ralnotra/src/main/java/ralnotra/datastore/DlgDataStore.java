/*
 * Lets the user browse, save, open and manage diagrams kept as rows of one table. Folders and
 * diagrams differ by the kind column and link by parent_id, where 0 means the top level. The
 * constructor builds the window, reads all folders into the tree, selects a starting folder and
 * then blocks while the modal dialog is shown. Each change of tree selection refills the
 * right-hand table with that folder's diagrams, and the confirm action routes to store or open by
 * mode. A successful store or open puts the row into cstPanel.selDataStore and closes the dialog;
 * errors are shown in a message and the dialog stays open.
 */
package ralnotra.datastore;

import ralnotra.CstDataToXml;
import ralnotra.CstPanel;
import ralnotra.util.UFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Сховище діаграм у базі даних (таблиця cstdiagram.datastore, див. ralnotra/sql/ralnotra.sql).
 * Зліва - дерево папок, справа - діаграми вибраної папки. У режимі збереження поточна діаграма
 * панелі записується під вказаною назвою у вибрану папку (діаграма з такою ж назвою
 * перезаписується після підтвердження), у режимі відкриття вибрана діаграма завантажується в
 * панель. Спільні папки змінює лише адміністратор сховища (CstPanel.isAdminDataStore). Діалог
 * модальний і показується конструктором.
 */
public class DlgDataStore extends JDialog {

    /**
     * These are the columns readDataStore reads. data_content is left out, so listing folders and
     * diagrams does not fetch diagram bodies; open reads it for the one chosen row.
     */
    private static final String SQL_COLUMNS = "id, name, kind, parent_id, client_id, client_edrpou, client_name, create_date, change_date, user_name";

    private final CstPanel cstPanel;
    private final boolean toStore;
    private final Connection conn;

    private final DefaultMutableTreeNode rootNode;
    private final DefaultTreeModel treeModel;
    private final JTree tree;
    private final TableAidsDiagram tableAids = new TableAidsDiagram();
    private final JTextField tfName = new JTextField();

    public DlgDataStore(JFrame owner, CstPanel cstPanel, boolean toStore, CstDataStore selected, Connection conn) {
        super(owner, toStore ? "Зберегти діаграму у сховище" : "Відкрити діаграму зі сховища", true);
        this.cstPanel = cstPanel;
        this.toStore = toStore;
        this.conn = conn;

        // The root node holds a made-up folder that stands for parent_id 0. With
        // asksAllowsChildren set, a folder with no subfolders is still drawn as a folder rather
        // than a leaf.
        rootNode = new DefaultMutableTreeNode(CstDataStore.getNewFolder(0, "Сховище діаграм", null));
        treeModel = new DefaultTreeModel(rootNode, true);
        tree = new JTree(treeModel);
        tree.setName("treeFolders");
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Selecting a folder, by the user or by selectFolder, reloads the table. Later steps rely
        // on tableAids.list holding exactly the selected folder's diagrams.
        tree.addTreeSelectionListener(e -> fillDiagrams(getSelectedFolder()));

        tableAids.init();
        tableAids.table.setName("tableDiagrams");
        tableAids.table.getSelectionModel().addListSelectionListener(e -> {
            CstDataStore ds = tableAids.getSelectedObject();
            // In save mode, clicking an existing diagram copies its name into the name field, so a
            // later save overwrites that row after the confirmation prompt.
            if (this.toStore && ds != null) tfName.setText(ds.getName());
        });
        tableAids.table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click on a row acts as the confirm button in either mode.
                if (e.getClickCount() == 2 && tableAids.getSelectedObject() != null) onConfirm();
            }
        });

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(tableAids.table));
        split.setDividerLocation(220);

        JPanel pnlMain = new JPanel(new BorderLayout(0, 5));
        pnlMain.add(split, BorderLayout.CENTER);

        JPanel pnlBottom = new JPanel(new BorderLayout(5, 0));
        if (toStore) {
            JPanel pnlName = new JPanel(new BorderLayout(5, 0));
            pnlName.add(new JLabel("Назва діаграми:"), BorderLayout.WEST);
            tfName.setName("textName");
            pnlName.add(tfName, BorderLayout.CENTER);
            pnlMain.add(pnlName, BorderLayout.NORTH);
        }

        JPanel pnlFolderButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        JButton btNewFolder = new JButton("Нова папка");
        btNewFolder.addActionListener(e -> onNewFolder(CstDataStore.Kind.FOLDER));
        pnlFolderButtons.add(btNewFolder);
        // The shared-folder button exists only for the store administrator. canChange applies the
        // same flag to edits inside shared folders.
        if (CstPanel.isAdminDataStore) {
            JButton btNewShared = new JButton("Нова спільна папка");
            btNewShared.addActionListener(e -> onNewFolder(CstDataStore.Kind.SHAREDFOLDER));
            pnlFolderButtons.add(btNewShared);
        }
        JButton btDelete = new JButton("Видалити");
        btDelete.addActionListener(e -> onDelete());
        pnlFolderButtons.add(btDelete);
        pnlBottom.add(pnlFolderButtons, BorderLayout.WEST);

        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        JButton btConfirm = new JButton(toStore ? "Зберегти" : "Відкрити");
        btConfirm.setName("buttonConfirm");
        btConfirm.addActionListener(e -> onConfirm());
        pnlButtons.add(btConfirm);
        JButton btCancel = new JButton("Скасувати");
        btCancel.addActionListener(e -> dispose());
        pnlButtons.add(btCancel);
        pnlBottom.add(pnlButtons, BorderLayout.EAST);
        pnlMain.add(pnlBottom, BorderLayout.SOUTH);

        // Escape closes the dialog without storing or opening anything, the same as Cancel.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getRootPane().getActionMap().put("cancel", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(UFrame.getPanelSpring(pnlMain, 7));
        pnlMain.setPreferredSize(new Dimension(850, 450));
        pack();
        setLocationRelativeTo(owner);

        if (toStore) {
            // The name is prefilled from the diagram passed in, else from the title of the panel's
            // diagram, else it is left blank.
            if (selected != null) tfName.setText(selected.getName());
            else if (cstPanel.data != null && cstPanel.data.hasTitle()) tfName.setText(cstPanel.data.title.getName());
        }

        try {
            loadFolders();
        } catch (SQLException ex) {
            showError(ex);
        }
        // This selects the passed diagram's folder, or the root when there is none. The selection
        // fills the table before selectObject looks for the diagram in it.
        selectFolder(selected != null ? selected.getParentId() : 0);
        if (selected != null) tableAids.selectObject(selected);

        // The dialog is modal, so this call returns only after the dialog is disposed.
        setVisible(true);
    }

    private void showError(Exception ex) {
        ex.printStackTrace();
        JOptionPane.showMessageDialog(this, "Помилка роботи зі сховищем: " + ex.getMessage(), "Увага!", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Maps the current row to a CstDataStore. JDBC getLong gives 0 for SQL NULL, so a NULL
     * parent_id reads as top level. A NULL date leaves that field unset.
     */
    private static CstDataStore readDataStore(ResultSet rs) throws SQLException {
        CstDataStore ds = new CstDataStore();
        ds.setId(rs.getLong("id"));
        ds.setName(rs.getString("name"));
        ds.setKind(rs.getInt("kind"));
        ds.setParentId(rs.getLong("parent_id"));
        ds.setClientId(rs.getLong("client_id"));
        ds.setClientEdrpou(rs.getString("client_edrpou"));
        ds.setClientName(rs.getString("client_name"));
        Timestamp created = rs.getTimestamp("create_date");
        if (created != null) ds.setCreateDate(new Date(created.getTime()));
        Timestamp changed = rs.getTimestamp("change_date");
        if (changed != null) ds.setChangeDate(new Date(changed.getTime()));
        ds.setUserName(rs.getString("user_name"));
        return ds;
    }

    /**
     * Будує дерево папок за parent_id; папка з невідомим батьком показується в корені.
     */
    private void loadFolders() throws SQLException {
        rootNode.removeAllChildren();
        List<CstDataStore> listFolder = new ArrayList<>();
        // Kinds are stored as enum ordinals, so reordering CstDataStore.Kind would change the
        // meaning of existing rows.
        try (PreparedStatement ps = conn.prepareStatement("SELECT " + SQL_COLUMNS + " FROM cstdiagram.datastore WHERE kind IN (?, ?) ORDER BY name")) {
            ps.setInt(1, CstDataStore.Kind.FOLDER.ordinal());
            ps.setInt(2, CstDataStore.Kind.SHAREDFOLDER.ordinal());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) listFolder.add(readDataStore(rs));
            }
        }
        // All nodes are made before any is attached, so a child finds its parent node whatever
        // order the query returned them in.
        Map<Long, DefaultMutableTreeNode> mapNode = new HashMap<>();
        for (CstDataStore folder : listFolder) mapNode.put(folder.getId(), new DefaultMutableTreeNode(folder));
        for (CstDataStore folder : listFolder) {
            DefaultMutableTreeNode parentNode = mapNode.get(folder.getParentId());
            // A folder goes under the root when its parent_id names no folder read here (0
            // included) or names the folder itself.
            if (parentNode == null || parentNode == mapNode.get(folder.getId())) parentNode = rootNode;
            CstDataStore parent = CstDataStore.getFromTreeNode(parentNode);
            // The read parent_id is saved and set again after setParent, so the field keeps the
            // table's value whatever setParent does to it.
            long parentId = folder.getParentId();
            folder.setParent(CstDataStore.isRoot(parent) ? null : parent);
            folder.setParentId(parentId);
            parentNode.add(mapNode.get(folder.getId()));
        }
        // reload tells the tree that the whole structure under the root changed.
        treeModel.reload();
    }

    private void selectFolder(long folderId) {
        // Searches breadth-first for the folder with the given id, treating the root as 0. An id
        // that is not found, such as one just deleted, falls back to the root.
        Enumeration<?> en = rootNode.breadthFirstEnumeration();
        while (en.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
            CstDataStore ds = CstDataStore.getFromTreeNode(node);
            if (ds != null && (CstDataStore.isRoot(ds) ? 0 : ds.getId()) == folderId) {
                tree.setSelectionPath(new TreePath(node.getPath()));
                return;
            }
        }
        tree.setSelectionPath(new TreePath(rootNode.getPath()));
    }

    private DefaultMutableTreeNode getSelectedFolderNode() {
        TreePath path = tree.getSelectionPath();
        // With nothing selected, the root counts as the selected folder.
        if (path == null) return rootNode;
        return (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    private CstDataStore getSelectedFolder() {
        return CstDataStore.getFromTreeNode(getSelectedFolderNode());
    }

    /**
     * Turns a folder into the parent_id used by queries and inserts: 0 for the root or for no
     * folder, else the folder's id.
     */
    private static long getFolderId(CstDataStore folder) {
        return (folder == null || CstDataStore.isRoot(folder)) ? 0 : folder.getId();
    }

    /**
     * Refills the table from the database for one folder; null gives an empty table. On an SQL
     * error the table keeps the rows read so far and is still sorted and refreshed.
     */
    private void fillDiagrams(CstDataStore folder) {
        tableAids.list.clear();
        if (folder != null) {
            try (PreparedStatement ps = conn.prepareStatement("SELECT " + SQL_COLUMNS + " FROM cstdiagram.datastore WHERE kind = ? AND parent_id = ? ORDER BY name")) {
                ps.setInt(1, CstDataStore.Kind.DIAGRAM.ordinal());
                ps.setLong(2, getFolderId(folder));
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        CstDataStore ds = readDataStore(rs);
                        // Diagrams at the top level get no parent object, the same as top-level
                        // folders in loadFolders.
                        ds.setParent(CstDataStore.isRoot(folder) ? null : folder);
                        tableAids.list.add(ds);
                    }
                }
            } catch (SQLException ex) {
                showError(ex);
            }
        }
        tableAids.dataSort();
        tableAids.fireTableDataChanged();
    }

    /**
     * Warns and returns false when the item relates to a shared folder and the user is not the
     * store administrator. A null item passes.
     */
    private boolean canChange(CstDataStore folderOrDiagram) {
        if (folderOrDiagram != null && folderOrDiagram.relateToShared() && !CstPanel.isAdminDataStore) {
            JOptionPane.showMessageDialog(this, "Змінювати вміст спільних папок може лише адміністратор сховища.", "Увага!", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    private void onConfirm() {
        if (toStore) store();
        else open();
    }

    private void store() {
        // Nothing is saved when the panel has no diagram data.
        if (cstPanel.data == null) return;
        String name = tfName.getText().trim();
        if (name.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Вкажіть назву діаграми.", "Увага!", JOptionPane.WARNING_MESSAGE);
            return;
        }
        CstDataStore folder = getSelectedFolder();
        if (!canChange(folder)) return;

        // The name is looked up only among the rows now in the table, which are the selected
        // folder's diagrams, so the same name in another folder does not count. A result of -1
        // means not found.
        int index = CstDataStore.findIndexByName(tableAids.list, name);
        if (index > -1 && JOptionPane.showConfirmDialog(this, "Діаграма \"" + name + "\" вже є в цій папці. Перезаписати її?", "Увага!",
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }

        try {
            // An overwrite starts from a clone of the listed row, so its id, name, kind, parent
            // and create date stay as read; the UPDATE below does not change them.
            CstDataStore ds = index > -1 ? (CstDataStore) tableAids.list.get(index).clone() : new CstDataStore();
            if (index == -1) {
                ds.setName(name);
                ds.setKind(CstDataStore.Kind.DIAGRAM);
                ds.setParent(CstDataStore.isRoot(folder) ? null : folder);
                ds.setCreateDate(new Date());
            }
            // The scene is serialized to XML. initNeedDataFromXmlContent runs on that content
            // before the client columns are written from ds.
            ds.setDataContent(CstDataToXml.storeToString(cstPanel.scene));
            ds.initNeedDataFromXmlContent();
            ds.setChangeDate(new Date());
            // The change is recorded under the operating-system user name of the running JVM.
            ds.setUserName(System.getProperty("user.name"));

            if (index == -1) {
                // INSERT with RETURNING id is run through executeQuery, so the generated id comes
                // back as a one-row result and is put into ds.
                try (PreparedStatement ps = conn.prepareStatement("INSERT INTO cstdiagram.datastore (name, kind, parent_id, client_id, client_edrpou, client_name,"
                        + " create_date, change_date, user_name, data_content) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) RETURNING id")) {
                    ps.setString(1, ds.getName());
                    ps.setInt(2, ds.getKind().ordinal());
                    ps.setLong(3, getFolderId(folder));
                    ps.setLong(4, ds.getClientId());
                    ps.setString(5, ds.getClientEdrpou());
                    ps.setString(6, ds.getClientName());
                    ps.setTimestamp(7, new Timestamp(ds.getCreateDate().getTime()));
                    ps.setTimestamp(8, new Timestamp(ds.getChangeDate().getTime()));
                    ps.setString(9, ds.getUserName());
                    ps.setString(10, ds.getDataContent());
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) ds.setId(rs.getLong(1));
                    }
                }
            } else {
                try (PreparedStatement ps = conn.prepareStatement("UPDATE cstdiagram.datastore SET client_id = ?, client_edrpou = ?, client_name = ?,"
                        + " change_date = ?, user_name = ?, data_content = ? WHERE id = ?")) {
                    ps.setLong(1, ds.getClientId());
                    ps.setString(2, ds.getClientEdrpou());
                    ps.setString(3, ds.getClientName());
                    ps.setTimestamp(4, new Timestamp(ds.getChangeDate().getTime()));
                    ps.setString(5, ds.getUserName());
                    ps.setString(6, ds.getDataContent());
                    ps.setLong(7, ds.getId());
                    ps.executeUpdate();
                }
            }
            // The panel is given the stored row only on success. After any exception the dialog
            // stays open with the typed name.
            cstPanel.selDataStore = ds;
            dispose();
        } catch (Exception ex) {
            showError(ex);
        }
    }

    private void open() {
        CstDataStore ds = tableAids.getSelectedObject();
        if (ds == null) {
            JOptionPane.showMessageDialog(this, "Виберіть діаграму.", "Увага!", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The diagram body is read here because the listing query did not fetch data_content.
        try (PreparedStatement ps = conn.prepareStatement("SELECT data_content FROM cstdiagram.datastore WHERE id = ?")) {
            ps.setLong(1, ds.getId());
            try (ResultSet rs = ps.executeQuery()) {
                // A row deleted since the table was filled gives a warning and leaves the panel
                // unchanged.
                if (!rs.next()) {
                    JOptionPane.showMessageDialog(this, "Діаграму не знайдено.", "Увага!", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                ds.setDataContent(rs.getString(1));
            }
        } catch (SQLException ex) {
            showError(ex);
            return;
        }
        // The panel is rebuilt from the XML with its current popup menu provider, and then records
        // which row the diagram came from.
        cstPanel.buildGraph(ds.getDataContent(), cstPanel.getPopupMenuProvider());
        cstPanel.selDataStore = ds;
        dispose();
    }

    private void onNewFolder(CstDataStore.Kind kind) {
        CstDataStore parent = getSelectedFolder();
        if (!canChange(parent)) return;
        String name = JOptionPane.showInputDialog(this, "Назва нової папки:", "Нова папка", JOptionPane.QUESTION_MESSAGE);
        // A cancelled or blank name creates nothing; the name is stored trimmed.
        if (name == null || name.trim().isEmpty()) return;
        try (PreparedStatement ps = conn.prepareStatement("INSERT INTO cstdiagram.datastore (name, kind, parent_id, create_date, change_date, user_name)"
                + " VALUES (?, ?, ?, ?, ?, ?) RETURNING id")) {
            Timestamp now = new Timestamp(System.currentTimeMillis());
            ps.setString(1, name.trim());
            ps.setInt(2, kind.ordinal());
            ps.setLong(3, getFolderId(parent));
            ps.setTimestamp(4, now);
            ps.setTimestamp(5, now);
            ps.setString(6, System.getProperty("user.name"));
            // If the insert returns no row, the id stays 0 and the root is selected after the
            // reload.
            long id = 0;
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) id = rs.getLong(1);
            }
            // The tree is read again from the table rather than patched. The new folder is then
            // selected, which also fills its empty table.
            loadFolders();
            selectFolder(id);
        } catch (SQLException ex) {
            showError(ex);
        }
    }

    /**
     * Видаляє вибрані діаграми, а якщо їх не вибрано - вибрану порожню папку.
     */
    private void onDelete() {
        List<CstDataStore> listSelected = tableAids.getSelectedObjects();
        try {
            if (!listSelected.isEmpty()) {
                if (!canChange(listSelected.get(0))) return;
                if (JOptionPane.showConfirmDialog(this, "Видалити вибрані діаграми (" + listSelected.size() + ")?", "Увага!",
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
                // One prepared statement is reused for each selected id.
                try (PreparedStatement ps = conn.prepareStatement("DELETE FROM cstdiagram.datastore WHERE id = ?")) {
                    for (CstDataStore ds : listSelected) {
                        ps.setLong(1, ds.getId());
                        ps.executeUpdate();
                    }
                }
                // The table is refilled from the database to show what remains in the folder.
                fillDiagrams(getSelectedFolder());
                return;
            }
            // With no diagram selected, the action turns to the selected folder itself; the root
            // cannot be deleted.
            DefaultMutableTreeNode node = getSelectedFolderNode();
            CstDataStore folder = CstDataStore.getFromTreeNode(node);
            if (folder == null || CstDataStore.isRoot(folder)) return;
            if (!canChange(folder)) return;
            // A folder counts as empty only when it has no subfolder nodes and the table, which
            // shows this folder, lists no diagrams.
            if (node.getChildCount() > 0 || !tableAids.list.isEmpty()) {
                JOptionPane.showMessageDialog(this, "Папка не порожня.", "Увага!", JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (JOptionPane.showConfirmDialog(this, "Видалити папку \"" + folder.getName() + "\"?", "Увага!",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
            try (PreparedStatement ps = conn.prepareStatement("DELETE FROM cstdiagram.datastore WHERE id = ?")) {
                ps.setLong(1, folder.getId());
                ps.executeUpdate();
            }
            loadFolders();
            // The tree is reloaded and the deleted folder's parent is selected; a parent_id of 0
            // selects the root.
            selectFolder(folder.getParentId());
        } catch (SQLException ex) {
            showError(ex);
        }
    }
}
