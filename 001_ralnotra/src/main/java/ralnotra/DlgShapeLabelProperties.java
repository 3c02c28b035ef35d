/*
 * Builds a modal Swing dialog that edits one ShapeLabel belonging to a CstPanel. The constructor
 * creates the input controls, copies the object's values into them, and then blocks in setVisible
 * until the dialog is disposed. On confirm, checkDataView runs first. Only when it reports nothing
 * does onConfirm request a restore point, write every control back into the object, add the object
 * to the panel's shape list if it is new, and rebuild the graph. The picture row and the zoom row
 * are kept in listImageTool so they can be hidden together, and the last chosen image file is
 * shared by all instances through a static field and also saved in CstPanel.localProps.
 */
package ralnotra;

import ralnotra.datamodel.ShapeLabel;
import ralnotra.resfiles.ResFiles;
import ralnotra.util.NumericTextField;
import ralnotra.util.ReadOnlyKeyListener;
import ralnotra.util.RowFlowPanel;
import ralnotra.util.UComponent;
import ralnotra.util.UImage;
import ralnotra.util.UString;
import ralnotra.util.ValidateTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * Діалог роботи з параметрами елемента ShapeLabel.
 * Містить кнопку-перемикач панелі інструментів для малюнку (середня кнопка миші на нижній панелі).
 */
public class DlgShapeLabelProperties extends JDialog {

    /**
     * With false, the image rows start visible only when the edited object already has an icon;
     * true would show them for every object.
     */
    private final static boolean SHOW_IMAGE_TOOL_PERMANENTLY = false;

    /**
     * Static, so it is shared by every dialog instance for the life of the JVM; until a file has
     * been chosen, the chooser falls back to the directory saved in CstPanel.localProps.
     */
    private static File lastOpenedImage = null; // для запоминания последней директории открываемых файлов

    private final Window parentWindow;
    private CstPanel cstPanel;
    /**
     * Edited in place: when an existing object is passed, onConfirm writes straight into it; a
     * null argument is replaced by a fresh ShapeLabel in the constructor.
     */
    private ShapeLabel editObj;
    /**
     * Decides the title, the confirm button text, and whether onConfirm appends editObj to
     * cstPanel.data.listShapeLabel.
     */
    private boolean isNew;

    private NumericTextField el_prefered_width;
    private NumericTextField el_min_height;
    private ValidateTextArea el_name;
    private ValidateTextArea el_description;
    private ValidateTextArea el_mapProperties;
    private JPanel el_bgcolor;
    private JComboBox el_shapetype;
    private NumericTextField el_borderThickness;
    private JCheckBox el_hasShadow;
    private JSlider el_gradientIterate;
    private JCheckBox el_gradientDivide;
    /**
     * Its icon is the unscaled picture that getDataFromView saves; el_imageView only ever shows a
     * zoomed copy of it.
     */
    private JLabel el_image; // для хранения данных иконки
    private JSlider el_imageZoom; // масштабирование зображения
    private JLabel el_imageView; // используется для просмотра и масштабирования изображения
    private List<JPanel> listImageTool = new ArrayList<>(); // для хранения строк с параметрами иконки (для возможности скрывания)

    public DlgShapeLabelProperties(CstPanel cstPanel, ShapeLabel editObj, boolean isNew) {
        // The dialog is owned by the window that contains cstPanel, and the same window is used
        // below for centering.
        super(SwingUtilities.windowForComponent(cstPanel));
        parentWindow = SwingUtilities.windowForComponent(cstPanel);
        this.cstPanel = cstPanel;
        this.editObj = editObj;
        if (this.editObj == null)
            this.editObj = new ShapeLabel();
        this.isNew = isNew;
        this.setTitle(isNew ? "Властивості нового елемента" : "Властивості елемента");
        this.setIconImage(ResFiles.getImage("properties.png"));

        // initComponents must run first because putDataToView writes into the controls it creates.
        initComponents();
        putDataToView();

        this.setModal(true);
        this.setResizable(false);
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.pack();
        this.setLocationRelativeTo(parentWindow); // по центру родителя

        // showImageTool packs again after hiding or showing the rows, so the dialog size matches
        // what is visible before it appears.
        showImageTool(SHOW_IMAGE_TOOL_PERMANENTLY || (this.editObj.imageIcon != null));

        // The dialog is modal, so this call blocks until dispose is reached through confirm,
        // cancel or closing the window; the constructor returns only then.
        this.setVisible(true);
    }

