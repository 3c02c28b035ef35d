/*
 * Shows a money-flow diagram in a Swing panel, drawn on a NetBeans Visual Library scene. The nodes
 * are customers, scenarios, contragents, shape labels and a title, and the relations between them
 * are the edges. Toolbar handlers load and save XML, open storage and list dialogs, change zoom
 * and style, lay nodes out again and export a PNG. Every build path ends in the seven-argument
 * buildGraph, which discards the old CstScene, creates node and connection widgets for the shared
 * `data`, and swaps a new view into pnlSceneView. Editing actions follow one pattern: save a
 * restore point, change `data` or a relation flag, then rebuild with the existing locations.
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
import ralnotra.datastore.CstDataStore;
import ralnotra.datastore.DlgDataStore;
import ralnotra.geoedr.GeoEdrHistItem;
import ralnotra.geoedr.GeoEdrHistItemFounder;
import ralnotra.resfiles.ResFiles;
import ralnotra.util.DlgEditBigString;
import ralnotra.util.DlgInputTextArea;
import ralnotra.util.JSliderChangeListener;
import ralnotra.util.LocalAppDataUserProperties;
import ralnotra.util.ShowTextDialog;
import ralnotra.util.TwoLayerIcon;
import ralnotra.util.UComponent;
import ralnotra.util.UFile;
import ralnotra.util.UGraph2D;
import ralnotra.util.UImage;
import ralnotra.util.UNumeric;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.netbeans.api.visual.action.ActionFactory;
import org.netbeans.api.visual.action.PopupMenuProvider;
import org.netbeans.api.visual.anchor.AnchorFactory;
import org.netbeans.api.visual.anchor.AnchorShapeFactory;
import org.netbeans.api.visual.animator.Animator;
import org.netbeans.api.visual.animator.SceneAnimator;
import org.netbeans.api.visual.layout.LayoutFactory;
import org.netbeans.api.visual.widget.ComponentWidget;
import org.netbeans.api.visual.widget.ConnectionWidget;
import org.netbeans.api.visual.widget.Widget;

public class CstPanel extends JPanel {
    /**
     * Static, so every panel shares it; the open, save and image-export dialogs read and write the
     * "lastOpenedSavedFileDirectory" key here to reopen in the last used folder.
     */
    public static final LocalAppDataUserProperties localProps = new LocalAppDataUserProperties("cstdiagram");

    public static boolean isAdminDataStore = false;

    /**
     * Replaced by a fresh CstScene on every buildGraph call; animation threads compare their
     * captured scene with this field to know when to stop.
     */
    public CstScene scene;

    /**
     * Kept to one decimal and to 0.2..1.5 by setZoomFactor and by the slider range 2..15, which
     * maps to zoom as value / 10. It scales fonts, icons, label offsets and simulated click
     * positions.
     */
    private double zoomFactor = 1;

    private JPanel pnlSceneView;

    private JComponent sceneView;


    private JButton btStoreToFile;
    private JButton btLoadFromFile;

    private JButton btStoreToDataBase;
    private JButton btLoadFromDataBase;

    public JButton btShowDlgContragentFilter;
    public JButton btShowListContragent;
    public JButton btShowListRelation;
    public JButton btShowListTransaction;
    public JButton btAutoLocation;

    private JSliderChangeListener slZoomFactor;

    public JLabel labelStyle;
    public JComboBox comboBoxStyle;
    public JButton btProperties;
    public JButton btHelp;
    public JButton btInfo;
    private JButton btPrint;

    /**
     * Null until a graph is built; most toolbar handlers return at once while it is null.
     */
    public CstData data;

    /**
     * Handlers call saveRestorePointAuto on it before each change to data, so the previous state
     * can be restored.
     */
    public CstRestoreStack restoreStack = new CstRestoreStack(this);

    /**
     * Replaced only when a non-null calculator is passed to buildGraph, so the Auto button can
     * reuse the last one given.
     */
    private CstNodeLocationCalculable nodeLocationCalculator;

    public PopupMenuProvider popupMenuProvider;

    /**
     * Shared by diagram open, diagram save and image export; it sets the starting directory and
     * the default selection of their file dialogs.
     */
    private File lastOpenedSavedFile;

    public CstDataStore selDataStore;

    /**
     * Maps a group id to the Color that getGroupColor produced for it; cleared when buildGraph is
     * called with clearGroupColorMap true, so colours are chosen again after a full rebuild.
     */
    public HashMap groupColorMap = new HashMap();

    public final Connection conn;

    /**
     * When true, hidden contragents and hidden relations are still drawn, in
     * CstStyle.barelyShowHiddenColor, instead of being left out; loaded from the XML flag
     * barely_show_hidden.
     */
    public boolean barelyShowHidden;

    public CstPanelContainerable pcNewDiagramBySelected;
    public GeoEdrPanelContainerable pcNewGeoEdrPanel;

    /**
     * Created lazily by initDlgExceptions on the first raiseException call and then reused, so
     * messages keep piling up in one dialog.
     */
    private DlgEditBigString dlgExceptions;

    /**
     * The toolbars are built first because buildGraph later reads comboBoxStyle and setZoomFactor
     * needs slZoomFactor. An empty scene with no style is created before initSceneView, which
     * needs a scene to make a view from.
     */
    public CstPanel(List<CstStyle> listStyle, CstStyle defaultStyle, Connection conn) {

        this.conn = conn;

        setLayout(new BorderLayout());

        JPanel pnlTop = new JPanel();
        pnlTop.setBackground(new Color(245, 245, 245));
        pnlTop.setLayout(new BorderLayout());

        pnlTop.add(createPanelTopLeft(), BorderLayout.WEST);
        pnlTop.add(createPanelTopRight(listStyle, defaultStyle), BorderLayout.EAST);

        add(pnlTop, BorderLayout.NORTH);

        scene = new CstScene(this, null);

        pnlSceneView = new JPanel();
        pnlSceneView.setBackground(Color.decode("#F3F3F3"));
        pnlSceneView.setLayout(new FlowLayout(FlowLayout.LEADING));
        initSceneView();

        JScrollPane scrollPane = new JScrollPane(pnlSceneView);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Runs the basic constructor, then a full build: group colours cleared, prepareBeforeUsing run
     * on the data, and all node locations computed by the given calculator, or by
     * CstNodeLocationCalculableImpl when it is null.
     */
    public CstPanel(CstData data, List<CstStyle> listStyle, CstStyle defaultStyle, CstNodeLocationCalculable positionCalculator, PopupMenuProvider popupMenuProvider, Connection conn) {

        this(listStyle, defaultStyle, conn);

        buildGraph(data, positionCalculator, popupMenuProvider);
    }


    /**
     * Builds the modal error monitor dialog and puts a button on its top panel that empties the
     * accumulated text.
     */
    private void initDlgExceptions() {
        dlgExceptions = new DlgEditBigString(SwingUtilities.getWindowAncestor(CstPanel.this), true, "Монітор помилок виконання", "", null, true, null, false, false);

        JButton btnClearText = new JButton("Очистити");
        btnClearText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dlgExceptions.methods.getTextComponent().setText("");
            }
        });
        dlgExceptions.methods.getFreePanelTop().add(btnClearText);
    }

    /**
     * Appends a report to the error monitor on a new thread and shows the dialog. Each report is
     * the throwable's message (if there is a throwable), the errorMessage (if any) and, when
     * withStackTrace is true, the stack trace, which is also printed to System.err. A null
     * errorMessage counts as empty. Example: an IOException with message "x", errorMessage "" and
     * withStackTrace true adds "\r\nx", then "\r\n" and the trace text.
     */
    public void raiseException(Throwable throwable, String errorMessage, boolean withStackTrace) {
        new Thread(new Runnable() {
            public void run() {
                if (dlgExceptions == null) initDlgExceptions();

                String msgText = dlgExceptions.methods.getTextComponent().getText();
                String errorMessage_ = errorMessage;
                if (errorMessage_ == null) errorMessage_ = "";
                if (!errorMessage_.isEmpty()) System.err.println(errorMessage_);

                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw , true);
                if (throwable != null) {
                    if (withStackTrace) {
                        throwable.printStackTrace();
                        throwable.printStackTrace(pw);
                    }
                    msgText += "\r\n" + (throwable.getMessage() != null ? throwable.getMessage() : "");
                }
                // With no errorMessage, only the captured trace follows the newline; it is an
                // empty string when there was no throwable or withStackTrace was false.
                if (errorMessage_.isEmpty()) msgText += "\r\n" + sw.toString();
                else msgText += "\r\n" + errorMessage_ + "\r\n" + sw.toString();

                dlgExceptions.methods.getTextComponent().setText(msgText);
                dlgExceptions.methods.setCursorToEndPosition();
                dlgExceptions.setVisible(true);
            }
        }).start();
    }

    /**
     * Returns null when the window ancestor is not a JFrame, for example a JDialog, because the
     * failed cast is caught.
     */
    public JFrame getFrameContainer() {
        try {
            return (JFrame) SwingUtilities.getWindowAncestor(this);
        } catch (Exception ex) {
            return null;
        }
    }

    public PopupMenuProvider getPopupMenuProvider() {
        return popupMenuProvider;
    }

    /**
     * Colours are cached per group id, so each group keeps one colour until groupColorMap is
     * cleared. A new colour spaces the hue evenly by the group's position in
     * data.listColoredGroupId and picks random saturation in 0.6..1.0 and brightness in 0.3..0.9.
     * Example: with 4 coloured groups and this group at index 2, step is 0.25 and hue 0.5. Returns
     * null when that list is null or empty, unless a colour is already cached.
     */
    public Color getGroupColor(long groupId) {
        if (groupColorMap.containsKey(groupId)) return (Color) groupColorMap.get(groupId);
        Color res = null;
        if (data.listColoredGroupId == null || data.listColoredGroupId.size() == 0) return null;
        double indexGroupId = data.listColoredGroupId.indexOf(groupId);
        double countEnableColor = data.listColoredGroupId.size();
        if (data.listColoredGroupId.size() < countEnableColor) countEnableColor = data.listColoredGroupId.size();
        double step = 1d / (countEnableColor);
        // A new Random per call makes saturation and brightness differ each time a group's colour
        // is recomputed after the cache is cleared.
        Random random = new Random();
        float hue = (float) (indexGroupId * step);
        float saturation = 0.6f + random.nextFloat() * 0.4f;
        float luminance = 0.3f + random.nextFloat() * 0.6f;
        res = Color.getHSBColor(hue, saturation, luminance);
        groupColorMap.put(groupId, res);
        return res;
    }

    /**
     * Builds the left toolbar: open and save XML files and, when a database connection exists, the
     * two storage buttons.
     */
    private JPanel createPanelTopLeft() {
        JPanel pnlTopLeft = new JPanel();
        pnlTopLeft.setBackground(new Color(245, 245, 245));
        pnlTopLeft.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        btLoadFromFile = new JButton(ResFiles.getImageIcon("folder_with_file.gif"));
        btLoadFromFile.setToolTipText("Відкрити файл діаграми");
        UComponent.setPreferredSizeByMinSize(btLoadFromFile);
        btLoadFromFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                JFileChooser fc = new JFileChooser();
                fc.setDialogTitle("Відкрити файл діаграми");
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fc.setFileFilter(new FileFilter() {
                    public boolean accept(File f) {
                        if (f.isDirectory()) return true;
                        if (f.getName().toLowerCase().endsWith(".xml")) return true;
                        return false;
                    }

                    public String getDescription() {
                        return "XML files";
                    }
                });
                // Starts in the folder of the last opened or saved file with that file
                // preselected; otherwise uses the folder remembered in localProps, if any.
                if (lastOpenedSavedFile != null) {
                    fc.setCurrentDirectory(lastOpenedSavedFile.getParentFile());
                    fc.setSelectedFile(lastOpenedSavedFile);
                }
                else {
                    String defDir = localProps.getProperty("lastOpenedSavedFileDirectory");
                    if (defDir != null) {
                        fc.setCurrentDirectory(new File(defDir));
                    }
                }
                int res = fc.showOpenDialog(CstPanel.this);
                if (res != JFileChooser.APPROVE_OPTION) return;
                // buildGraph catches its own failures and shows an error diagram instead, so the
                // file is remembered even when it could not be parsed.
                buildGraph(fc.getSelectedFile(), popupMenuProvider);
                lastOpenedSavedFile = fc.getSelectedFile();
                localProps.setProperty("lastOpenedSavedFileDirectory", lastOpenedSavedFile.getParentFile().getPath());

            }
        });

        pnlTopLeft.add(btLoadFromFile);

        btStoreToFile = new JButton(ResFiles.getImageIcon("save.gif"));
        btStoreToFile.setToolTipText("Зберегти діаграму у файл");
        UComponent.setPreferredSizeByMinSize(btStoreToFile);
        btStoreToFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // There is nothing to save until a diagram has been built.
                if (data == null) return;

                JFileChooser fc = new JFileChooser();
                fc.setDialogTitle("Збереження діаграми у файл");
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fc.setFileFilter(new FileFilter() {
                    public boolean accept(File f) {
                        if (f.isDirectory()) return true;
                        if (f.getName().toLowerCase().endsWith(".xml")) return true;
                        return false;
                    }

                    public String getDescription() {
                        return "XML files";
                    }
                });
                if (lastOpenedSavedFile != null) {
                    fc.setCurrentDirectory(lastOpenedSavedFile.getParentFile());
                    fc.setSelectedFile(lastOpenedSavedFile);
                }
                else {
                    String defDir = localProps.getProperty("lastOpenedSavedFileDirectory");
                    if (defDir != null) {
                        fc.setCurrentDirectory(new File(defDir));
                    }
                    fc.setSelectedFile(new File("CstDiagram1.xml"));
                }

                int res = fc.showSaveDialog(CstPanel.this);
                if (res != JFileChooser.APPROVE_OPTION) return;


                File file = fc.getSelectedFile();
                // The .xml extension is added when the typed name lacks it, for example "report"
                // becomes "report.xml", before the existence check so the right file is tested.
                if (!file.getName().toLowerCase().endsWith(".xml")) file = new File(file.getPath() + ".xml");
                // An existing file is deleted only after the user confirms; if deletion fails the
                // save stops with a warning and the old file stays.
                if (file.exists()) {
                    if (JOptionPane.showConfirmDialog(CstPanel.this, "Файл \"" + file.getName() + "\" вже існує. Перезаписати його?", "Увага!", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
                    if (!file.delete()) {
                        JOptionPane.showMessageDialog(CstPanel.this, "Невдалося видалити файл \"" + file.getPath() + "\"", "Увага!", JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }
                String err = "";
                try {
                    CstDataToXml.storeToFile(scene, file);
                } catch (IOException ex) {
                    err = ex.getMessage();
                    ex.printStackTrace();
                }
                if (!err.isEmpty()) JOptionPane.showMessageDialog(CstPanel.this, "Виникла помилка: " + err, "Увага!", 64);
                // The chosen file is remembered even when storeToFile threw, so the next dialog
                // opens at the same place.
                lastOpenedSavedFile = file;
                localProps.setProperty("lastOpenedSavedFileDirectory", lastOpenedSavedFile.getParentFile().getPath());


            }
        });
        pnlTopLeft.add(btStoreToFile);

        // The two storage buttons exist only when a Connection was passed to the constructor;
        // otherwise their fields stay null.
        if (conn != null) {

            btStoreToDataBase = new JButton(ResFiles.getImageIcon("from_store.png"));
            btStoreToDataBase.setToolTipText("Відкрити діаграму зі сховища");
            UComponent.setPreferredSizeByMinSize(btStoreToDataBase);
            btStoreToDataBase.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The button whose tooltip offers to open a diagram from storage passes false
                    // as the third DlgDataStore argument, together with the current selDataStore
                    // and the connection.
                    DlgDataStore dlg = new DlgDataStore(getFrameContainer(), CstPanel.this, false, selDataStore, conn);
                }
            });
            pnlTopLeft.add(btStoreToDataBase);

            btLoadFromDataBase = new JButton(ResFiles.getImageIcon("to_store.png"));
            btLoadFromDataBase.setToolTipText("Зберегти діаграму у сховище");
            UComponent.setPreferredSizeByMinSize(btLoadFromDataBase);
            btLoadFromDataBase.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    if (data == null) return;

                    // The button whose tooltip offers saving to storage passes true and, like
                    // saving to a file, does nothing without data.
                    DlgDataStore dlg = new DlgDataStore(getFrameContainer(), CstPanel.this, true, selDataStore, conn);
                }
            });
            pnlTopLeft.add(btLoadFromDataBase);
        }
        return pnlTopLeft;
    }

    /**
     * Slider positions 2..15 stand for zoom 0.2..1.5 in steps of 0.1. setZoomFactor is called
     * before the change listener is attached, so this first synchronisation of the slider cannot
     * trigger a rebuild or a restore point.
     */
    private void buildSlZoomFactor() {
        slZoomFactor = new JSliderChangeListener();
        slZoomFactor.setMinimum(2);
        slZoomFactor.setMaximum(15);
        slZoomFactor.setMajorTickSpacing(8);
        slZoomFactor.setMinorTickSpacing(1);
        slZoomFactor.setPaintTicks(true);
        slZoomFactor.setPaintTrack(true);
        slZoomFactor.setPreferredSize(new Dimension(100, 22));
        setZoomFactor(zoomFactor);


        slZoomFactor.setChangeListener(new JSliderChangeListener.ChangeListenerViaUserAction() {
            public void onChangeSliderValue(boolean viaUserAction) {
                // The slider value becomes the zoom, for example position 7 gives 0.7, and the
                // tooltip shows it.
                double zoom = UNumeric.round((double) slZoomFactor.getValue() / 10D, 1);
                slZoomFactor.setToolTipText("Масштаб " + zoom);
                // Without a diagram the new zoom is only stored and applied by the next build.
                if (data == null) {
                    zoomFactor = zoom;
                    return;
                }

                // Only a user drag saves a restore point and rebuilds the graph. A change reported
                // with viaUserAction false, such as setZoomFactor moving the slider while a file
                // loads, just stores the value so the caller can build once.
                if (viaUserAction) restoreStack.saveRestorePointAuto();
                zoomFactor = zoom;
                if (viaUserAction) rebuildGraph(null, false);
                return;

            }
        });
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Rounds to one decimal and clamps before storing and moving the slider; it never rebuilds the
     * graph itself. Example: 0.46 becomes 0.5 and slider position 5; 1.73 becomes 1.7, is clamped
     * to 1.5 and sets position 15.
     */
    public void setZoomFactor(double zoomFactor) {
        zoomFactor = UNumeric.round(zoomFactor, 1);

        if      (zoomFactor < 0.2) zoomFactor = 0.2;
        else if (zoomFactor > 1.5) zoomFactor = 1.5;

        this.zoomFactor = zoomFactor;

        slZoomFactor.setToolTipText("Масштаб " + zoomFactor);
        slZoomFactor.setValue((int) UNumeric.round(zoomFactor * 10D, 0));
    }

    /**
     * A non-null list passed in is changed in place: defaultStyle is appended when missing, and
     * the factory default style is added when the list would otherwise be empty. The action
     * listener is attached after the initial selection, so building the box does not trigger a
     * rebuild.
     */
    private JComboBox createComboBoxStyle(List<CstStyle> listStyle, CstStyle defaultStyle) {

        if (listStyle == null) listStyle = new ArrayList<>();
        if (defaultStyle != null) if (!listStyle.contains(defaultStyle)) listStyle.add(defaultStyle);
        if (listStyle.isEmpty()) listStyle.add(CstStyleFactory.getDefaultStyle());

        JComboBox comboBox = new JComboBox();
        for(CstStyle style: listStyle) {
            comboBox.addItem(style);
        }
        if (defaultStyle != null) comboBox.setSelectedItem(defaultStyle);
        else                      comboBox.setSelectedIndex(0);
        comboBox.addActionListener(comboBoxStyleActionListener);
        return comboBox;
    }

    /**
     * Shared by the style combo box and both XML loaders, which switch it off while they change
     * the selection themselves.
     */
    public ComboBoxStyleActionListener comboBoxStyleActionListener = new ComboBoxStyleActionListener();

    /**
     * While active is false, a selection change does nothing. The loaders use this to select a
     * parsed style without saving a restore point or building a graph they are about to build
     * anyway.
     */
    public class ComboBoxStyleActionListener implements ActionListener {
        public volatile boolean active = true;


        public void actionPerformed(ActionEvent e) {
            if (data == null) return;
            // A user's style choice saves a restore point and rebuilds with the chosen style,
            // keeping the current node locations.
            if (active) {
                restoreStack.saveRestorePointAuto();
                rebuildGraph((CstStyle) comboBoxStyle.getSelectedItem(), false);
            }
        }
    };

    /**
     * Builds the right toolbar: search, the three list dialogs, automatic layout, zoom slider,
     * style box, settings, help, diagram info and image export. Each data-dependent button does
     * nothing while data is null.
     */
    private JPanel createPanelTopRight(List<CstStyle> listStyle, CstStyle defaultStyle) {
        JPanel pnlTopRight = new JPanel();
        pnlTopRight.setBackground(new Color(245, 245, 245));
        pnlTopRight.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        btShowDlgContragentFilter = new JButton(ResFiles.getImageIcon("search.png"));
        btShowDlgContragentFilter.setToolTipText("Пошук");
        UComponent.setPreferredSizeByMinSize(btShowDlgContragentFilter);
        btShowDlgContragentFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (data == null) return;
                DlgSearchFilter dlg = new DlgSearchFilter(getFrameContainer(), CstPanel.this);
            }
        });
        pnlTopRight.add(btShowDlgContragentFilter);

        btShowListContragent = new JButton("Контр.");
        btShowListContragent.setToolTipText("Показати список контрагентів");
        btShowListContragent.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (data == null) return;
                DlgListContragent dlg = new DlgListContragent(getFrameContainer(), CstPanel.this, data);
            }
        });
        pnlTopRight.add(btShowListContragent);

        btShowListRelation = new JButton("Напр.");
        btShowListRelation.setToolTipText("Показати напрямки руху коштів");
        btShowListRelation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (data == null) return;
                DlgListRelation dlg = new DlgListRelation(getFrameContainer(), CstPanel.this, data);
            }
        });
        pnlTopRight.add(btShowListRelation);

        btShowListTransaction = new JButton("Плат.");
        btShowListTransaction.setToolTipText("Показати платежі");
        btShowListTransaction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (data == null) return;
                DlgListTransaction dlg = new DlgListTransaction(getFrameContainer(), CstPanel.this, data);
            }
        });
        pnlTopRight.add(btShowListTransaction);

        btAutoLocation = new JButton("Авто");
        btAutoLocation.setToolTipText("Встановити розташування елементів по замовчуванню");
        btAutoLocation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (data == null) return;
                // Only the first option, index 0, lays the diagram out again. The three-argument
                // buildGraph then clears group colours, runs prepareBeforeUsing and recomputes
                // every location with the stored calculator.
                if (JOptionPane.showOptionDialog(getFrameContainer(), "Всі елементи діаграми будуть розміщені стандартно.", "Увага!", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, new String[]{" Так, розмістити стандартно ", " Ні "}, null) == 0) {
                    restoreStack.saveRestorePointAuto();
                    buildGraph(data, nodeLocationCalculator, popupMenuProvider);
                }
            }
        });
        pnlTopRight.add(btAutoLocation);

        // The slider must exist before anything calls setZoomFactor, which moves it.
        buildSlZoomFactor();
        pnlTopRight.add(slZoomFactor);

        pnlTopRight.add(Box.createVerticalStrut(3));

        labelStyle = new JLabel(" Стиль: ");
        pnlTopRight.add(labelStyle);

        comboBoxStyle = createComboBoxStyle(listStyle, defaultStyle);

        pnlTopRight.add(comboBoxStyle);

        btProperties = new JButton(ResFiles.getImageIcon("factory.gif"));
        btProperties.setToolTipText("Налаштування...");
        UComponent.setPreferredSizeByMinSize(btProperties);
        btProperties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (data == null) return;
                DlgProperties dlg = new DlgProperties(getFrameContainer(), CstPanel.this);
            }
        });
        pnlTopRight.add(btProperties);

        btHelp = new JButton(ResFiles.getImageIcon("help.gif"));
        btHelp.setToolTipText("Довідкова інформація...");
        UComponent.setPreferredSizeByMinSize(btHelp);
        btHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ShowTextDialog dlg = new ShowTextDialog(getFrameContainer(), "Довідкова інформація", new Font("Consolas", Font.PLAIN, 13), Color.decode("#FFFFD7"), null, ResFiles.getStringFromFile("help.txt"));
            }
        });
        pnlTopRight.add(btHelp);

        pnlTopRight.add(Box.createVerticalStrut(3));

        btInfo = new JButton(ResFiles.getImageIcon("info.png"));
        btInfo.setToolTipText("Інформація про діаграму");
        UComponent.setPreferredSizeByMinSize(btInfo);
        btInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (data == null) return;
                JOptionPane.showMessageDialog(getFrameContainer(), getInfoText(), "Інформація про діаграму", JOptionPane.INFORMATION_MESSAGE);
            }
        });
        pnlTopRight.add(btInfo);

        btPrint = new JButton(ResFiles.getImageIcon("printer.gif"));
        btPrint.setToolTipText("Збереження зображення та його друк");
        UComponent.setPreferredSizeByMinSize(btPrint);
        btPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Export needs a laid-out view with a positive size. An IOException from choosing
                // or writing the file goes to the error monitor instead of a plain dialog.
                if (!canPrint()) return;
                try {
                    String defDir = "";
                    if (lastOpenedSavedFile != null) defDir = lastOpenedSavedFile.getParentFile().getPath();
                    else {
                        defDir = localProps.getProperty("lastOpenedSavedFileDirectory");
                        if (defDir == null) defDir = "";
                    }
                    // The default folder follows the same rule as the XML dialogs, with an empty
                    // string when nothing is remembered; the proposed file name comes from UFile
                    // and the pattern graph????.png.
                    File fileToSave = UFile.getFileToStoreFromDialog(SwingUtilities.getWindowAncestor(CstPanel.this), "Збереження зображення", defDir, UFile.getNextAttemptFileName(defDir + "/graph????.png"), ".png");
                    if (fileToSave == null) return;

                    if (createImageFile(fileToSave, "png")) {
                        lastOpenedSavedFile = fileToSave;
                        localProps.setProperty("lastOpenedSavedFileDirectory", lastOpenedSavedFile.getParentFile().getPath());
                        try {
                            // After a successful write, the image is opened with the desktop's
                            // default application; if opening throws IOException, the edit action
                            // is tried instead.
                            Desktop.getDesktop().open(fileToSave);
                        } catch (IOException ex) { Desktop.getDesktop().edit(fileToSave); }
                    }

                } catch (IOException ex) {
                    raiseException(ex, "", true);
                }
            }
        });
        pnlTopRight.add(btPrint);

        return pnlTopRight;
    }

    /**
     * Same as the two-argument version with no popup menu provider.
     */
    public void buildGraph(File dataFile) {
        buildGraph(dataFile, null);
    }

    /**
     * Loads a saved diagram from XML. The parsed style is reconciled with the combo box, the data
     * is prepared, and the zoom and hidden-items flag are applied. Label positions and the hidden
     * and animation flags are copied onto the relations CstData derives. The graph is then built
     * with locations as stored, and control points are restored last because that step needs the
     * new connection widgets and view. Any exception becomes a one-line error diagram.
     */
    public void buildGraph(File dataFile, PopupMenuProvider popupMenuProvider) {
        try {
            CstDataXmlParserHandler parserHandler = new CstDataXmlParserHandler();
            parserHandler.parseFile(dataFile);
            // An equal style already in the box is selected quietly. An unknown style is renamed
            // if its name is taken, added and selected. Either way the listener is switched off so
            // no rebuild happens here.
            if (parserHandler.style != null) {
                int index = -1;
                for(int i = 0; i < comboBoxStyle.getItemCount(); i++) {
                    CstStyle style = (CstStyle) comboBoxStyle.getItemAt(i);
                    if (style.equals(parserHandler.style)) {
                        index = i;
                        break;
                    }
                }
                if (index > -1) {
                    if (!parserHandler.style.equals(comboBoxStyle.getSelectedItem())) {
                        comboBoxStyleActionListener.active = false;
                        comboBoxStyle.setSelectedIndex(index);
                        comboBoxStyleActionListener.active = true;
                    }
                }
                else {
                    // Example: if "Dark" is already in the box, the parsed style is added as "Dark
                    // #2".
                    parserHandler.style.name = changeStyleNameToAdding(parserHandler.style.name);
                    comboBoxStyle.addItem(parserHandler.style);
                    comboBoxStyleActionListener.active = false;
                    comboBoxStyle.setSelectedIndex(comboBoxStyle.getItemCount() - 1);
                    comboBoxStyleActionListener.active = true;
                }
            }
            // Preparation runs here, before relations are matched, so the builds below pass
            // invokePrepareBeforeUsing false.
            parserHandler.cstData.prepareBeforeUsing();
            setZoomFactor(parserHandler.zoomFactor);
            barelyShowHidden = parserHandler.barely_show_hidden;
            // Must run before the build, because the build reads labelLocation, the hidden state
            // and lockAnimation when it creates widgets.
            setConnectionLabelLocation(parserHandler.listRelation, parserHandler.cstData.getListRelation(false, null));
            buildGraph(parserHandler.cstData, parserHandler.style, nodeLocationCalculator, popupMenuProvider, false, false, false);
            // Normal and shape-label relations are restored separately because CstData returns
            // them in separate lists.
            setControlPoints(parserHandler.listRelation, parserHandler.cstData.getListRelation(false, null));
            setControlPoints(parserHandler.listRelationSl, parserHandler.cstData.getListRelationSl());
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback diagram carries the exception message; a null style means the current
            // scene style or the combo selection is used.
            buildGraph(new CstData("Виникла помилка: " + e.getMessage()), null, null, false, false, false);
        }
    }

    public void buildGraph(String xmlContent, PopupMenuProvider popupMenuProvider) {
        // A null or empty string clears the scene: buildGraph with null data leaves an empty view.
        // Otherwise the steps match the file version, using parseString.
        if (xmlContent == null || xmlContent.isEmpty()) buildGraph(null, null, popupMenuProvider, false, false, false);
        else {
            try {
                CstDataXmlParserHandler parserHandler = new CstDataXmlParserHandler();
                parserHandler.parseString(xmlContent);
                if (parserHandler.style != null) {
                    int index = -1;
                    for (int i = 0; i < comboBoxStyle.getItemCount(); i++) {
                        CstStyle style = (CstStyle) comboBoxStyle.getItemAt(i);
                        if (style.equals(parserHandler.style)) {
                            index = i;
                            break;
                        }
                    }
                    if (index > -1) {
                        if (!parserHandler.style.equals(comboBoxStyle.getSelectedItem())) {
                            comboBoxStyleActionListener.active = false;
                            comboBoxStyle.setSelectedIndex(index);
                            comboBoxStyleActionListener.active = true;
                        }
                    } else {
                        parserHandler.style.name = changeStyleNameToAdding(parserHandler.style.name);
                        comboBoxStyle.addItem(parserHandler.style);
                        comboBoxStyleActionListener.active = false;
                        comboBoxStyle.setSelectedIndex(comboBoxStyle.getItemCount() - 1);
                        comboBoxStyleActionListener.active = true;
                    }
                }
                parserHandler.cstData.prepareBeforeUsing();
                setZoomFactor(parserHandler.zoomFactor);
                barelyShowHidden = parserHandler.barely_show_hidden;
                setConnectionLabelLocation(parserHandler.listRelation, parserHandler.cstData.getListRelation(false, null));
                buildGraph(parserHandler.cstData, parserHandler.style, nodeLocationCalculator, popupMenuProvider, false, false, false);
                setControlPoints(parserHandler.listRelation, parserHandler.cstData.getListRelation(false, null));
                setControlPoints(parserHandler.listRelationSl, parserHandler.cstData.getListRelationSl());
            } catch (Exception e) {
                e.printStackTrace();
                buildGraph(new CstData("Виникла помилка: " + e.getMessage()), null, null, false, false, false);
            }
        }
    }

    /**
     * Returns the name unchanged when no style in the box has it, ignoring case. Otherwise it
     * strips any " #n" suffix and returns the base plus one more than the highest number in use,
     * where a bare base name counts as 1. Example: the box holds "Blue" and "Blue #3"; incoming
     * "Blue" becomes "Blue #4".
     */
    private String changeStyleNameToAdding(String name) {

        int index = -1;
        for(int i = 0; i < comboBoxStyle.getItemCount(); i++) {
            CstStyle style = (CstStyle) comboBoxStyle.getItemAt(i);
            if (style.name.equalsIgnoreCase(name)) {
                index = i;
                break;
            }

        }
        // A name that matches nothing needs no suffix, even if it already contains '#'.
        if (index == -1) return name;

        // Example: "Blue #2" is reduced to "Blue" before counting.
        if (name.indexOf("#") > -1) name = name.substring(0, name.indexOf("#")).trim();
        int lastNumber = 0;
        for(int i = 0; i < comboBoxStyle.getItemCount(); i++) {
            CstStyle style = (CstStyle) comboBoxStyle.getItemAt(i);
            int curNumber = 0;
            if (style.name.indexOf("#") == -1) {
                if (style.name.equalsIgnoreCase(name)) curNumber = 1;
            }
            else {
                if (style.name.substring(0, style.name.indexOf("#")).trim().equalsIgnoreCase(name)) {
                    try {
                        // Styles whose text after '#' is not an integer are skipped and do not
                        // affect the count.
                        curNumber = Integer.parseInt(style.name.substring(style.name.indexOf("#") + 1).trim());
                    } catch (Exception e) { continue;}
                }
            }
            if (curNumber > lastNumber) lastNumber = curNumber;
        }
        // lastNumber stays 0 only if no style has the base name, in which case the name is
        // returned without a suffix.
        if (lastNumber > 0) name += " #" + (lastNumber + 1);
        return name;
    }

    public void addNewData(List<Transaction> listTransaction, Point startLocation) {
        addNewData(null, null, listTransaction, null, startLocation);
    }

    public void addNewData(List<Customer> listCustomer, List<Transaction> listTransaction, List<CstData.OwnerIdentify> listOwnerIdentify, Point startLocation) {
        addNewData(listCustomer, null, listTransaction, listOwnerIdentify, startLocation);
    }

    /**
     * Merges customers, scenarios and transactions into the current data (creating data if there
     * is none), places every node that has no location yet in rows starting at startLocation, and
     * rebuilds without moving existing nodes. startLocation must not be null when any node needs
     * placing.
     */
    public void addNewData(List<Customer> listCustomer, List<Scenario> listScenario, List<Transaction> listTransaction, List<CstData.OwnerIdentify> listOwnerIdentify, Point startLocation) {

        // Owner identifiers alone do not count as new data: without customers, scenarios or
        // transactions nothing happens and no restore point is saved.
        if (((listCustomer == null || listCustomer.isEmpty()) && (listScenario == null || listScenario.isEmpty())) && (listTransaction == null || listTransaction.isEmpty())) return;


        restoreStack.saveRestorePointAuto();
        // A restore point is saved before data is created or changed.
        if (data == null) data = new CstData();

        List<Identify> listNewIdentify = new ArrayList<>();

        data.updateFrom(listCustomer, null);

        // Items already in data, by equals, are not added twice; each node lacking a location is
        // queued for placement only once.
        if (listCustomer != null) for(Customer cust: listCustomer) {
            if (!data.listCustomer.contains(cust)) data.listCustomer.add(cust);
            if (!cust.locationDefined() && !listNewIdentify.contains(cust)) listNewIdentify.add(cust);
        }

        if (listScenario != null && !listScenario.isEmpty()) for(Scenario scen: listScenario) {
            if (scen == null) continue;
            if (!data.listScenario.contains(scen)) data.listScenario.add(scen);
            if (!scen.locationDefined() && !listNewIdentify.contains(scen)) listNewIdentify.add(scen);
        }

        if (listTransaction != null && !listTransaction.isEmpty()) for(Transaction tran: listTransaction) {
            if (tran == null) continue;
            if (!data.listTransaction.contains(tran)) data.listTransaction.add(tran);
            // The debit and credit customers of each transaction are queued for placement when
            // they lack a location; this loop adds only the transaction itself to data.
            if ((tran.getCustomer_deb() != null && !tran.getCustomer_deb().locationDefined()) && !listNewIdentify.contains(tran.getCustomer_deb())) listNewIdentify.add(tran.getCustomer_deb());
            if ((tran.getCustomer_kred() != null && !tran.getCustomer_kred().locationDefined()) && !listNewIdentify.contains(tran.getCustomer_kred())) listNewIdentify.add(tran.getCustomer_kred());
        }

        data.updateFrom(null, listOwnerIdentify);

        // Placement order: customers are grouped by group id and sorted by name within a group,
        // ignoring case; every other pair, including a customer with a non-customer, is ordered by
        // name alone.
        listNewIdentify.sort(new Comparator<Identify>() {
            @Override
            public int compare(Identify ident1, Identify ident2) {
                if (ident1 instanceof Customer && ident2 instanceof Customer) {
                    Customer cust1 = (Customer) ident1;
                    Customer cust2 = (Customer) ident2;
                    if (cust1.getGroupId() != cust2.getGroupId()) {

                        return Long.compare(cust1.getGroupId(), cust2.getGroupId());
                    }
                    return ident1.getName().compareToIgnoreCase(ident2.getName());
                }
                return ident1.getName().compareToIgnoreCase(ident2.getName());
            }
        });
        // Every new node gets the current largest node size, so the rows are spaced evenly before
        // the real widget sizes are measured after the rebuild.
        double maxNodeWidth = data.getRealMaxNodeWidth(null);
        double maxNodeHeight = data.getRealMaxNodeHeight(null);
        for(Identify ident: listNewIdentify) {
            ident.w = maxNodeWidth;
            ident.h = maxNodeHeight;
        }
        // The rule gives candidate points to CstGraphUtil. A call with the same index as before
        // shifts the last point 10 px to the right. A new index starts a row at startLocation.y +
        // (maxNodeHeight + 10) * index. Example: start (100, 50) and maxNodeHeight 40; the first
        // call with index 0 returns (110, 50), and index 2 then returns (100, 150).
        CstGraphUtil.initLocationByRule(listNewIdentify, data.getListIdentify(true, true, true, true, true, true), 0, new CstGraphUtil.RuleSequencePoints() {
            private Point startPoint = startLocation;
            private int indexNewIdentify = 0;
            @Override
            public Point nextPoint(List<Identify> listAlreadyLocation, int indexNewIdentify) {
                // The stored index starts at 0, so even the first call for index 0 shifts 10 px
                // right.
                if (indexNewIdentify == this.indexNewIdentify) startPoint = new Point(startPoint.x + 10, startPoint.y);
                else {
                    // Each new index resets x to startLocation.x and records the index, so a later
                    // repeat for it shifts right again.
                    startPoint = new Point(startLocation.x, startLocation.y + (int)((double)(maxNodeHeight + 10D) * (double)indexNewIdentify));
                    this.indexNewIdentify = indexNewIdentify;
                }
                return startPoint;
            }
        });

        // Group colours are kept and locations are not recomputed; prepareBeforeUsing runs because
        // data changed.
        buildGraph(data, nodeLocationCalculator, popupMenuProvider, false, true, false);

    }

    public void removeData(Identify ident) {
        removeData(Arrays.asList(new Identify[] {ident}));
    }

    /**
     * Removes the given identifies from every list of data, matching with contains (equals), and
     * puts a clone of each into listTrush, then rebuilds with locations kept. Transactions are
     * removed when either side is one of the removed identifies. A null or empty list, or null
     * data, does nothing.
     */
    public void removeData(List<Identify> listIdentify) {
        if (listIdentify == null || listIdentify.isEmpty()) return;
        if (data == null) return;


        restoreStack.saveRestorePointAuto();

        // The title is never removed; it is replaced by an empty text label with id "title".
        if (data.hasTitle() && listIdentify.contains(data.title)) data.title = new TextLabel("title", "");

        if (data.listShapeLabel != null && !data.listShapeLabel.isEmpty()) {
            List<ShapeLabel> listToRemove = new ArrayList<>();
            for(ShapeLabel sl: data.listShapeLabel) if (listIdentify.contains(sl)) listToRemove.add(sl);
            if (!listToRemove.isEmpty()) data.listShapeLabel.removeAll(listToRemove);
        }

        if (data.hasCustomer()) {
            List<Customer> listToRemove = new ArrayList<>();
            for(Customer cust: data.listCustomer) if (listIdentify.contains(cust)) listToRemove.add(cust);
            if (!listToRemove.isEmpty()) data.listCustomer.removeAll(listToRemove);
        }
        if (data.hasScenarios()) {
            List<Scenario> listToRemove = new ArrayList<>();
            for (Scenario scen : data.listScenario) if (listIdentify.contains(scen)) listToRemove.add(scen);
            if (listToRemove.size() > 0) data.listScenario.removeAll(listToRemove);
        }
        if (data.hasTransactions()) {
            List<Transaction> listToRemove = new ArrayList<>();
            for(Transaction tran: data.listTransaction) {
                // A transaction goes when its debit or its credit customer is being removed, so no
                // payment refers to a removed node.
                if (listIdentify.contains(tran.getCustomer_deb()) || listIdentify.contains(tran.getCustomer_kred())) listToRemove.add(tran);
            }
            if (listToRemove.size() > 0) data.listTransaction.removeAll(listToRemove);
        }

        if (data.listContragent != null && !data.listContragent.isEmpty()) {
            List<Contragent> listToRemove = new ArrayList<>();
            for(Contragent contr: data.listContragent) if (listIdentify.contains(contr)) listToRemove.add(contr);
            if (!listToRemove.isEmpty()) data.listContragent.removeAll(listToRemove);
        }

        Date dateDeleted = new Date();
        // Clones are unselected and share one deletion time. An identify already in the trash, by
        // equals, is not added again. Every item passed in is put in the trash, including ones
        // that were in none of the lists.
        for(Identify ident: listIdentify) if (!data.listTrush.contains(ident)) {
            Identify ident2 = (Identify) ident.clone();
            ident2.setSelected(false);
            ident2.dateDeleted = dateDeleted;
            data.listTrush.add(ident2);
        }
        buildGraph(data, nodeLocationCalculator, popupMenuProvider, false, true, false);

    }

    /**
     * Rebuilds the current data with node locations and group colours kept. resetData true also
     * runs prepareBeforeUsing, which the ignore-payment action needs after deactivating a
     * transaction.
     */
    public void rebuildGraph(CstStyle style, boolean resetData) {
        buildGraph(data, style, nodeLocationCalculator, popupMenuProvider, false, resetData, false);
    }

    /**
     * Full rebuild: clears group colours, prepares the data and recomputes all locations.
     */
    public void buildGraph(CstData data, CstNodeLocationCalculable nodeLocationCalculator, PopupMenuProvider popupMenuProvider) {
        buildGraph(data, nodeLocationCalculator, popupMenuProvider, true, true, true);
    }

    private void buildGraph(CstData data, CstNodeLocationCalculable nodeLocationCalculator, PopupMenuProvider popupMenuProvider, boolean clearGroupColorMap, boolean invokePrepareBeforeUsing, boolean calcLocation) {
        buildGraph(data, null, nodeLocationCalculator, popupMenuProvider, clearGroupColorMap, invokePrepareBeforeUsing, calcLocation);
    }

    /**
     * Builds the whole diagram for data: a fresh scene, node widgets, optional layout, applied
     * locations, connection widgets with labels, menus and animation, then the view. Control
     * points stored on relations are reapplied and node sizes are measured from the widgets. Null
     * data leaves an empty scene and view.
     */
    public void buildGraph(CstData data, CstStyle style, CstNodeLocationCalculable nodeLocationCalculator, PopupMenuProvider popupMenuProvider, boolean clearGroupColorMap, boolean invokePrepareBeforeUsing, boolean calcLocation) {

        // A null style keeps the current scene's style while a diagram is shown. This reads the
        // old this.data, before it is replaced below. With no diagram the combo selection is used.
        if (style == null) {
            if (this.data != null && scene != null && scene.style != null) style = scene.style;
            else style = (CstStyle) comboBoxStyle.getSelectedItem();
        }
        // When clearing is skipped, getGroupColor keeps the colours chosen earlier, so a rebuild
        // does not repaint groups randomly.
        if (clearGroupColorMap) groupColorMap.clear();


        this.data = data;
        // The stored calculator is kept when null is passed, but the popup menu provider is always
        // replaced, even by null.
        if (nodeLocationCalculator != null) this.nodeLocationCalculator = nodeLocationCalculator;
        this.popupMenuProvider = popupMenuProvider;

        style.repairIfNeed();

        // Building a new scene makes every animation thread of the previous scene end its loop,
        // because they compare their scene with this.scene.
        scene = new CstScene(this, style);
        JLabel lbl = new JLabel();
        lbl.setPreferredSize(new Dimension(50, 50));
        scene.mainLayer.addChild(new ComponentWidget(scene, lbl));

        scene.popupMenuProvider = popupMenuProvider;



        // The empty scene is still shown so the old diagram disappears.
        if (data == null) {
            initSceneView();
            return;
        }

        if (invokePrepareBeforeUsing) data.prepareBeforeUsing();

        // The search filter is applied before styles are assigned and widgets created, so its
        // results are in place when the nodes are drawn.
        if (data.searchFilter != null) {
            data.searchFilter.determinateOnSearchFilter(data);
        }

        // Every identify gets the scene style and the node style that style chooses for it, before
        // any widget is created from it.
        for(Identify ident: data.getListIdentify(true, true, true, true, false, null)) {
            ident.style = style;
            ident.nodeStyle = style.getNodeStyleOfIdentify(ident);
        }

        data.initMiniScenarioList();

        // Each node widget is tagged with this panel as "CstPanelObject" and, except the title,
        // with data as "CstDataObject", for code that handles the widget later.
        if (data.hasTitle()) {
            Widget titleWidget = scene.addNode(data.title);
            CstScene.addResourceToWidget(CstPanel.this, titleWidget, "CstPanelObject");
        }

        if (data.hasCustomer()) {
            for(Customer cust: data.listCustomer) {
                Widget customerWidget = scene.addNode(cust);
                CstScene.addResourceToWidget(CstPanel.this, customerWidget, "CstPanelObject");
                CstScene.addResourceToWidget(data, customerWidget, "CstDataObject");
            }
        }

        if (data.hasScenarios()) {
            for(Scenario scen: data.listScenario) {
                Widget widget = scene.addNode(scen);
                widget.setVisible(scen.isVisible());
                CstScene.addResourceToWidget(CstPanel.this, widget, "CstPanelObject");
                CstScene.addResourceToWidget(data, widget, "CstDataObject");
            }
        }

        if (data.listContragent != null) {
            for(Contragent contr: data.listContragent) {
                Widget widget = scene.addNode(contr);
                // Hidden contragents still get widgets, which stay invisible unless
                // barelyShowHidden is set.
                widget.setVisible(contr.isVisible() || barelyShowHidden);
                CstScene.addResourceToWidget(CstPanel.this, widget, "CstPanelObject");
                CstScene.addResourceToWidget(data, widget, "CstDataObject");
            }
        }

        if (data.usedMiniScenarioStyle()) scene.addNode(data.miniScenarioList);

        for(ShapeLabel sl: data.listShapeLabel) {
            Widget shapeLabelWidget = scene.addNode(sl);
            sl.widget = shapeLabelWidget;
            CstScene.addResourceToWidget(CstPanel.this, shapeLabelWidget, "CstPanelObject");
            CstScene.addResourceToWidget(data, shapeLabelWidget, "CstDataObject");
        }

        if (calcLocation) {
            // The default calculator is used only for this build; the field set above is not
            // changed.
            if (nodeLocationCalculator == null) nodeLocationCalculator = new CstNodeLocationCalculableImpl();
            nodeLocationCalculator.nodeLocationCalculate(data, style);
        }

        // Preferred locations are applied after the optional layout, so computed or stored
        // coordinates reach the widgets before the connections are anchored.
        if (data.hasTitle()) if (data.title.widget != null) data.title.setWidgetPreferredLocation();
        for(ShapeLabel sl: data.listShapeLabel) sl.setWidgetPreferredLocation();

        if (data.hasCustomer()) for(Customer cust: data.listCustomer) if (cust.widget != null) cust.setWidgetPreferredLocation();
        if (data.hasScenarios()) for(Scenario scen: data.listScenario) if (scen.widget != null) scen.setWidgetPreferredLocation();
        if (data.listContragent != null) for(Contragent contr : data.listContragent) if (contr.widget != null) contr.setWidgetPreferredLocation();

        if (data.usedMiniScenarioStyle()) data.miniScenarioList.setWidgetPreferredLocation();

        // Each relation with transactions gets one ConnectionWidget. A relation with none is drawn
        // as a shape-label link by initRelationSl.
        for (Relation rel : data.getListRelation(false, null)) {

            int countTotalTran = rel.countTran(null);
            // A relation with no transactions at all takes the dashed or solid shape-label link
            // style instead.
            if (countTotalTran == 0) {
                initRelationSl(rel, style);
                continue;
            }
            // No edge is drawn when countTran(false) equals the total.
            if (rel.countTran(false) == countTotalTran) continue;


            // An edge involving a hidden relation or endpoint is drawn faintly when
            // barelyShowHidden is on and skipped when it is off.
            boolean isBarelyShowHidden = (rel.isHidden() || rel.getSource().isHidden() || rel.getTarget().isHidden()) && barelyShowHidden;
            if ((rel.isHidden() && !barelyShowHidden) || (rel.getSource().isHidden() && !barelyShowHidden || rel.getTarget().isHidden() && !barelyShowHidden)) continue;

            ConnectionWidget connWidget = new ConnectionWidget(scene);

            connWidget.setSourceAnchor(AnchorFactory.createFreeRectangularAnchor(rel.getSource().widget, true));
            connWidget.setTargetAnchor(AnchorFactory.createFreeRectangularAnchor(rel.getTarget().widget, true));

            connWidget.setTargetAnchorShape(AnchorShapeFactory.createTriangleAnchorShape((int) style.relTriangleSize, true, false));
            connWidget.setStroke(new BasicStroke((float) style.relThickness, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));

            // The menu starts with the provider's items, if any, followed by a separator. It then
            // adds a show or hide item, an animation toggle when the style animates, and an
            // ignore-payment item when the relation has exactly one transaction.
            connWidget.getActions().addAction(ActionFactory.createPopupMenuAction(new CstPopupMenuProvider() {
                public JPopupMenu getPopupMenu(Widget widget, Point localLocation, CstPanel cstPanel, Object widgetObj) {
                    JPopupMenu popupMenu = popupMenuProvider == null ? new JPopupMenu() : popupMenuProvider.getPopupMenu(widget, localLocation);
                    if (popupMenu == null) popupMenu = new JPopupMenu();
                    if (popupMenu.getSubElements().length > 0) popupMenu.add(new JSeparator());
                    // The relation is read back from the widget's "edgeObject" resource, which is
                    // set further down in this loop.
                    Relation rel = (Relation) widget.getResourceTable().getProperty("edgeObject");
                    if (isBarelyShowHidden) popupMenu.add(getMenuItemShowRel(rel));
                    else popupMenu.add(getMenuItemHideRel(rel));
                    if (CstPanel.this.scene.style.animation) {
                        if (rel.lockAnimation) popupMenu.add(getMenuItemShowAnimationRel(rel));
                        else popupMenu.add(getMenuItemHideAnimationRel(rel));
                    }
                    if (rel.listTran != null && rel.listTran.size() == 1) popupMenu.add(getMenuItemIgnoreTran(rel));
                    return popupMenu;
                }
            }));

            // Colour rules: faint for barely shown hidden edges. A contragent-to-contragent edge
            // keeps the default foreground. Money from a contragent gets relIncColor and money to
            // one gets relDecColor. Otherwise a customer source gets relDecColor and any other
            // source relIncColor.
            if (isBarelyShowHidden) connWidget.setForeground(Color.decode(CstStyle.barelyShowHiddenColor));
            else if (rel.getSource() instanceof Contragent && rel.getTarget() instanceof Contragent) {
            }
            else if ((rel.getSource() instanceof Contragent) || (rel.getTarget() instanceof Contragent)) {
                if (rel.getSource() instanceof Contragent) connWidget.setForeground(style.relIncColor);
                else                                       connWidget.setForeground(style.relDecColor);
            }
            else {
                if (rel.getSource() instanceof Customer) connWidget.setForeground(style.relDecColor);
                else                                     connWidget.setForeground(style.relIncColor);
            }

            connWidget.setPaintControlPoints(style.showControlPoint);
            connWidget.setControlPointShape(scene.controlPointShape);

            connWidget.setControlPointsCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // Both actions use a 5 px tolerance and update only the end points, so user-placed
            // control points stay where they were put.
            connWidget.getActions().addAction(new CstAddRemoveControlPointAction(5D, 5D, ConnectionWidget.RoutingPolicy.UPDATE_END_POINTS_ONLY));
            connWidget.getActions().addAction(new CstMoveControlPointAction(new CstFreeMoveControlPointProvider(), ConnectionWidget.RoutingPolicy.UPDATE_END_POINTS_ONLY));

            scene.connectionLayer.addChild(connWidget);
            rel.widget = connWidget;

            CstScene.addResourceToWidget(rel, connWidget, "edgeObject");
            // The sum label is used only when the style places sums on lines. The font family and
            // size come from the target node's style, scaled by zoom; example: size 12 at zoom 0.5
            // gives 6px. The sum is shown with two decimals, '.' as decimal mark and a space
            // between thousands.
            if (style.sumPlace == CstStyle.SUM_PLACE.line || style.sumPlace == CstStyle.SUM_PLACE.all) {
                String labelText = "<html><div style=\"padding-left:3px; padding-right:3px;";
                if (rel.getTarget().nodeStyle.fontName != null && !rel.getTarget().nodeStyle.fontName.trim().isEmpty()) labelText += "font-family:" + rel.getTarget().nodeStyle.fontName + ";";
                if (rel.getTarget().nodeStyle.fontSize > 0) labelText += "font-size:" + (int) (rel.getTarget().nodeStyle.fontSize * zoomFactor) + "px;";
                labelText += "\">" + UNumeric.format(rel.getSum(), ".", " ", 2) + "</div></html>";
                JLabel label = new JLabel(labelText);

                label.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200), 1));
                label.setOpaque(true);
                if (isBarelyShowHidden) label.setForeground(Color.decode(CstStyle.barelyShowHiddenColor));
                label.setBackground(Color.WHITE);

                double fontSize = rel.getTarget().nodeStyle.fontSize * zoomFactor;
                ComponentWidget labelWidget = new ComponentWidget(scene, label);
                connWidget.addChild(labelWidget);
                labelWidget.setPreferredLocation(rel.labelLocation);
                double koef = 0.6D;
                // The label sits before the target end by fontSize × sqrt(relTriangleSize / zoom²)
                // × 0.6. Because fontSize already includes zoom, zoom cancels out: base size 12
                // and triangle size 16 give 12 × 4 × 0.6 = 28.8, floored to 28 px at any zoom.
                connWidget.setConstraint(labelWidget, LayoutFactory.ConnectionWidgetLayoutAlignment.CENTER_TARGET, -(int) Math.floor(fontSize * Math.sqrt(style.relTriangleSize / (zoomFactor * zoomFactor)) * koef));
                labelWidget.getActions().addAction(ActionFactory.createMoveAction(new CstLabelMoveStrategy(), new CstLabelMoveProvider(connWidget)));
                labelWidget.getActions().addAction(new CstLabelWidgetActionAdapter(connWidget));
            }
            // Red is used for scenario-to-contragent edges and for edges from a node that is
            // neither scenario nor contragent into a scenario or contragent; every other edge,
            // including the empty-string fallback, gets the blue image.
            if (style.animation && !rel.lockAnimation) {
                String img = "";
                if (rel.getSource() instanceof Scenario) {
                    if (rel.getTarget() instanceof Contragent) img = "redfog.png";
                    else img = "bluefog.png";
                }
                else if (rel.getTarget() instanceof Scenario) {
                    if (rel.getSource() instanceof Contragent) img = "bluefog.png";
                    else img = "redfog.png";
                }
                else if (rel.getSource() instanceof Contragent) img = "bluefog.png";
                else if (rel.getTarget() instanceof Contragent) {
                    if (rel.getSource() instanceof Contragent) img = "bluefog.png";
                    else img = "redfog.png";
                }
                if (img.isEmpty()) img = "bluefog.png";
                // The marker icon is scaled by the current zoom and starts at the source node's
                // location.
                ImageIcon animationIcon = UImage.applyZoomFactor(ResFiles.getImageIcon(img), zoomFactor);
                JLabel animationLabel = new JLabel(animationIcon);
                ComponentWidget animationWidget = new ComponentWidget(scene, animationLabel);
                scene.animationLayer.addChild(animationWidget);
                animationWidget.setPreferredLocation(rel.getSource().location);

                // One background thread per animated relation polls the connection's route every
                // 40 ms until the panel builds a new scene. It moves the marker widget through
                // invokeLater, so Swing state is only touched on the event thread.
                Thread tr = new Thread(new Runnable(){
                    // controlPoints is this thread's copy of the route; t is the progress along
                    // the current segment and segmentIndex is the segment's first point.
                    private List<Point> controlPoints = new ArrayList<>();
                    private double t;
                    private int segmentIndex;
                    private SceneAnimator sceneAnimator = scene.getSceneAnimator();
                    // Captured so the loop can compare it with the panel's current scene on each
                    // pass.
                    private final CstScene animScene = scene;

                    // Constructing one starts an Animator on the scene's animator; its tick does
                    // nothing.
                    class AnimationWidgetRefresher extends Animator {
                        public AnimationWidgetRefresher() {
                            super(sceneAnimator);
                            super.start();
                        }
                        protected void tick(double d) {
                        }
                    }

                    @Override
                    public void run(){
                        while (animScene == CstPanel.this.scene){
                            // A route that differs from the copy restarts the marker at the first
                            // point. A route with fewer than two points clears the copy, so the
                            // marker stops moving.
                            List<Point> listPoint = connWidget.getControlPoints();
                            if (listPoint != null && listPoint.size() > 1) {
                                if (!UGraph2D.equalsPoints(listPoint, controlPoints, true)) {
                                    controlPoints.clear();
                                    for(Point point: listPoint) controlPoints.add(point);
                                    t = 0D;
                                    segmentIndex = 0;
                                    animationWidget.setPreferredLocation(controlPoints.get(segmentIndex));
                                }
                            }
                            else controlPoints.clear();

                            // Without at least two points there is no segment to move along and
                            // the thread only sleeps.
                            if (!controlPoints.isEmpty()) {
                                Point pp1 = controlPoints.get(segmentIndex);
                                Point pp2= controlPoints.get(segmentIndex + 1);
                                int pp12Dist = UGraph2D.distance(pp1, pp2);
                                // The segment length is divided as an integer into units of 15 px
                                // and the marker moves t of those units. Example: from (0,0) to
                                // (300,0), 300/15 is 20, so t = 0.5 gives x = 300 × 0.5 / 20 =
                                // 7.5, truncated to 7.
                                double newx = (pp2.x - pp1.x) * t / (pp12Dist/15) + pp1.x;
                                double newy = (pp2.y - pp1.y) * t / (pp12Dist/15) + pp1.y;
                                Point p = new Point((int) newx, (int) newy);

                                SwingUtilities.invokeLater(new Runnable(){
                                    public void run(){
                                        // The icon is drawn centred on the computed point.
                                        animationWidget.setPreferredLocation(new Point(p.x - animationIcon.getIconWidth()/2, p.y - animationIcon.getIconHeight()/2));
                                        AnimationWidgetRefresher wr = new AnimationWidgetRefresher();
                                    }
                                });

                                // 0.5 per 40 ms pass is about 7.5 px per pass. In the 300 px
                                // example, t = 20.5 gives x = 307, beyond the segment's end, so
                                // after 41 passes, about 1.6 s, the next segment starts.
                                t += 0.5D;
                                if (UGraph2D.distance(pp1, p) > UGraph2D.distance(pp1, pp2)) {
                                    segmentIndex++;
                                    t = 0D;
                                }
                                // After the last segment the marker starts again from the first
                                // point.
                                if (segmentIndex >= controlPoints.size() - 1) {
                                    segmentIndex = 0;
                                    t = 0D;
                                }
                            }
                            try {
                                Thread.sleep(40);
                            } catch (InterruptedException exc) {
                            }
                        }
                    }
                });
                tr.start();
            }

        }

        // Shape-label relations are always drawn after the money relations.
        for (Relation rel : data.getListRelationSl()) initRelationSl(rel, style);

        // The view must exist before the control points are restored, because that step sends
        // synthetic clicks to sceneView.
        initSceneView();

        // Passing the same list twice gives each relation its own stored control points again, now
        // that it has a widget.
        setControlPoints(data.getListRelation(false, null), data.getListRelation(false, null));
        setControlPoints(data.getListRelationSl(), data.getListRelationSl());

        // The measured sizes feed later placement, for example the largest node size used by
        // addNewData.
        for(Identify ident: data.getIterableIdentify(false, false, false, true, true)) {
            if (ident.widget == null) continue;
            Rectangle rect = ident.widget.getClientArea();
            if (rect != null) {
                // Each size is the widget's client area plus 16 px; example: a 120×40 widget is
                // recorded as 136×56.
                ident.w = rect.width + 16;
                ident.h = rect.height + 16;
            }
        }
    }

    /**
     * Draws a link without transactions, such as one from a shape label, with its own colour, a
     * solid or dashed stroke and an optional caption label. Its menu offers editing the caption
     * and deleting the link.
     */
    private void initRelationSl(Relation rel, CstStyle style) {

        if (rel.getTarget().isHidden() && !barelyShowHidden) return;
        // A link is not drawn when either end is in the trash, and a hidden target hides it unless
        // barelyShowHidden is on.
        if (data.listTrush.contains(rel.getSource()) || data.listTrush.contains(rel.getTarget())) return;

        ConnectionWidget connWidget = new ConnectionWidget(scene);
        connWidget.setSourceAnchor(AnchorFactory.createFreeRectangularAnchor(rel.getSource().widget, true));
        connWidget.setTargetAnchor(AnchorFactory.createFreeRectangularAnchor(rel.getTarget().widget, true));

        connWidget.setTargetAnchorShape(AnchorShapeFactory.createTriangleAnchorShape((int) style.relTriangleSize, true, false));
        // A dashed stroke uses dash and gap lengths of four times the line thickness; example:
        // thickness 2 gives 8 px dashes with 8 px gaps.
        if (style.relShapeLabelSolid) connWidget.setStroke(new BasicStroke((float) style.relThickness, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
        else connWidget.setStroke(new BasicStroke((float) style.relThickness, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 10, new float[]{
                        (float) style.relThickness * 4, (float) style.relThickness * 4}, 0));
        connWidget.setForeground(style.relShapeLabelColor);
        connWidget.setPaintControlPoints(style.showControlPoint);

        connWidget.setControlPointShape(scene.controlPointShape);

        connWidget.setControlPointsCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        connWidget.getActions().addAction(new CstAddRemoveControlPointAction(5D, 5D, ConnectionWidget.RoutingPolicy.UPDATE_END_POINTS_ONLY));
        connWidget.getActions().addAction(new CstMoveControlPointAction(new CstFreeMoveControlPointProvider(), ConnectionWidget.RoutingPolicy.UPDATE_END_POINTS_ONLY));

        // Unlike money relations, this menu ignores popupMenuProvider and holds only the caption
        // and delete items.
        connWidget.getActions().addAction(ActionFactory.createPopupMenuAction(new CstPopupMenuProvider() {
            public JPopupMenu getPopupMenu(Widget widget, Point localLocation, CstPanel cstPanel, Object widgetObj) {
                JPopupMenu popupMenu = new JPopupMenu();
                popupMenu.add(getMenuItemEditRelCaption(rel));
                popupMenu.add(getMenuItemDeleteRel(rel));
                return popupMenu;
            }
        }));

        // A null or empty caption draws no label, which is how clearing the text in the edit
        // dialog removes it.
        if (rel.caption != null && !rel.caption.isEmpty()) {

            String labelText = "<html><div style=\"padding-left:3px; padding-right:3px; text-align:center;";
            // Caption text is 10 px × zoom; example: zoom 0.7 gives 7px. The caption is inserted
            // as HTML, so the <br/> tags stored by the edit action become line breaks.
            labelText += "font-size:" + (int) (10D * zoomFactor) + "px;";
            labelText += "\">" + rel.caption + "</div></html>";
            JLabel label = new JLabel(labelText);

            label.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200), 1));
            label.setOpaque(true);
            label.setBackground(Color.WHITE);

            double fontSize = (10D * zoomFactor);
            ComponentWidget labelWidget = new ComponentWidget(scene, label);
            connWidget.addChild(labelWidget);
            labelWidget.setPreferredLocation(rel.labelLocation);

            labelWidget.getActions().addAction(ActionFactory.createPopupMenuAction(new PopupMenuProvider() {
                public JPopupMenu getPopupMenu(Widget widget, Point point) {
                    JPopupMenu popupMenu = new JPopupMenu();
                    popupMenu.add(getMenuItemEditRelCaption(rel));
                    if (rel.labelLocation != null) popupMenu.add(getMenuItemResetLocationRelCaption(rel));
                    return popupMenu;
                }
            }));

            double koef = 0.6D;
            // The same offset formula as for sum labels; zoom cancels, so with triangle size 9 the
            // label sits 10 × 3 × 0.6 = 18 px from the target at any zoom.
            connWidget.setConstraint(labelWidget, LayoutFactory.ConnectionWidgetLayoutAlignment.CENTER_TARGET, -(int) Math.floor(fontSize * Math.sqrt(style.relTriangleSize / (zoomFactor * zoomFactor)) * koef));
            labelWidget.getActions().addAction(ActionFactory.createMoveAction(new CstLabelMoveStrategy(), new CstLabelMoveProvider(connWidget)));
            labelWidget.getActions().addAction(new CstLabelWidgetActionAdapter(connWidget));
        }

        scene.connectionLayer.addChild(connWidget);
        rel.widget = connWidget;

        CstScene.addResourceToWidget(rel, connWidget, "edgeObject");
    }

    /**
     * The show and hide menu items, like the two animation items below, save a restore point,
     * change one relation flag and rebuild with locations kept; the labels include the relation's
     * sum in the sum label format.
     */
    private JMenuItem getMenuItemShowRel(Relation rel) {
        JMenuItem miShowRelation = new JMenuItem("Показати напрямок руху коштів " + UNumeric.format(rel.getSum(), ".", " ", 2));
        TwoLayerIcon.setIcon(miShowRelation, ResFiles.getImage("eye.png"), TwoLayerIcon.PictureType.add, 11, 11);
        miShowRelation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                restoreStack.saveRestorePointAuto();
                rel.setVisible(true);
                rebuildGraph(null, false);
            }
        });
        return miShowRelation;
    }

    private JMenuItem getMenuItemHideRel(Relation rel) {
        JMenuItem miHideRelation = new JMenuItem("Приховати напрямок руху коштів " + UNumeric.format(rel.getSum(), ".", " ", 2));
        TwoLayerIcon.setIcon(miHideRelation, ResFiles.getImage("eye.png"), TwoLayerIcon.PictureType.delete_mini, 11, 11);
        miHideRelation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                restoreStack.saveRestorePointAuto();
                rel.setVisible(false);
                rebuildGraph(null, false);
            }
        });
        return miHideRelation;
    }

    private JMenuItem getMenuItemShowAnimationRel(Relation rel) {
        JMenuItem miShowAnimation = new JMenuItem("Включити анімацію");
        TwoLayerIcon.setIcon(miShowAnimation, ResFiles.getImage("play.png"), TwoLayerIcon.PictureType.add, 14, 11);
        miShowAnimation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                restoreStack.saveRestorePointAuto();
                rel.lockAnimation = false;
                rebuildGraph(null, false);
            }
        });
        return miShowAnimation;
    }

    private JMenuItem getMenuItemHideAnimationRel(Relation rel) {
        JMenuItem miHideAnimation = new JMenuItem("Виключити анімацію");
        TwoLayerIcon.setIcon(miHideAnimation, ResFiles.getImage("play.png"), TwoLayerIcon.PictureType.delete_mini, 14, 11);
        miHideAnimation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                restoreStack.saveRestorePointAuto();
                rel.lockAnimation = true;
                rebuildGraph(null, false);
            }
        });
        return miHideAnimation;
    }

    /**
     * Offered only when the relation has exactly one transaction, so deactivating the first one
     * removes the whole flow.
     */
    private JMenuItem getMenuItemIgnoreTran(Relation rel) {
        JMenuItem miIgnoreTran = new JMenuItem("Виключити платіж " + UNumeric.format(rel.getSum(), ".", " ", 2), ResFiles.getImageIcon("noentry.png"));

        miIgnoreTran.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                restoreStack.saveRestorePointAuto();
                // The rebuild passes resetData true, so prepareBeforeUsing runs again and the
                // deactivated payment takes effect.
                rel.listTran.get(0).setActive(false);
                rebuildGraph(null, true);
            }
        });
        return miIgnoreTran;
    }


    /**
     * The relation is removed from the relation lists of both ends and is then no longer drawn; a
     * null end is skipped.
     */
    private JMenuItem getMenuItemDeleteRel(Relation rel) {
        JMenuItem miDeleteRel = new JMenuItem("Видалити зв'язок");
        TwoLayerIcon.setIcon(miDeleteRel, ResFiles.getImage("arrowgrayright.png"), TwoLayerIcon.PictureType.delete, 11, 11);
        miDeleteRel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                restoreStack.saveRestorePointAuto();
                if (rel.getSource() != null) rel.getSource().listRelation.remove(rel);
                if (rel.getTarget() != null) rel.getTarget().listRelation.remove(rel);
                rebuildGraph(null, false);
            }
        });
        return miDeleteRel;
    }

    /**
     * Line breaks are shown as newlines in the editor and stored as <br/> tags. Cancelling returns
     * null and changes nothing, without a restore point. An empty text clears the caption, so no
     * label is drawn.
     */
    private JMenuItem getMenuItemEditRelCaption(Relation rel) {
        JMenuItem miEditRelCaption = new JMenuItem("Редагувати текст мітки");
        TwoLayerIcon.setIcon(miEditRelCaption, ResFiles.getImage("arrowgrayright.png"), TwoLayerIcon.PictureType.edit, 11, 11);
        miEditRelCaption.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    String caption = DlgInputTextArea.showAndGetInputText(getFrameContainer(), "Текст мітки (пусто - мітка відсутня)", null, rel.caption == null ? "" : rel.caption.replace("<br/>", "\n"), false, null);
                    // The restore point is saved only after the user confirms, so a cancelled
                    // dialog leaves no undo entry.
                    if (caption == null) return;

                    restoreStack.saveRestorePointAuto();
                    rel.caption = caption.replace("\n", "<br/>");

                    rebuildGraph(null, false);
                } catch (Exception ex) {
                    raiseException(ex, "", true);
                }
            }
        });
        return miEditRelCaption;
    }

    /**
     * Only offered when the label has a stored position. It clears that position and the
     * connection widget's preferred location, and the rebuild then places the label by its layout
     * constraint.
     */
    private JMenuItem getMenuItemResetLocationRelCaption(Relation rel) {
        JMenuItem miEditRelCaption = new JMenuItem("Встановити положення по замовчуванню");
        miEditRelCaption.setToolTipText("(або клацнути середньою кнопкою миші на мітці)");
        miEditRelCaption.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (rel.labelLocation != null) {
                    restoreStack.saveRestorePointAuto();
                    rel.labelLocation = null;
                    rel.widget.setPreferredLocation(null);
                    rebuildGraph(null, false);
                }
            }
        });
        return miEditRelCaption;
    }

    /**
     * Replaces the component in pnlSceneView with a new view of the current scene. The zoom is set
     * on the scene first, so the view is created at that scale.
     */
    private void initSceneView() {
        pnlSceneView.removeAll();
        // The scene's zoom follows the panel's zoomFactor, which setZoomFactor keeps in range.
        scene.setZoomFactor(zoomFactor);
        sceneView = scene.createView();
        pnlSceneView.add(sceneView);
        repaint();
    }

    /**
     * For each relation that also appears in the target list (by equals), copies the label
     * position, hidden state and animation lock onto it. Relations found in only one list are
     * ignored; either list being null does nothing.
     */
    private void setConnectionLabelLocation(List<Relation> listRelationSource, List<Relation> listRelationTarget) {
        if (listRelationSource == null || listRelationTarget == null) return;
        for(Relation rel: listRelationSource) {
            int index = listRelationTarget.indexOf(rel);
            if (index > -1) {
                Relation rel2 = listRelationTarget.get(index);
                rel2.labelLocation = rel.labelLocation;
                rel2.setHidden(rel.isHidden());
                rel2.lockAnimation = rel.lockAnimation;
            }
        }
    }

    /**
     * For each relation also in the target list, gives it the source's control point list and
     * applies it to its widget if one exists. A synthetic left click is then sent to sceneView at
     * every point scaled by zoom; example: (200, 100) at zoom 0.5 is clicked at (100, 50).
     */
    private void setControlPoints(List<Relation> listRelationSource, List<Relation> listRelationTarget) {
        if (listRelationSource == null || listRelationTarget == null) return;
        for(Relation rel: listRelationSource) {
            int index = listRelationTarget.indexOf(rel);
            if (index > -1) {
                Relation rel2 = listRelationTarget.get(index);
                // The list object itself is shared, not copied, so both relations see later
                // changes to it.
                rel2.listControlPoint = rel.listControlPoint;
                if (rel2.widget != null) rel2.widget.setControlPoints(rel2.listControlPoint, false);
                if (rel2.listControlPoint != null) for (Point point: rel2.listControlPoint) {
                    // sceneView must already exist; buildGraph calls initSceneView before
                    // restoring control points.
                    mouseSimpleClickSimulate(sceneView, (int)(point.x * zoomFactor), (int)(point.y * zoomFactor));
                }
            }
        }
    }

    /**
     * Sends a press, release and click of the left button to target with one timestamp, no
     * modifiers and a click count of 1. The given coordinates are in target's space, and the
     * matching screen position is computed for the events.
     */
    private static void mouseSimpleClickSimulate(JComponent target, int x, int y) {
        Point point = new Point(x, y);
        // The point is copied first, so x and y stay component coordinates while point becomes
        // screen coordinates.
        SwingUtilities.convertPointToScreen(point, target);
        long time = System.currentTimeMillis();

        MouseEvent press = new MouseEvent(target, MouseEvent.MOUSE_PRESSED, time, 0, x,
                y, point.x, point.y, 1, false, MouseEvent.BUTTON1);

        MouseEvent release = new MouseEvent(target, MouseEvent.MOUSE_RELEASED, time, 0, x,
                y, point.x, point.y, 1, false, MouseEvent.BUTTON1);

        MouseEvent click = new MouseEvent(target, MouseEvent.MOUSE_CLICKED, time, 0, x,
                y, point.x, point.y, 1, false, MouseEvent.BUTTON1);

        target.dispatchEvent(press);
        target.dispatchEvent(release);
        target.dispatchEvent(click);
    }

    /**
     * False until the view has been laid out with a positive width and height; image export and
     * createImageFile stop early then.
     */
    public boolean canPrint() {
        int w = sceneView.getSize().width;
        int h = sceneView.getSize().height;
        return w > 0 && h > 0;
    }

    /**
     * Paints the diagram at zoom 1 into an RGB image on a white background and writes it in
     * imageFormat, png when null or blank. Returns false without writing when the view has no
     * size. The animation layer is hidden while painting so the moving markers are not captured.
     */
    public boolean createImageFile(File imageFile, String imageFormat) throws IOException {

        if (!canPrint()) return false;

        // The image size is the view size divided by zoom, rounded up, plus a 10 px margin;
        // example: a 700×350 view at zoom 0.7 gives 1000×500, then 1010×510.
        double sceneViewWidth = Math.ceil((double)sceneView.getSize().width / zoomFactor);
        double sceneViewHeight = Math.ceil((double)sceneView.getSize().height / zoomFactor);

        sceneViewWidth += 10D;
        sceneViewHeight += 10D;

        // This affects the current scene; the rebuild below replaces the scene before painting.
        scene.animationLayer.setVisible(false);

        double oldZoomFactor = getZoomFactor();
        // The scene is rebuilt at zoom 1 for painting, and rebuilt again at the old zoom
        // afterwards. The new scene is laid out before painting, or its labels are not drawn.
        if (oldZoomFactor != 1) {
            setZoomFactor(1);
            rebuildGraph(null, false);
            validate();
        }



        BufferedImage img = null;
        Graphics2D g = null;



        // The size uses the view measured before the rebuild, converted to zoom 1 above.
        img = new BufferedImage((int) sceneViewWidth, (int) sceneViewHeight, BufferedImage.TYPE_INT_RGB);
        g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());

        scene.paint(g);

        g.dispose();

        // An empty or blank format also falls back to png.
        if (imageFormat == null || imageFormat.trim().isEmpty()) imageFormat = "png";
        FileOutputStream out = new FileOutputStream(imageFile);

        ImageIO.write(img, imageFormat, out);
        out.flush();
        out.close();

        // Rebuilding at the old zoom keeps node locations but creates another new scene, so
        // animation threads start again for it.
        if (oldZoomFactor != 1) {
            setZoomFactor(oldZoomFactor);
            rebuildGraph(null, false);
        }

        scene.animationLayer.setVisible(true);

        return true;
    }

    /**
     * Builds HTML for the info dialog: orientation, a table comparing the view with an A4 sheet
     * (210×297 mm) and counts of customers, scenarios and contragents. The orientation comes from
     * the view size: portrait when height is at least width.
     */
    private String getInfoText() {
        int w = sceneView.getSize().width;
        int h = sceneView.getSize().height;
        String s = "<html><head><style>td {text-align:center;}</style></head><body>";
        if (w > 0 && h > 0) {
            // With no size yet no orientation text is added, but the portrait table is still built
            // with zeros.
            if (h >= w) s += "Орієнтація - книжна";
            else        s += "Орієнтація - альбомна";
        }
        s += "<table border=\"1\" cellspacing=\"0\" cellpadding=\"7\">";
        s += "<tr>";
        s += "<td></td> <td>Діаграма</td> <td>А4</td> <td>dpi А4</td> <td>Рекомендація\u00a0по<br/>висоті</td> <td style=\"width:16px;\">Рекомендація\u00a0по<br/>ширині</td>";
        s += "</tr>";
        // Suggestions to grow or shrink a side appear only when it differs from the
        // A4-proportional size by more than 50 px.
        int sensitiveLimit = 50;
        if (h >= w) {
            // Portrait: w_need is the width giving A4 proportions at the current height, and
            // h_need the height for the current width. Example: 600×1000 px gives w_need 707 and
            // h_need 848, so the table says to increase width by 107 px and decrease height by 152
            // px. The dpi column is px × 25.4 / mm, about 85.5 for 1000 px over 297 mm.
            int w_need = (int) (210D * (double)h / 297D);
            int h_need = (int) (297D * (double)w / 210D);
            String w_need_text = "";
            if (w_need < w && w - w_need > sensitiveLimit) w_need_text = "зменшити на " + (w - w_need) + " px";
            else if (w_need > w && w_need - w > sensitiveLimit) w_need_text = "збільшити на " + (w_need - w) + " px";
            String h_need_text = "";
            if (h_need < h && h - h_need > sensitiveLimit) h_need_text = "зменшити на " + (h - h_need) + " px";
            else if (h_need > h && h_need - h > sensitiveLimit) h_need_text = "збільшити на " + (h_need - h) + " px";
            s += "<tr>";
            s += "<td>Висота</td> <td>" + h + " px</td> <td>297 мм</td> <td>" + UNumeric.format((double)h * 25.4D / 297D, ".", " ", 0) + "</td> <td>" + h_need_text + "</td> <td></td>";
            s += "</tr>";
            s += "<tr>";
            s += "<td>Ширина</td> <td>" + w + " px</td> <td>210 мм</td> <td>" + UNumeric.format((double)w * 25.4D / 210D, ".", " ", 0) + "</td>  <td></td> <td>" + w_need_text + "</td>";
            s += "</tr>";
            s += "<tr>";
            s += "<td>Відношення</td> <td>"           + (w > 0 ? UNumeric.format((double) h / (double) w, ".", " ", 2) : "") + "</td> <td>" + UNumeric.format(297D / 210D, ".", " ", 2) + "</td> <td></td> <td>" + (w > 0 ? UNumeric.format((double) h_need / (double) w, ".", " ", 2) : "") + "</td> <td>" + (w_need > 0 ? UNumeric.format((double) h / (double) w_need, ".", " ", 2) : "") + "</td>";
            s += "</tr>";
        }
        else {
            // Landscape uses the same rules with the sheet turned, 297 mm wide and 210 mm high.
            int w_need = (int) (297D * (double)h / 210D);
            int h_need = (int) (210D * (double)w / 297D);
            String w_need_text = "";
            if (w_need < w && w - w_need > sensitiveLimit) w_need_text = "зменшити на " + (w - w_need) + " px";
            else if (w_need > w && w_need - w > sensitiveLimit) w_need_text = "збільшити на " + (w_need - w) + " px";
            String h_need_text = "";
            if (h_need < h && h - h_need > sensitiveLimit) h_need_text = "зменшити на " + (h - h_need) + " px";
            else if (h_need > h && h_need - h > sensitiveLimit) h_need_text = "збільшити на " + (h_need - h) + " px";
            s += "<tr>";
            s += "<td>Висота</td> <td>" + h + " px</td> <td>210 мм</td> <td>" + UNumeric.format((double)h * 25.4D / 210D, ".", " ", 0) + "</td> <td>" + h_need_text + "</td> <td></td>";
            s += "</tr>";
            s += "<tr>";
            s += "<td>Ширина</td> <td>" + w + " px</td> <td>297 мм</td> <td>" + UNumeric.format((double)w * 25.4D / 297D, ".", " ", 0) + "</td> <td></td> <td>" + w_need_text + "</td>";
            s += "</tr>";
            s += "<tr>";
            s += "<td>Відношення</td> <td>"           + UNumeric.format((double) h / (double) w, ".", " ", 2) + "</td> <td>" + UNumeric.format(210D / 297D, ".", " ", 2) + "</td> <td></td> <td>" + UNumeric.format((double) h_need / (double) w, ".", " ", 2) + "</td> <td>" + UNumeric.format((double) h / (double) w_need, ".", " ", 2) + "</td>";
            s += "</tr>";
        }
        s += "</table><br/>";

        int countCustomer = 0;
        // Counts default to 0 when data or a list is null.
        if (data != null && data.listCustomer != null) countCustomer = data.listCustomer.size();

        int countScenario = 0;
        if (data != null && data.listScenario != null) countScenario = data.listScenario.size();

        int countContragent = 0;
        if (data != null && data.listContragent != null) countContragent = data.listContragent.size();

        s += "Діаграма містить:&nbsp;";
        // UNumeric.toStringNaturalItems is given three Ukrainian noun forms so it can pick the one
        // that fits the count.
        s += (UNumeric.toStringNaturalItems(countCustomer, "клієнтів", "клієнт", "клієнти") + ", ");
        s += (UNumeric.toStringNaturalItems(countScenario, "сценаріїв", "сценарій", "сценарії") + ", ");
        s += (UNumeric.toStringNaturalItems(countContragent, "контрагентів", "контрагент", "контрагенти"));
        s += "</body></html>";
        return s;
    }

    /**
     * Adds a founder from a GeoEdr history item as a source node pointing at targetIdent. It
     * reuses an existing node with the same name (ignoring case) or creates a rounded shape label.
     * The caller's listFound is cleared and always ends holding the one node used. Returns the new
     * shape label, or null when an existing node was used.
     */
    public ShapeLabel addNewEdrFounderElement(GeoEdrHistItemFounder founder, String relCaption, Identify targetIdent, String targetEdrpou, List<Identify> listFound) {

        // listFound is an output list owned by the caller; any previous content is discarded.
        listFound.clear();

        Identify identSourceByName = null;

        Relation needRelation = null;

        // There is no break, so when several nodes share the name the last one in iteration order
        // is used.
        for(Identify ident: data.getIterableIdentify(true, false, true, false, true, true)) {
           if (ident.getName().equalsIgnoreCase(founder.getName())) {
               identSourceByName = ident;
           }
        }

        // No node with that name: a new shape label is created and added to data, with a relation
        // to the target stored in the label's own relation list.
        if (identSourceByName == null) {
            // The id continues the highest existing suffix; example: if it is 7, the new id is
            // "SL_8".
            ShapeLabel sl = new ShapeLabel("SL_" + (data.getShapeLabelMaxIdSuffix() + 1), founder.getName());
            sl.shapeType = ShapeLabel.ShapeType.RECTANGLEROUNDED;
            // A physical person gets an empty "РНОКПП" property to fill in; any other founder gets
            // a preferred width of 300.
            if (founder.personType == GeoEdrHistItemFounder.PersonType.PHYSICAL) sl.mapProperties.put("РНОКПП", "");
            else sl.prefered_width = 300;
            // Managers are not recorded as founders; other founders store their text under
            // "Засновник(" + targetEdrpou + ")", one key per target company code.
            if (!founder.isManager) sl.mapProperties.put("Засновник(" + targetEdrpou + ")", founder.getText());
            needRelation = new Relation(sl, targetIdent, 0D);
            if (relCaption != null && !relCaption.trim().isEmpty()) needRelation.caption = relCaption;
            sl.listRelation.add(needRelation);
            data.listShapeLabel.add(sl);
            listFound.add(sl);
            return sl;
        }
        listFound.add(identSourceByName);
        // When the found node is the target itself no relation is made, so no node links to
        // itself.
        if (identSourceByName.equals(targetIdent)) {
            return null;
        }
        if (!founder.isManager) identSourceByName.mapProperties.put("Засновник(" + targetEdrpou + ")", founder.getText());

        // Only the found node's own relation list is searched for an existing link to the target;
        // a new link is added to that list.
        for(Relation rel: identSourceByName.listRelation) {
            if (rel.getSource().equals(identSourceByName) && rel.getTarget().equals(targetIdent)) needRelation = rel;
        }
        if (needRelation == null) {
            needRelation = new Relation(identSourceByName, targetIdent, 0D);
            if (relCaption != null && !relCaption.trim().isEmpty()) needRelation.caption = relCaption;
            identSourceByName.listRelation.add(needRelation);
            return null;
        }
        // A caption is added to an existing relation only when its text does not already contain
        // it, with no separator; example: "A" and then "B" give "AB".
        if (relCaption != null && !relCaption.trim().isEmpty()) {
            if (needRelation.caption == null) needRelation.caption = "";
            if (!needRelation.caption.contains(relCaption)) {
                needRelation.caption += relCaption;
            }
        }
        return null;
    }

    /**
     * Looks up a company from a GeoEdr history item as the target of sourceIdent, or creates it as
     * a shape label filled with register fields, and links sourceIdent to it. With onlyFind true
     * it only reports the match in listFound, which then holds 0 or 1 elements. Otherwise
     * listFound always ends with one node. Returns the new label, or null when a node existed or
     * onlyFind was set.
     */
    public ShapeLabel addNewEdrFounderInElement(GeoEdrHistItem uoItem, List<String> listRelCaption, Identify sourceIdent, List<Identify> listFound, boolean onlyFind) {

        listFound.clear();

        Identify identTargetByName = null;

        Relation needRelation = null;

        // The first match wins because of the breaks. A customer matches when its id part 1 equals
        // the item's EDRPOU, and another node when its non-blank "ЄДРПОУ" property does. A node
        // also matches when its name equals the item's full name, ignoring case.
        for(Identify ident: data.getIterableIdentify(true, false, true, false, true, true)) {
            if (ident instanceof Customer) {
                Customer cust = (Customer) ident;
                if (cust.getIdPart(1).equals(uoItem.getEdrpou())) {
                    identTargetByName = ident;
                    break;
                }
            }
            else {
                if (ident.mapProperties.containsKey("ЄДРПОУ") && !ident.mapProperties.get("ЄДРПОУ").trim().isEmpty() && ident.mapProperties.get("ЄДРПОУ").trim().equals(uoItem.getEdrpou())) {
                    identTargetByName = ident;
                    break;
                }
            }
            // This name test also runs for nodes whose code did not match, so a node with the same
            // name but no code is still found.
            if (ident.getName().equalsIgnoreCase(uoItem.getFullName())) {
                identTargetByName = ident;
                break;
            }
        }

        // Nothing in data changes in find-only mode.
        if (onlyFind) {
            if (identTargetByName != null) listFound.add(identTargetByName);
            return null;
        }

        // The new label gets an id that continues the highest existing suffix, a preferred width
        // of 300 and properties copied from the register item: the beneficiary is the first
        // owner's text, if any.
        if (identTargetByName == null) {
            ShapeLabel sl = new ShapeLabel("SL_" + (data.getShapeLabelMaxIdSuffix() + 1), uoItem.getFullName());
            sl.shapeType = ShapeLabel.ShapeType.RECTANGLEROUNDED;
            sl.prefered_width = 300;
            sl.mapProperties.put("ЄДРПОУ", uoItem.getEdrpou());
            sl.mapProperties.put("Назва коротка", uoItem.getShortName());
            sl.mapProperties.put("Адреса", uoItem.getAddress());
            sl.mapProperties.put("Керівник", uoItem.getManager());
            if (!uoItem.listOwner.isEmpty()) sl.mapProperties.put("Бенефіціар", uoItem.listOwner.get(0).getText());
            sl.mapProperties.put("Вид діяльності", uoItem.getKved());
            sl.mapProperties.put("Статус", uoItem.getState());
            needRelation = new Relation(sourceIdent, sl, 0D);
            // All captions are joined with no separator, each added only if not already contained;
            // example: ["A", "B", "A"] gives "AB".
            if (listRelCaption != null && !listRelCaption.isEmpty()) for(String relCaption: listRelCaption) {
                if (needRelation.caption == null) needRelation.caption = "";
                if (!needRelation.caption.contains(relCaption)) needRelation.caption += relCaption;
            }
            sourceIdent.listRelation.add(needRelation);
            data.listShapeLabel.add(sl);
            listFound.add(sl);
            return sl;
        }
        listFound.add(identTargetByName);
        // A match that is the source itself gets no relation, so no node links to itself.
        if (identTargetByName.equals(sourceIdent)) return null;

        // An existing shape label gets its "ЄДРПОУ" filled only if missing or blank. The other
        // register fields are copied only while it has no "Статус" key, so they are filled at most
        // once and later edits are kept.
        if (identTargetByName instanceof ShapeLabel) {
            if (!identTargetByName.mapProperties.containsKey("ЄДРПОУ") || identTargetByName.mapProperties.get("ЄДРПОУ").trim().isEmpty()) identTargetByName.mapProperties.put("ЄДРПОУ", uoItem.getEdrpou());
            if (!identTargetByName.mapProperties.containsKey("Статус")) {
                identTargetByName.mapProperties.put("Назва коротка", uoItem.getShortName());
                identTargetByName.mapProperties.put("Адреса", uoItem.getAddress());
                identTargetByName.mapProperties.put("Керівник", uoItem.getManager());
                if (!uoItem.listOwner.isEmpty()) identTargetByName.mapProperties.put("Бенефіціар", uoItem.listOwner.get(0).getText());
                identTargetByName.mapProperties.put("Вид діяльності", uoItem.getKved());
                identTargetByName.mapProperties.put("Статус", uoItem.getState());
            }
        }

        // The existing link is searched in the target's relation list, but a new link is added to
        // the source's list below.
        for(Relation rel: identTargetByName.listRelation) {
            if (rel.getSource().equals(sourceIdent) && rel.getTarget().equals(identTargetByName)) needRelation = rel;
        }
        if (needRelation == null) {
            needRelation = new Relation(sourceIdent, identTargetByName, 0D);
            if (listRelCaption != null && !listRelCaption.isEmpty()) for(String relCaption: listRelCaption) {
                if (needRelation.caption == null) needRelation.caption = "";
                if (!needRelation.caption.contains(relCaption)) needRelation.caption += relCaption;
            }
            // As with new labels, a new link to an existing node is not returned; the method
            // returns null and the caller sees the node in listFound.
            sourceIdent.listRelation.add(needRelation);
            return null;
        }
        // Captions are added to an existing link by the same rule: skip any already contained and
        // add the rest with no separator.
        if (listRelCaption != null && !listRelCaption.isEmpty()) {
            for(String relCaption: listRelCaption) {
                if (needRelation.caption == null) needRelation.caption = "";
                if (!needRelation.caption.contains(relCaption)) {
                    needRelation.caption += relCaption;
                }
            }
        }
        return null;
    }

}
