/*
 * Shows a dialog for viewing or editing a large block of text, either as plain text in a JTextArea
 * or as a supplied StyledDocument in a text pane, with an optional read-only helper text below it
 * in a split pane. The constructor builds every component through initComponents and then sizes
 * the window through restateFullScreen. Callers then use the public methods object to learn
 * whether OK was pressed, reach the text components, set helper text and fill the two free panels.
 * Right-click menus on both text areas offer copy, forward search, saving to a file and, for the
 * main area, paste, loading and opening the text in an external program through a temporary file.
 * The static lastStoreReadFile, editor and tempFilesDirectory are shared by every dialog instance.
 */
package ralnotra.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

/**
 * OK and Cancel only hide the dialog, so its fields, including confirmClick and the text, stay
 * readable after a modal setVisible(true) returns.
 */
public class DlgEditBigString extends JDialog {
    
	private static final long serialVersionUID = 1L;
	
	/**
	 * Last file written or loaded through any file menu item; because it is static, the file
	 * chooser of every dialog opens in that file's directory.
	 */
	private static File lastStoreReadFile;
    
    /**
     * When null, external-viewer files go through File.createTempFile into the system temporary
     * directory; otherwise they are named inside this directory.
     */
    public static File tempFilesDirectory;
    
    /**
     * Command line of the external viewer, read both when the menu label is built and each time
     * the viewer is opened; null or empty hands the file to the desktop's default application.
     */
    public static String editor = "";
    
    private Window parentWindow;
    
    private JButton btnFullScreen;
    private JButton btnOk;
    private JButton btnCancel;
    
    /**
     * Holds the constructor text only when it has non-blank content, otherwise stays empty; it is
     * used just once, to fill the text area in initComponents.
     */
    private String bigString = "";
    /**
     * A JTextPaneNoWrap when a styled document is given, otherwise a JTextArea; the code casts it
     * to JTextArea only after checking that styledDocument is null.
     */
    private JTextComponent textArea;
    private JTextComponent textHelp;
    private JSplitPane spliter;
    /**
     * Becomes true only when OK passes the minimum-length check; Cancel and the window close
     * button leave it unchanged.
     */
    private boolean confirmClick = false;
    /**
     * Holds the mode the next restateFullScreen call will enter, not the current one: true means
     * the next call switches to full screen.
     */
    private boolean stateFullScreen = false;
    
    /**
     * Null selects plain-text mode, which also enables the word-wrap menu item and setLineWrap.
     */
    private StyledDocument styledDocument;
    
    /**
     * Stored without a leading dot; the external-viewer action adds the dot and falls back to txt
     * when this is empty.
     */
    private String extentionFileDocument = "txt";
    /**
     * Last temporary file written for the external viewer.
     */
    private File lastTempFileSaved;
    
    /**
     * When true, OK is hidden, Cancel is labelled as close, the position label is hidden, and the
     * load and paste actions are left out of the popup.
     */
    private boolean readOnly = false;
    
    /**
     * Empty panels for callers to fill through getFreePanelTop and getFreePanelBottom; the top one
     * sits left of the full-screen button, the bottom one between OK and Cancel.
     */
    private JPanel freePanelTop;
    private JPanel freePanelBottom;
    
    /**
     * Stays null when a styled document is used, which is why setLineWrap checks it.
     */
    private JCheckBoxMenuItem cbmiWordWrap;
    
    /**
     * Shows the caret's one-based row and column; updated by the caret listener and hidden in
     * read-only mode.
     */
    private JLabel lblInfoPosition;
    /**
     * Shows a not-found message after a failed search and is cleared after a successful one.
     */
    private JLabel lblInfoFind;
    
    /**
     * Window size outside full screen; it defaults to 800x500 and is replaced by the current size
     * each time full screen is entered, so leaving full screen restores that size.
     */
    private Dimension normalSize;
    
    /**
     * Установить это значение числом больше нуля и тогда диалог не закрывается,
     * если длина текста меньше {@link #minimumSizeOfTextMustBe} при выборе кнопки ОК.
     */
    public int minimumSizeOfTextMustBe;
    
    /**
     * Last string that was actually found; F3 searches for it again. A failed search leaves it
     * unchanged, and while it is empty F3 does nothing.
     */
    private String lastFind = "";
    
    /**
     * The visibility of the copy and paste items is recomputed just before each popup is shown.
     */
    private JMenuItem miTextHelpCopyToClipboard;
    private JMenuItem miTextAreaCopyFromClipboard;
    private JMenuItem miTextAreaCopyToClipboard;
    