    /** Возвращает локализованный вариант наименования поля */
    public static String getFieldTitle(String field) {
        return getFieldTitle(field, false);
    }

    /**
     * Возвращает локализованный вариант наименования поля
     * @param pretyfied - сформировать html-текст для JLabel (двойные пробелы заменяются переносом строки)
     */
    public static String getFieldTitle(String field, boolean pretyfied) {
        // A null key yields a placeholder, and any unknown key falls through the chain and is
        // returned unchanged, e.g. "width" comes back as "width"; matching ignores case, so "NAME"
        // also gets the name title.
        if (field == null)
            return "???";
        String res = field;
        if (field.equalsIgnoreCase("prefered_width")) {
            res = "Рекомендована ширина";
        } else if (field.equalsIgnoreCase("min_height")) {
            res = "мінімальна висота";
        } else if (field.equalsIgnoreCase("name")) {
            res = "Назва";
        } else if (field.equalsIgnoreCase("description")) {
            res = "Підтекст (примітка)";
        } else if (field.equalsIgnoreCase("mapProperties")) {
            res = "Додаткові атрибути у вигляді ключ=значення";
        } else if (field.equalsIgnoreCase("bgColor")) {
            res = "Колір тла ...";
        } else if (field.equalsIgnoreCase("shapeType")) {
            res = "Тип фігури";
        } else if (field.equalsIgnoreCase("borderThickness")) {
            res = "товщина границі";
        } else if (field.equalsIgnoreCase("hasShadow")) {
            res = "тінь";
        } else if (field.equalsIgnoreCase("gradientIterate")) {
            res = "Перелив кольору тла";
        } else if (field.equalsIgnoreCase("gradientDivide")) {
            res = "симетричність";
        }
        // For JLabel use the text gets an html prefix and each double space becomes a line break;
        // for "name" the result is "<html>Назва".
        if (pretyfied) {
            res = "<html>" + res.replace("  ", "<br/>");
        }
        return res;
    }