    private JPopupMenu popupMenuArea;
    private JPopupMenu popupMenuHelp;
        
    private JPanel statusPanel;
    
    /**
     * Created in the constructor before initComponents runs, because initComponents calls
     * methods.setTextHelp.
     */
    public ServiceMethodsAccess methods;
    
    /**
     * Same as the overload below with no preferred fonts, so the text is shown in Arial.
     */
    public static void showModalReadOnlyPlainText(Window parentWindow, String title,
            String bigString, Dimension normalSize, boolean onFullScreen){
    	showModalReadOnlyPlainText(parentWindow, title, bigString, normalSize, onFullScreen,null);
    }
    
    public static void showModalReadOnlyPlainText(Window parentWindow, String title,
            String bigString, Dimension normalSize, boolean onFullScreen,
            String [] prefferedFontNames ){
        // Modal, read-only, plain-text and disposed on close; because the dialog is modal,
        // setVisible(true) returns only after the dialog is hidden or closed.
        DlgEditBigString dlg = new DlgEditBigString(parentWindow, true,
                title, bigString,
                null, true, normalSize, onFullScreen, true, prefferedFontNames);
        dlg.setVisible(true);
    }
    
    /**
     * Handles the right-click popup and the search keys for the main text area.
     */
    private class TextAreaMouseKeyListener implements MouseListener, KeyListener{

        @Override
        public void keyPressed(KeyEvent ke) {
        }

        @Override
        public void keyReleased(KeyEvent ke) {
            // Keys are handled on release: F3 repeats the last successful search from the caret,
            // while F7 or Ctrl+F asks for a new search string.
            if (ke.getKeyCode()==KeyEvent.VK_F3){
                findStringForward(lastFind, textArea);
            }
            if (ke.getKeyCode()==KeyEvent.VK_F7 || (ke.getKeyCode()==KeyEvent.VK_F && ke.isControlDown()) ){
                showFind(textArea);
            }
        }

        @Override
        public void keyTyped(KeyEvent ke) {
        }

        @Override
        public void mouseClicked(MouseEvent me) {
        }

        @Override
        public void mouseEntered(MouseEvent me) {
        }

        @Override
        public void mouseExited(MouseEvent me) {
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // Copy is shown only when a highlight holds text. Paste is shown only when the area is
            // editable, nothing is selected and the clipboard holds text, so copy's visibility has
            // to be set first.
            if (e.getButton() == MouseEvent.BUTTON3){
                miTextAreaCopyToClipboard.setVisible(!getSelectedText(textArea).isEmpty());
                
                miTextAreaCopyFromClipboard.setVisible(
                        !readOnly &&
                        !miTextAreaCopyToClipboard.isVisible() &&
                        !getClipboardText().isEmpty());
                
                popupMenuArea.show(textArea, e.getX(), e.getY());
            }
        }

        @Override
        public void mouseReleased(MouseEvent me) {
        }
        
    }
    
    /**
     * Handles only the search keys for the helper area; its popup is opened by a separate
     * MouseAdapter added in initComponents.
     */
    private class TextHelpMouseKeyListener implements MouseListener, KeyListener{

        @Override
        public void keyPressed(KeyEvent ke) {
        }

        @Override
        public void keyReleased(KeyEvent ke) {
            if (ke.getKeyCode()==KeyEvent.VK_F3){
                findStringForward(lastFind, textHelp);
            }
            if (ke.getKeyCode()==KeyEvent.VK_F7 || (ke.getKeyCode()==KeyEvent.VK_F && ke.isControlDown()) ){
                showFind(textHelp);
            }
        }

        @Override
        public void keyTyped(KeyEvent ke) {
        }

        @Override
        public void mouseClicked(MouseEvent me) {
        }

        @Override
        public void mouseEntered(MouseEvent me) {
        }

        @Override
        public void mouseExited(MouseEvent me) {
        }

        @Override
        public void mousePressed(MouseEvent me) {
        }

        @Override
        public void mouseReleased(MouseEvent me) {
        }
        
    }
    
    /**
     * Public handle given to callers through the methods field; its private constructor means only
     * the dialog creates it, and thisframe is the dialog it belongs to.
     */
    public class ServiceMethodsAccess{
        
        DlgEditBigString thisframe;
        
        private ServiceMethodsAccess(DlgEditBigString frame){
            thisframe = frame;
        }
        
        public boolean confirmClicked(){
            return thisframe.confirmClick;
        }
        
        public JTextComponent getTextComponent(){
            return thisframe.textArea;
        }
        
        public JTextComponent getHelpComponent(){
            return thisframe.textHelp;
        }
        
        /**
         * Acts only in plain-text mode, where textArea is a JTextArea; it also sets the menu
         * checkbox so the menu matches the area when wrapping is changed from code.
         */
        public void setLineWrap(boolean lineWrap){
            if (thisframe.styledDocument == null){
                JTextArea ta = (JTextArea) thisframe.textArea;
                ta.setLineWrap(lineWrap);
                if (cbmiWordWrap != null)
                    cbmiWordWrap.setSelected(lineWrap);
            }
        }
        
        /**
         * Расширение файла, в котором открывать тектущий документ.
         * По умолчанию - txt.
         */
        public void setExtentionFileDocument(String extentionFileDocument){
            thisframe.extentionFileDocument = extentionFileDocument;
        }
        
        public JPanel getFreePanelTop(){
            return freePanelTop;
        }
        
        public JPanel getFreePanelBottom(){
            return freePanelBottom;
        }
        
        /**
         * Puts the caret after the last character; for the text "abc" the caret goes to 3.
         */
        public void setCursorToEndPosition(){
            int len = getTextComponent().getText().length();
            getTextComponent().setCaretPosition(len);
        }
        
        /**
         * Эквивалентно {@link #setTextHelp(java.lang.String, double) } c параметром 1.0.
         */
        public void setTextHelp(String textHelp){
            setTextHelp(textHelp, 1D);
        }
    
        /**
         * 
         * @param textHelp при пустой строке закрывает вспомогательный текст.
         */
        public void setTextHelp(String textHelp, double proportionalLocation){
            // Null is treated like an empty string, which hides the helper pane.
            if (textHelp == null)
                textHelp = "";
            thisframe.textHelp.setText(textHelp);
            if (textHelp.equals("")){
                // With no bottom component, the main text area fills the whole split pane.
                thisframe.spliter.setBottomComponent(null);
                thisframe.spliter.setOneTouchExpandable(false);
                thisframe.textHelp.setVisible(false);
            }else {
                // Each call wraps the helper area in a new scroll pane before showing it.
                thisframe.spliter.setBottomComponent(new JScrollPane(thisframe.textHelp));
                thisframe.textHelp.setCaretPosition(0);
                thisframe.spliter.setOneTouchExpandable(true);
                thisframe.textHelp.setVisible(true);
            }
            // The location is a fraction of the split height: the default 1.0 puts the divider at
            // the bottom, 0.5 halfway down.
            thisframe.spliter.setDividerLocation(proportionalLocation);
        }
    }
    
    /**
     * Same as the next constructor with no preferred fonts, so Arial is used.
     */
    public DlgEditBigString(Window parentWindow, boolean isModal,
            String title, String bigString,
            StyledDocument styledDocument,
            boolean readOnly, Dimension normalSize,
            boolean onFullScreen, boolean disposeOnClose) {
    	this(parentWindow, isModal,
             title, bigString,
             styledDocument,
             readOnly, normalSize,
             onFullScreen, disposeOnClose, null );
    }
    
    public DlgEditBigString(Window parentWindow, boolean isModal,
            String title, String bigString,
            StyledDocument styledDocument,
            boolean readOnly, Dimension normalSize,
            boolean onFullScreen, boolean disposeOnClose, 
            String [] prefferedFontNames ) {
        
        super(parentWindow);

        this.parentWindow = parentWindow;
        
        setModal(isModal); 
        
        // A blank argument such as "   " leaves bigString empty, so the area starts empty, or in
        // styled mode keeps the document's own content.
        if (bigString != null &&  bigString.trim().length() > 0)
            this.bigString = bigString;
        
        this.styledDocument = styledDocument;
         
        this.readOnly = readOnly;
        setResizable(true);
        setTitle(title);

        // This setting covers only the window close button; OK and Cancel always just hide the
        // dialog.
        if (disposeOnClose)
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        else
            setDefaultCloseOperation(HIDE_ON_CLOSE);
        
        methods = new ServiceMethodsAccess(this);
        
        initComponents(prefferedFontNames);

        // normalSize is set after initComponents but before restateFullScreen, which needs both
        // the built components for pack and this size.
        if (normalSize == null)
            this.normalSize = new Dimension(800,500);
        else
            this.normalSize = normalSize;

        // переключается на полноэкранное из нормального и наоборот.
        restateFullScreen();
        // вернуть заданное пользователем состояние.
        stateFullScreen = onFullScreen;
        // The first call always applies the normal size and sets the flag to true. After the flag
        // is set to onFullScreen, this call either goes full screen, with the flag left false, or
        // applies the normal size again, with the flag left true.
        restateFullScreen();
    }
    