    private void initComponents() {

        RowFlowPanel pnlMain = new RowFlowPanel();
        // Shared column widths: titles use a 140-pixel column and values a 370-pixel one; the
        // gradient slider below is given 370 - 120 = 250 pixels.
        final int titlelWidth = 140;
        final int valueWidth = 370;

        // 1 рядок
        el_prefered_width = new NumericTextField(3)
                .setValidateRules(0.0, null, 0, false, false, false, true); // разрешить 0 значение
        el_min_height = new NumericTextField(3)
                .setValidateRules(0.0, null, 0, false, false, false, true); // разрешить 0 значение

        // 2 рядок
        el_name = new ValidateTextArea(null, new Font("Tahoma", Font.PLAIN, 11))
                .setRequired(true);
        el_name.setLineWrap(false);

        // 3 рядок
        el_description = new ValidateTextArea(null, new Font("Tahoma", Font.PLAIN, 11));
        el_description.setLineWrap(false);

        // 4 рядок
        el_mapProperties = new ValidateTextArea(null, new Font("Tahoma", Font.PLAIN, 11))
                .setNormalColor(Color.decode("#F2F2F2"));
        el_mapProperties.addKeyListener(new ReadOnlyKeyListener());

        // 5 рядок
        el_bgcolor = new JPanel();
        el_bgcolor.setPreferredSize(new Dimension(valueWidth, 25));

        // 6 рядок
        el_shapetype = new JComboBox<>();
        // Items are the shape type names from ShapeLabel; putDataToView and getDataFromView
        // translate between these names and the stored shapeType.
        for (String item : ShapeLabel.getListNameOfShapeTypes()) {
            el_shapetype.addItem(item);
        }

        el_borderThickness = new NumericTextField(3)
                .setValidateRules(0.0, null, 0, false, false, false, true); // разрешить 0 значение

        el_hasShadow = new JCheckBox();

        // 7 рядок
        el_gradientIterate = new JSlider();
        // Range -20..20 with labels every 5; the slider value is stored unchanged in
        // gradientIterate.
        el_gradientIterate.setMinimum(-20);
        el_gradientIterate.setMaximum(20);
        el_gradientIterate.setMajorTickSpacing(5);
        el_gradientIterate.setMinorTickSpacing(1);
        el_gradientIterate.setPaintTicks(true);
        el_gradientIterate.setPaintTrack(true);
        el_gradientIterate.setPaintLabels(true);
        el_gradientIterate.setPreferredSize(new Dimension(valueWidth - 120, 50));
        el_gradientDivide = new JCheckBox();

        // 8 рядок
        el_image = new JLabel();
        el_imageView = new JLabel();
        el_imageZoom = new JSlider();
        // Percent scale from 0 to 200 where 100 is original size; a value of 150 becomes the
        // factor 1.5 passed to UImage.applyZoomFactor.
        el_imageZoom.setMinimum(0);
        el_imageZoom.setMaximum(200);
        el_imageZoom.setValue(100);
        el_imageZoom.setMajorTickSpacing(20);
        el_imageZoom.setMinorTickSpacing(10);
        el_imageZoom.setPaintTicks(true);
        el_imageZoom.setPaintTrack(true);
        el_imageZoom.setPaintLabels(true);
        el_imageZoom.setPreferredSize(new Dimension(valueWidth, 50));
        el_imageZoom.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Always scales from the unscaled icon in el_image, never from the current view,
                // so moving the slider 100 to 50 and back to 100 does not compound; with no image,
                // nothing is redrawn.
                if (el_image.getIcon() != null) {
                   el_imageView.setIcon(UImage.applyZoomFactor((ImageIcon)el_image.getIcon(), Math.abs(el_imageZoom.getValue()) / 100.0));
                }
            }
        });


        // ====================================================================
        // формируем форму

        pnlMain.addRow(0);
        pnlMain.addComponent(new JLabel(getFieldTitle("prefered_width", true), SwingConstants.RIGHT), titlelWidth);
        pnlMain.addComponent(UComponent.getPanelFlowLayout(el_prefered_width, new JLabel(getFieldTitle("min_height", true)), el_min_height));

        pnlMain.addRow(55);
        pnlMain.addComponent(new JLabel(getFieldTitle("name", true), SwingConstants.RIGHT), titlelWidth);
        pnlMain.addComponent(new JScrollPane(el_name), valueWidth);

        pnlMain.addRow(55);
        pnlMain.addComponent(new JLabel(getFieldTitle("description", true), SwingConstants.RIGHT), titlelWidth);
        pnlMain.addComponent(new JScrollPane(el_description), valueWidth);

        pnlMain.addRow(75);
        pnlMain.addComponent(new JLabel(getFieldTitle("mapProperties", true), SwingConstants.RIGHT), titlelWidth);
        pnlMain.addComponent(new JScrollPane(el_mapProperties), valueWidth);

        pnlMain.addRow(0);
        JButton btnChangeBgColor = new JButton(getFieldTitle("bgColor", true));
        btnChangeBgColor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // showDialog returns null when the chooser is cancelled, so the previous colour is
                // kept.
                Color newColor = JColorChooser.showDialog(DlgShapeLabelProperties.this, "Виберіть колір тла", el_bgcolor.getBackground());
                if (newColor != null) {
                    el_bgcolor.setBackground(newColor);
                }
            }
        });
        btnChangeBgColor.setPreferredSize(new Dimension(titlelWidth, 22));
        pnlMain.addComponent(btnChangeBgColor, titlelWidth);
        pnlMain.addComponent(el_bgcolor);

        pnlMain.addRow(0);
        pnlMain.addComponent(new JLabel(getFieldTitle("shapeType", true), SwingConstants.RIGHT), titlelWidth);
        pnlMain.addComponent(UComponent.getPanelFlowLayout(el_shapetype,
                new JLabel(getFieldTitle("hasShadow", true)), el_hasShadow,
                new JLabel(getFieldTitle("borderThickness", true)), el_borderThickness));

        pnlMain.addRow(0);
        pnlMain.addComponent(new JLabel(getFieldTitle("gradientIterate", true), SwingConstants.RIGHT), titlelWidth);
        pnlMain.addComponent(UComponent.getPanelFlowLayout(el_gradientIterate,
                new JLabel(getFieldTitle("gradientDivide", true), SwingConstants.RIGHT), el_gradientDivide));

        // 8 рядок
        pnlMain.addRow(0);
        JButton btnChoiceImage = new JButton(ResFiles.getImageIcon("folder_with_file.gif"));
        UComponent.setPreferredSizeByMinSize(btnChoiceImage);
        btnChoiceImage.setToolTipText("Вибрати");
        btnChoiceImage.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // browse to open image
                JFileChooser fc = new JFileChooser();
                fc.setDialogTitle("Виберіть файл зображення");
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fc.setFileFilter(new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        // Directories are accepted so the user can navigate into them.
                        if (f.isDirectory()) {
                            return true;
                        }
                        // The extension runs from the first dot in the name: for "photo.png" ext
                        // is ".PNG", and ".PNG." is found in the list; appending the dot stops
                        // partial matches such as ".PN" or ".JP".
                        String ext = "";
                        if(f.getName().contains(".")) {
                            ext = f.getName().substring(f.getName().indexOf(".")).toUpperCase();
                        }
                        if (!ext.isEmpty() && ".PNG.GIF.JPG.JPEG.".contains(ext + ".")) {
                            return true;
                        }
                        return false;
                    }
                    @Override
                    public String getDescription() {
                        return ".PNG .GIF .JPG .JPEG";
                    }
                });
                // используем последнюю ссылку на открываемый файл, иначе директорию из сохраненных настроек
                if (lastOpenedImage != null) {
                    fc.setCurrentDirectory(lastOpenedImage.getParentFile()); // установим ее на родительскую для предыдущей
                    fc.setSelectedFile(lastOpenedImage);
                } else {
                    String defDir = CstPanel.localProps.getProperty("lastOpenedShapeLabelImage");
                    if(defDir != null)
                        fc.setCurrentDirectory(new File(defDir));
                }
                int res = fc.showOpenDialog(DlgShapeLabelProperties.this);
                // Cancel or an error leaves the current image untouched.
                if (res != JFileChooser.APPROVE_OPTION) {
                    return;
                }
                lastOpenedImage = fc.getSelectedFile();
                // запоминаем и в CstPanel.localProps
                CstPanel.localProps.setProperty("lastOpenedShapeLabelImage", lastOpenedImage.getParentFile().getPath());

                // The icon that is kept is the one rebuilt from the PNG bytes returned by
                // imageIconToBytes, not this Toolkit image.
                Image image = Toolkit.getDefaultToolkit().getImage(fc.getSelectedFile().getAbsolutePath());
                ImageIcon imageIcon = new ImageIcon(image);
                // преобразуем к массиву байт (png) и обратно в icon
                imageIcon = UImage.bytesToImageIcon(UImage.imageIconToBytes(imageIcon, "png"));
                el_image.setIcon(imageIcon);
                // The preview uses the current slider setting, so a zoom chosen before picking a
                // file still applies.
                el_imageView.setIcon(UImage.applyZoomFactor(imageIcon, Math.abs(el_imageZoom.getValue()) / 100.0));
            }
        });
        JButton btnClearImage = new JButton(ResFiles.getImageIcon("delete.gif"));
        UComponent.setPreferredSizeByMinSize(btnClearImage);
        btnClearImage.setToolTipText("Видалити");
        btnClearImage.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing both labels makes getDataFromView save a null icon and reset the zoom
                // to 1.
                el_image.setIcon(null);
                el_imageView.setIcon(null);
            }
        });
        JPanel panelImageControl = new JPanel();
        panelImageControl.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelImageControl.add(new JLabel("Зображення"));
        panelImageControl.add(btnChoiceImage);
        panelImageControl.add(btnClearImage);
        panelImageControl.setPreferredSize(new Dimension(titlelWidth, 80));
        pnlMain.addComponent(panelImageControl, titlelWidth);

        JScrollPane sp_image = new JScrollPane(el_imageView);
        sp_image.setBorder(null);
        sp_image.setPreferredSize(new Dimension(valueWidth, 80));
        pnlMain.addComponent(sp_image);
        // The row holding the chooser buttons and the preview is recorded so showImageTool can
        // hide it, and the zoom row is recorded the same way below. Index 0 is this row, whose
        // visibility the middle-button toggle reads.
        listImageTool.add(pnlMain.rowPanel); // строка выбора и просмотра изображения (скрываемая)
        pnlMain.addRow(0);
        pnlMain.addComponent(new JLabel("Розмір зображення (%)", SwingConstants.RIGHT), titlelWidth);
        pnlMain.addComponent(el_imageZoom);
        listImageTool.add(pnlMain.rowPanel);

        // ====================================================================

        getContentPane().add(pnlMain.complete(), BorderLayout.CENTER);

        initPanelBottom();
    }


    private void initPanelBottom() {
        // The label shows whether confirming adds a new element or updates an existing one.
        JButton btnOk = new JButton(isNew ? "Добавити" : "Підтвердити");
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onConfirm();
            }
        });
        JButton btnCancel = new JButton("Відмінити");
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel discards every edit: nothing has been written to editObj yet, since only
                // onConfirm calls getDataFromView.
                dispose();
            }
        });

        JPanel pnlBottom = new JPanel();
        pnlBottom.setLayout(new BorderLayout());
        pnlBottom.setBorder(BorderFactory.createEtchedBorder());
        pnlBottom.addMouseListener(new MouseListener() {
            // Per-listener state holding the point where the middle button went down, or null.
            private Point startPoint = null;
            @Override
            public void mouseClicked(MouseEvent e) {
            }
            @Override
            public void mousePressed(MouseEvent e) {
                // Only BUTTON2, the middle button, starts tracking.
                if(e.getButton() == MouseEvent.BUTTON2)
                    startPoint = e.getPoint();
            }
            @Override
            public void mouseReleased(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON2) {
                    // The toggle fires only when the release point differs from the press point,
                    // that is, on a middle-button drag; a plain middle click changes nothing. The
                    // new state is the opposite of the first recorded row's visibility.
                    if(startPoint != null && !e.getPoint().equals(startPoint)) {
                        if (!listImageTool.isEmpty()) {
                            showImageTool(!listImageTool.get(0).isVisible());
                        }
                    }
                }
                // Reset after every release of any button, so a stale press cannot pair with a
                // later release.
                startPoint = null;
            }
            @Override
            public void mouseEntered(MouseEvent e) {
            }
            @Override
            public void mouseExited(MouseEvent e) {
            }
        });

        JPanel pnlLeft = new JPanel();
        pnlLeft.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlLeft.add(btnOk);
        pnlBottom.add(pnlLeft, BorderLayout.WEST);

        JPanel pnlRight = new JPanel();
        pnlRight.setLayout(new FlowLayout(FlowLayout.RIGHT));
        pnlRight.add(btnCancel);
        pnlBottom.add(pnlRight, BorderLayout.EAST);

        getContentPane().add(pnlBottom, BorderLayout.SOUTH);
    }

    /** Управляет видимостью панели инструментов для изображения */
    private void showImageTool(boolean toShow) {
        // Both recorded rows are always set to the same state.
        for(JPanel pnl : listImageTool)
            pnl.setVisible(toShow);
        // Repacking resizes the dialog to fit the rows now shown or hidden.
        DlgShapeLabelProperties.this.pack(); // подогнать размеры под данные встроенных компонент
    }


    /*
     * =================== методы для работы с данными =================== *
     */


    private void putDataToView() {
        el_prefered_width.setValue(editObj.prefered_width);
        el_min_height.setValue(editObj.min_height);
        // Stored text uses <br/> for line breaks; these are turned back into newlines for editing,
        // the reverse of what getDataFromView does.
        el_name.setText(editObj.getName().replace("<br/>", "\n"));
        // The caret goes to the start so the top of a long text is in view.
        el_name.setCaretPosition(0);
        el_description.setText(editObj.getDescription().replace("<br/>", "\n"));
        el_description.setCaretPosition(0);
        // Properties are shown one key=value pair per line, with the same separators that
        // getDataFromView parses.
        el_mapProperties.setText(editObj.getMapPropertiesAsText("=", "\n"));
        el_mapProperties.setCaretPosition(0);
        el_bgcolor.setBackground(editObj.bgColor);
        el_shapetype.setSelectedItem(ShapeLabel.getNameOfShapeType(editObj.shapeType));
        el_borderThickness.setValue(Double.valueOf(editObj.borderThickness));
        el_hasShadow.setSelected(editObj.hasShadow);
        el_gradientIterate.setValue(editObj.gradientIterate);
        el_gradientDivide.setSelected(editObj.gradientDivide);
        el_image.setIcon(editObj.imageIcon);
        // A stored zoom of zero or less is shown as 100 percent; otherwise the factor becomes a
        // percentage truncated by the int cast, e.g. 0.755 gives 75.
        el_imageZoom.setValue(editObj.imageIconZoom <= 0 ? 100 : (int)(editObj.imageIconZoom * 100));
        // The preview is computed from the slider value just set, so it matches what the slider
        // shows.
        el_imageView.setIcon(UImage.applyZoomFactor(editObj.imageIcon, Math.abs(el_imageZoom.getValue()) / 100.0));
    }


    private void getDataFromView() {
        editObj.prefered_width = el_prefered_width.getValueInteger(0);
        editObj.min_height = el_min_height.getValueInteger(0);
        // The \r characters are removed before \n becomes <br/>, so Windows line endings give a
        // single break: "a\r\nb" becomes "a<br/>b" before UString.toLine.
        editObj.setName(UString.toLine(el_name.getText().replace("\r", "").replace("\n", "<br/>")));
        editObj.setDescription(UString.toLine(el_description.getText().replace("\r", "").replace("\n", "<br/>")));
        // Parsed with the same "=" and newline separators that putDataToView used to build the
        // text.
        editObj.setMapPropertiesFromText(el_mapProperties.getText(), "=", "\n");
        editObj.bgColor = el_bgcolor.getBackground();
        // Converts the chosen item name back into a shape type.
        editObj.shapeType = ShapeLabel.getShapeTypeByName(el_shapetype.getSelectedItem().toString());
        editObj.borderThickness = el_borderThickness.getValueInteger(0);
        editObj.hasShadow = el_hasShadow.isSelected();
        editObj.gradientIterate = el_gradientIterate.getValue();
        editObj.gradientDivide = el_gradientDivide.isSelected();
        // el_image holds the unscaled icon, so the picture is saved at original size and the zoom
        // is kept separately.
        editObj.imageIcon = (ImageIcon) el_image.getIcon();
        if (editObj.imageIcon != null) {
            // A positive slider value becomes a factor, e.g. 40 gives 0.4; a value of 0 and a
            // missing image both store 1, so the saved zoom is always positive.
            if (el_imageZoom.getValue() > 0) {
                editObj.imageIconZoom = el_imageZoom.getValue() / 100.0;
            } else {
                editObj.imageIconZoom = 1;
            }
        } else {
            editObj.imageIconZoom = 1;
        }
    }


    private void repairView() {

    }


    /**
     * Collects one HTML table row per invalid field, using the field title and the control's
     * tooltip text as the message. Colour, shape type, shadow, gradient and image are not checked,
     * and an empty string means every check passed.
     */
    private String checkDataView() {
        String warn = "";

        if (!el_prefered_width.isValidate())
            warn += "<tr><td>" + getFieldTitle("prefered_width") + ":</td><td style=\"color:red\">"+el_prefered_width.getToolTipText() + "</td></tr>";
        if (!el_min_height.isValidate())
            warn += "<tr><td>" + getFieldTitle("min_height") + ":</td><td style=\"color:red\">"+el_min_height.getToolTipText() + "</td></tr>";
        if (!el_name.isValidate())
            warn += "<tr><td>" + getFieldTitle("name") + ":</td><td style=\"color:red\">"+el_name.getToolTipText() + "</td></tr>";
        if (!el_description.isValidate())
            warn += "<tr><td>" + getFieldTitle("description") + ":</td><td style=\"color:red\">"+el_description.getToolTipText() + "</td></tr>";
        if (!el_mapProperties.isValidate())
            warn += "<tr><td>" + getFieldTitle("mapProperties") + ":</td><td style=\"color:red\">"+el_mapProperties.getToolTipText() + "</td></tr>";
        if (!el_borderThickness.isValidate())
            warn += "<tr><td>" + getFieldTitle("borderThickness") + ":</td><td style=\"color:red\">"+el_borderThickness.getToolTipText() + "</td></tr>";

        // Only a non-empty result is wrapped in html and a table, so the caller can test its
        // length to detect errors.
        if (!warn.isEmpty())
            warn= "<html>" +
                "<table>" + warn + "</table>" +
            "</html>";

        return warn;
    }


    private void onConfirm() {
        repairView();
        String msgCheckDataView = checkDataView();
        // On any warning the dialog stays open with the edits intact, and nothing in the data has
        // changed.
        if (msgCheckDataView.length() > 0) {
            // есть ошибки в данных, требующие вмешательства пользователя
            JOptionPane.showMessageDialog(this, msgCheckDataView, "Зауваження", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The restore point is requested before getDataFromView writes into editObj, so at this
        // moment the object and the panel data still hold their previous values.
        cstPanel.restoreStack.saveRestorePointAuto();

        getDataFromView();
        // Existing objects are already in the list and were changed in place, so only a new one
        // has to be appended.
        if (isNew) {
            cstPanel.data.listShapeLabel.add(editObj);
        }

        // The graph is rebuilt after the data change so the panel reflects the edited label.
        cstPanel.rebuildGraph(null, false);

        // Disposing ends the modal wait in the constructor's setVisible call.
        DlgShapeLabelProperties.this.dispose();
    }

}