    /**
     * Переключить полноэкранный режим.
     */
    private void restateFullScreen(){
        // Full screen keeps a small margin: on a 1920x1080 screen the window becomes 1918x1018 at
        // (1,1).
        if (stateFullScreen) {
            normalSize = new Dimension(getSize().width, getSize().height);
            Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
            setSize(scrSize.width - 2, scrSize.height - 60 - 2);
            setLocation(1,1);
        } else {
            // Normal mode packs to normalSize and centres the dialog on the parent window.
            setPreferredSize(normalSize);
            pack();
            setLocationRelativeTo(parentWindow);
        }
        // Flipping after each switch makes the full-screen button toggle between the two modes.
        stateFullScreen = !stateFullScreen;
    }
    
    /**
     * Проверка наличия на этой системе шрифта с заданным названием.
     */
    public static boolean fontExist(String fontName){
        // Null or blank names return false without asking the graphics environment.
        if (fontName == null || fontName.trim().isEmpty())
            return false;
        GraphicsEnvironment g;
        g = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fonts = g.getAvailableFontFamilyNames();
        for (int i = 0; i < fonts.length; i++) {
            // Family names are compared exactly, so case and spacing must match.
            if (fonts[i].equals(fontName))
                return true;
        }
        return false;
    }
    
    /**
     * Returns the first name in array order that exists on this system, or an empty string for a
     * null or empty array or when none exists.
     */
    public static String findFirstExistFont(String[] fonts){
        if (fonts == null || fonts.length == 0)
            return "";
        for (String fontName : fonts) {
            if (fontExist(fontName))
                return fontName;
        }
        return "";
    }

    private void initComponents(String [] prefferedFontNames) {

        // A supplied styled document is shown in a JTextPaneNoWrap; otherwise a plain JTextArea is
        // used.
        if (styledDocument != null) {
            textArea = new JTextPaneNoWrap();
            textArea.setDocument(styledDocument);
        } else {
            textArea = new JTextArea();
        }

        // The row is the index of the root element holding the caret, and the column is the caret
        // offset minus that element's start. For the text "ab\ncd" with the caret at 4, the row
        // index is 1 and the start is 3, so the label reads row 2, column 2.
        textArea.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {

                Document doc = textArea.getDocument();
                Element root = doc.getDefaultRootElement();

                int dot = e.getDot();
                int line = root.getElementIndex(dot);
                int col = dot - root.getElement(line).getStartOffset();

                // The listener is added before the label is created further down, so caret changes
                // made while the text is filled below can arrive while the label is still null.
                if (lblInfoPosition != null)
                    lblInfoPosition.setText("ряд: " + (line + 1) + ", кол: " + (col + 1));
            }
        });

        // Arial is used when no preferred font exists on this system.
        String prefferedFontName = findFirstExistFont(prefferedFontNames);
        if (prefferedFontName.isEmpty())
            prefferedFontName = "Arial";
        
        // In styled mode with no text given, setText is skipped so the document's existing content
        // is kept.
        if (styledDocument == null || !bigString.isEmpty())
            textArea.setText( new String(bigString) );
        textArea.setCaretPosition(0);
        // Both text areas use the same 12-point plain font.
        textArea.setFont(new Font(prefferedFontName,Font.PLAIN,12));
        TextAreaMouseKeyListener mouseKeyListener = new TextAreaMouseKeyListener();
        textArea.addMouseListener(mouseKeyListener);
        textArea.addKeyListener(mouseKeyListener);
        if (readOnly)
            textArea.setEditable(false);
        else
            textArea.setEditable(true);
        
        textHelp = new JTextArea();
        textHelp.setFont(new Font(prefferedFontName,Font.PLAIN,12));
        textHelp.setBackground(new Color(0xFFFFDD));
        TextHelpMouseKeyListener helpMouseKeyListener = new TextHelpMouseKeyListener();
        textHelp.addMouseListener(helpMouseKeyListener);
        textHelp.addKeyListener(helpMouseKeyListener);
        textHelp.setEditable(false);
        
        // Vertical split with continuous layout, the main text on top and the helper text below.
        spliter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
        spliter.setDividerSize(10);
        spliter.setToolTipText("Допоміжна інформація");
        spliter.setTopComponent(new JScrollPane(textArea));
        // This initial helper pane is removed again by methods.setTextHelp("") further down.
        spliter.setBottomComponent(new JScrollPane(textHelp));
        spliter.setOneTouchExpandable(true);
                
        getContentPane().add(spliter, BorderLayout.CENTER);

        btnFullScreen = new JButton("На весь екран");
        btnFullScreen.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                restateFullScreen();
            }
        });
        
        freePanelTop = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        
        JPanel pnlTop = new JPanel(new BorderLayout());
        pnlTop.add(freePanelTop, BorderLayout.CENTER);
        JPanel pnlTopRight = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlTopRight.add(btnFullScreen);
        pnlTop.add(pnlTopRight, BorderLayout.EAST);
        
        getContentPane().add(pnlTop, BorderLayout.NORTH);

        // The dialog starts with the helper pane hidden until a caller sets helper text.
        methods.setTextHelp("");
        
        btnOk = new JButton("Підтвердити");
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Length is counted after trimming: with a minimum of 5, the text "  ab  " counts
                // as 2 and the dialog stays open.
                if (minimumSizeOfTextMustBe > 0 &&
                        methods.thisframe.textArea.getText().trim().length() < minimumSizeOfTextMustBe) {
                    JOptionPane.showMessageDialog(DlgEditBigString.this, "Мінімальна допустима кількість знаків: "+minimumSizeOfTextMustBe, "Увага!", JOptionPane.WARNING_MESSAGE, null);
                    return;
                }
                confirmClick = true;
                // Hiding lets a modal setVisible(true) return to the caller, which can then read
                // confirmClicked and the text.
                setVisible(false);
            }
        });
        // Read-only dialogs have nothing to confirm, so only the close button is shown.
        if (readOnly)
            btnOk.setVisible(false);

        if (readOnly)
            btnCancel = new JButton("Закрити");
        else
            btnCancel = new JButton("Відмінити");
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        JPanel pnlBottom = new JPanel(new BorderLayout());
        JPanel pnl1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnl1.add(btnOk);
        pnlBottom.add(UFrame.getPanelSpring(pnl1), BorderLayout.WEST);

        freePanelBottom = new JPanel(new FlowLayout(FlowLayout.CENTER));
        pnlBottom.add(UFrame.getPanelSpring(freePanelBottom), BorderLayout.CENTER);

        JPanel pnl2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnl2.add(btnCancel);
        pnlBottom.add(UFrame.getPanelSpring(pnl2), BorderLayout.EAST);

        // The vertical box stacks the button row above the status bar.
        JPanel pnlBottomBox = new JPanel();
        pnlBottomBox.setLayout(new BoxLayout(pnlBottomBox, BoxLayout.Y_AXIS));
        pnlBottomBox.add(pnlBottom);
        
        statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        statusPanel.setBorder(BorderFactory.createEtchedBorder());
        
        lblInfoPosition = new JLabel("ряд: 1, кол.: 1");
        if (readOnly)
            lblInfoPosition.setVisible(false);
        statusPanel.add(lblInfoPosition);
        lblInfoFind = new JLabel(" ");
        lblInfoFind.setForeground(Color.GRAY);
        statusPanel.add(lblInfoFind);

        pnlBottomBox.add(statusPanel);
        
        getContentPane().add(pnlBottomBox, BorderLayout.SOUTH);
        
        popupMenuArea = getPopupMenuArea();
        popupMenuHelp = getPopupMenuHelp();
        
        // The helper popup opens on a right-button click; its copy item is shown only when the
        // helper area has highlighted text.
        textHelp.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {

                if (e.getButton() == MouseEvent.BUTTON3){
                    miTextHelpCopyToClipboard.setVisible(!getSelectedText(textHelp).isEmpty());
                    popupMenuHelp.show(textHelp, e.getX(), e.getY());
                }

            }
        });
        
    }
    
    /**
     * Takes the document text of each highlight and keeps the last one; returns an empty string
     * for a null component or when nothing is highlighted. For "abcdefg" with 2 to 5 selected, the
     * result is "cde".
     */
    private String getSelectedText(JTextComponent textComp){
        if (textComp == null)
            return "";
        String selText = "";
        Highlighter.Highlight[] h = textComp.getHighlighter().getHighlights();
        for (int i = 0; i < h.length; i++) {
            selText = textComp.getText().substring(h[i].getStartOffset(), h[i].getEndOffset());
        }
        return selText;
    }

    /**
     * Returns an empty string when the clipboard has no string flavor, when reading it fails, or
     * when the read yields null.
     */
    private String getClipboardText(){
        String cbString = null;
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        try {
            Transferable t =  clipboard.getContents(null);
            if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) { 
                cbString = (String) t.getTransferData(DataFlavor.stringFlavor); 
            }
        } catch (UnsupportedFlavorException | IOException ex) {
            ex.printStackTrace();
        }
        if (cbString == null)
            cbString = "";
        return cbString;
    }
    
    private JPopupMenu getPopupMenuArea(){
            
        JPopupMenu popup = new JPopupMenu();

        miTextAreaCopyToClipboard = new JMenuItem("Копіювати");
        miTextAreaCopyToClipboard.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // The same string is passed as both contents and owner of the system clipboard.
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                StringSelection strSel = new StringSelection(getSelectedText(textArea));
                clipboard.setContents(strSel, strSel);
            }
        });
        popup.add(miTextAreaCopyToClipboard);
        
        miTextAreaCopyFromClipboard = new JMenuItem("Вставити");
        miTextAreaCopyFromClipboard.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                
                // Pasting inserts the clipboard text into the document at the caret, then moves
                // the caret just past the pasted part. For example, with the caret at 3 in
                // "abcdef" and "XY" on the clipboard,
                // the result is "abcXYdef" with the caret at 5. Any selection is ignored.
                String cbString = getClipboardText();
                if (!cbString.isEmpty()){
                    int pos = textArea.getCaretPosition();
                    try {
                        textArea.getDocument().insertString(pos, cbString, null);
                    } catch (BadLocationException ex) {
                        ex.printStackTrace();
                        return;
                    }
                    textArea.setCaretPosition(pos + cbString.length());
                }
                
            }
        });
        popup.add(miTextAreaCopyFromClipboard);
        
        // The keys in the label are handled by TextAreaMouseKeyListener; this item opens the same
        // search prompt.
        JMenuItem miFindString = new JMenuItem("Пошук строки вперед (F7, Ctrl + F), F3 - наступний");
        miFindString.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                showFind(textArea);
            }
        });
        popup.add(miFindString);
        
        popup.add(new JSeparator());
        
        JMenuItem miExportToFile = new JMenuItem("Записати у файл ...");
        miExportToFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                JFileChooser fc = new JFileChooser();
                fc.setDialogTitle("Запис файла");
                // Choose only files, not directories
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // The chooser opens in the directory of the last file any dialog saved or loaded.
                if (lastStoreReadFile != null)
                    fc.setCurrentDirectory(lastStoreReadFile.getParentFile());
                int res = fc.showSaveDialog(DlgEditBigString.this);
                if (res != JFileChooser.APPROVE_OPTION)
                    return;
                RandomAccessFile stream = null;
                try {
                    File file = fc.getSelectedFile();
                    // An existing file is overwritten only after the user confirms and the file
                    // has been deleted; declining or a failed delete returns without writing.
                    if (file.exists()){
                        if (JOptionPane.showConfirmDialog(DlgEditBigString.this,
                                "Файл " + file.getName() + " вже існує. Перезаписати його?",
                                "Увага!",
                                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                            return;
                        if (!file.delete()){
                            JOptionPane.showMessageDialog(DlgEditBigString.this,
                                    "Невдалося видалити файл '"+file.getCanonicalPath()+ "'",
                                    "Увага!",
                                    JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                    }
                    // The whole text is encoded into bytes with the file.encoding charset before
                    // the file is opened.
                    ByteArrayOutputStream barr = new ByteArrayOutputStream();
                    OutputStreamWriter osw = new OutputStreamWriter(barr, System.getProperty("file.encoding"));
                    osw.write(textArea.getText());
                    osw.close();
                    byte[] bytes = barr.toByteArray();
                    stream = new RandomAccessFile(file, "rw");
                    // Any earlier file was deleted above, so file.length() is 0 here and the bytes
                    // are written from the start.
                    stream.seek(file.length());
                    stream.write(bytes);
                    // Recorded only after the write succeeds, so a failed write keeps the previous
                    // directory for the chooser.
                    lastStoreReadFile = file;
                } catch (IOException e) {
                    e.printStackTrace();
                }finally{
                    if (stream != null){
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                
            }
        });
        popup.add(miExportToFile);
        
        // Loading from a file replaces the text, so it is offered only when the area is editable.
        if (!readOnly){
            JMenuItem miImportFromFile = new JMenuItem("Завантажити із файла ...");
            miImportFromFile.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    JFileChooser fc = new JFileChooser();
                    fc.setDialogTitle("Виберіть файл для завантаження");
                    // Choose only files, not directories
                    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    if (lastStoreReadFile != null)
                        fc.setCurrentDirectory(lastStoreReadFile.getParentFile());
                    int res = fc.showOpenDialog(DlgEditBigString.this);
                    if (res != JFileChooser.APPROVE_OPTION)
                        return;
                    StringBuffer fileContent = new StringBuffer(1024);
                    FileReader fr = null;
                    try {
                        File file = fc.getSelectedFile();
                        // FileReader uses the platform default charset; the file is read 1024
                        // characters at a time into the buffer.
                        fr = new FileReader(file);
                        char[] cbuf = new char[1024];
                        int readed = -1;
                        while ( (readed = fr.read(cbuf)) != -1){
                            fileContent.append(cbuf, 0, readed);
                        }
                        // Windows line ends become LF before the whole text is replaced; for
                        // example "a\r\nb" becomes "a\nb".
                        textArea.setText(fileContent.toString().replaceAll("\r\n", "\n"));
                        lastStoreReadFile = file;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }finally{
                        if (fr != null){
                            try {
                                fr.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            popup.add(miImportFromFile);            
        } // if (!readOnly)
        
        // Word wrap applies only to the plain JTextArea, so the cast below holds in this branch.
        if (styledDocument == null){
            cbmiWordWrap = new JCheckBoxMenuItem("Переносити слова");
            cbmiWordWrap.setSelected(((JTextArea)textArea).getLineWrap());
            cbmiWordWrap.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    methods.setLineWrap( cbmiWordWrap.isSelected() );
                }
            });
            popup.add(cbmiWordWrap);
        }
        
        popup.add(new JSeparator());
        
        // The label uses the editor value from when the menu is built; a later change to editor
        // alters the command that runs but not this label.
        JMenuItem miOpenOutViewer = new JMenuItem("Перегляд зовнішнім редактором "+UFile.extractFileName(editor));
        miOpenOutViewer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // An extension of "html" gives ".html", and an empty one gives ".txt".
                String fext = "txt";
                if (extentionFileDocument.length() > 0)
                    fext = extentionFileDocument;
                if (!fext.startsWith("."))
                    fext = "."+fext;
                
                File file = null;
                if (tempFilesDirectory == null){
                    try {
                        file = File.createTempFile("TEMP",fext);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        return;
                    }
                }else{
                    // The file is named inside tempFilesDirectory by UFile.getNextAttemptFileName,
                    // using the given pattern and the document extension.
                    file = new File( UFile.getNextAttemptFileName(tempFilesDirectory.getAbsolutePath() + "/????????" + fext) );
                }
    
                RandomAccessFile stream = null;
                try {
                    String text = textArea.getText();
                    // Line ends are normalised to CRLF by first dropping every CR and then
                    // expanding each LF; for example "a\r\nb\nc" becomes "a\r\nb\r\nc".
                    text = text.replaceAll("\\r", "");
                    text = text.replaceAll("\\n", "\r\n");
                    ByteArrayOutputStream barr = new ByteArrayOutputStream();
                    OutputStreamWriter osw = new OutputStreamWriter(barr, System.getProperty("file.encoding"));
                    osw.write(text);
                    osw.close();
                    byte[] bytes = barr.toByteArray();
                    stream = new RandomAccessFile(file, "rw");
                    stream.seek(file.length());
                    stream.write(bytes);
                    lastTempFileSaved = file;
                    // With no editor configured, the desktop's default application for the
                    // extension opens the file. Otherwise the absolute path is passed to the editor
                    // command as a single argument.
                    if (editor == null || editor.length() == 0)
                        Desktop.getDesktop().open(file);
                    else {
                        // The trailing "-" reserves a last slot that the next line fills with the
                        // file path. For the editor "notepad /A" the array is ["notepad", "/A",
                        // "-"], and the last element becomes the absolute path.
                        String[] cmd = (editor.trim() + " -").split("\\s+");
                        cmd[cmd.length - 1] = file.getAbsolutePath();
                        Runtime.getRuntime().exec(cmd);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }finally{
                    if (stream != null){
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        popup.add(miOpenOutViewer);
        
        if (!readOnly && lastTempFileSaved != null && lastTempFileSaved.exists()){
            JMenuItem miLoadLastOutViewer = new JMenuItem("Завантажити файл "+UFile.extractFileName(lastTempFileSaved.getAbsolutePath()));
            miLoadLastOutViewer.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    StringBuffer fileContent = new StringBuffer(1024);
                    FileReader fr = null;
                    try {
                        File file = lastTempFileSaved;
                        fr = new FileReader(file);
                        char[] cbuf = new char[1024];
                        int readed = -1;
                        while ( (readed = fr.read(cbuf)) != -1){
                            fileContent.append(cbuf, 0, readed);
                        }
                        textArea.setText(fileContent.toString().replaceAll("\r\n", "\n"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }finally{
                        if (fr != null){
                            try {
                                fr.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            popup.add(miLoadLastOutViewer);            
        }

        return popup;
    }
    
    /**
     * The helper area is never editable, so its popup offers only copy, search and saving to a
     * file.
     */
    private JPopupMenu getPopupMenuHelp(){
        JPopupMenu popup = new JPopupMenu();
        miTextHelpCopyToClipboard = new JMenuItem("Копіювати");
        miTextHelpCopyToClipboard.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                StringSelection strSel = new StringSelection(getSelectedText(textHelp));
                clipboard.setContents(strSel, strSel);
            }
        });
        popup.add(miTextHelpCopyToClipboard);
        JMenuItem miFindString = new JMenuItem("Пошук строки вперед (F7, Ctrl + F), F3 - наступний");
        miFindString.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                showFind(textHelp);
            }
        });
        popup.add(miFindString);
        
        popup.add(new JSeparator());
        
        JMenuItem miExportToFile = new JMenuItem("Записати у файл ...");
        miExportToFile.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                JFileChooser fc = new JFileChooser();
                fc.setDialogTitle("Запис файла");
                // Choose only files, not directories
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // Shares the static lastStoreReadFile with the main area's menu, so both choosers
                // start in the same directory.
                if (lastStoreReadFile != null)
                    fc.setCurrentDirectory(lastStoreReadFile.getParentFile());
                int res = fc.showSaveDialog(DlgEditBigString.this);
                if (res != JFileChooser.APPROVE_OPTION)
                    return;
                RandomAccessFile stream = null;
                try {
                    File file = fc.getSelectedFile();
                    if (file.exists()){
                        if (JOptionPane.showConfirmDialog(DlgEditBigString.this,
                                "Файл " + file.getName() + " вже існує. Перезаписати його?",
                                "Увага!",
                                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                            return;
                        if (!file.delete()){
                            JOptionPane.showMessageDialog(DlgEditBigString.this,
                                    "Невдала спроба видалити файл '"+file.getCanonicalPath()+ "'",
                                    "Увага!",
                                    JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                    }
                    ByteArrayOutputStream barr = new ByteArrayOutputStream();
                    OutputStreamWriter osw = new OutputStreamWriter(barr, System.getProperty("file.encoding"));
                    osw.write(textHelp.getText());
                    osw.close();
                    byte[] bytes = barr.toByteArray();
                    stream = new RandomAccessFile(file, "rw");
                    // Any earlier file was deleted above, so writing starts at offset 0.
                    stream.seek(file.length());
                    stream.write(bytes);
                    lastStoreReadFile = file;
                } catch (IOException e) {
                    e.printStackTrace();
                }finally{
                    if (stream != null){
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                
            }
        });
        popup.add(miExportToFile);
        
        return popup;
    }

    /**
     * A cancelled or empty input does nothing, and lastFind changes only when the search succeeds.
     */
    private void showFind(JTextComponent textComp){

        String s = JOptionPane.showInputDialog(this, "",
                "Введіть строку для пошуку", JOptionPane.QUESTION_MESSAGE);
        if (s == null || s.length() == 0)
            return;
        findStringForward(s, textComp);
        
    }
    
    /**
     * Searches case-insensitively from the caret to the end of the text and selects the first
     * match.
     */
    private void findStringForward(String s, JTextComponent textComp) {
        if (s == null || s.length() == 0)
            return;
        
        int curposition = textComp.getCaretPosition();
        
        // With the caret at the end, the remaining text is empty and the search reports not found.
        String forwardString = textComp.getText().substring( curposition );
        
        if (forwardString.length() == 0){
            lblInfoFind.setText("Не знайдено \""+s+"\"");
            return;
        }
        
        // The index is relative to the caret. For "Abc abc" with the caret at 0 and the search
        // "abc", it matches at 0 and selects 0 to 3; pressing F3 then searches " abc" from 3,
        // matches at 1, and selects 4 to 7.
        int index = forwardString.toUpperCase().indexOf(s.toUpperCase());
        
        if (index < 0){
            lblInfoFind.setText("Не знайдено \""+s+"\"");
            return;
        }
        
// Selection...
        textComp.setSelectionStart(curposition+index);
        // Setting the selection end leaves the caret at the end of the match, so the next search
        // starts after it.
        textComp.setSelectionEnd(curposition+index+s.length());

        // Stored only after a match, so F3 repeats the last string that was found.
        lastFind = s;
        lblInfoFind.setText("");

    }

}
