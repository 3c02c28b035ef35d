/*
 * Builds a tabbed Swing panel that shows GeoEdrData as an interactive diagram, a rotated table, or
 * both. The constructor copies the field list, prepares the data and picks a default index range
 * over data.listHistItem. It then builds the diagram tab: a GWindow canvas whose GeoEdrScene holds
 * one GeoEdrObject, a vertical date range slider, and a top bar with a save button and an info
 * text area. Moving the slider stores the new min/max indexes and gives the GeoEdrObject a fresh
 * range clone from getRangeData. Export and save buttons write files on a background thread and
 * open the result with the desktop's default application.
 */
package ralnotra.geoedr;

import ralnotra.geoedr.glib.graphics.GWindow;
import ralnotra.resfiles.ResFiles;
import ralnotra.util.LocalAppDataUserProperties;
import ralnotra.util.PoiExcel;
import ralnotra.util.RangeSlider;
import ralnotra.util.ReadOnlyKeyListener;
import ralnotra.util.UDateTime;
import ralnotra.util.UFile;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GeoEdrPanel extends JPanel {

	public static final boolean IS_CENTRIPETAL = false;
	/**
	 * With more than this many history items, the slider starts on indexes 0..3 only; with fewer,
	 * it starts on the whole list.
	 */
	public static final int COUNT_DEFAULT_RANGE_DATES = 4;

	/**
	 * Shared by every panel instance; the save button reads and writes its "storeDirectory" key,
	 * so the last folder used is offered again next time.
	 */
	public static final LocalAppDataUserProperties localProps =  new LocalAppDataUserProperties("geoedr");

	//Полный список полей для таблицы.
	private List<GeoEdrField> listFieldAllNoSorted = new ArrayList<GeoEdrField>();

	private GeoEdrData data;

	private GWindow gwindow;
	private GeoEdrScene scene;
	private GeoEdrObject geObject;
	/**
	 * Inclusive indexes into data.listHistItem. Both stay null when the list has fewer than two
	 * items, and getRangeData passes those nulls on to getClonAtRange unchanged.
	 */
	private Integer rangeDatesMinIndex; //это Index
	private Integer rangeDatesMaxIndex; //это Index

	private JTabbedPane tabbedPane;
	private JPanel panelDiagramContainer;
	private JPanel panelOfDiagram; //переключается за панелью tabbedPane

	private JTextArea textArea;

	/**
	 * A null geData is replaced by new GeoEdrData(null) and a null style by a default GeoEdrStyle.
	 * If both tabs are switched off, the diagram is forced on so the panel is never empty.
	 */
	public GeoEdrPanel(GeoEdrData geData, GeoEdrStyle geStyle, boolean showDiagram, boolean showTable) {

		this.data = geData != null ? geData : new GeoEdrData(null);
		GeoEdrData rangeData;
		if(geStyle==null){
			geStyle = new GeoEdrStyle();
		}
		if(!showDiagram && !showTable){
			showDiagram = true;
		}


		listFieldAllNoSorted.addAll(data.getListFieldAll());
		// Order matters: the default range, the slider labels and both tabs all read data after
		// this call.
		data.prepare(false); //важно - изначально обработанные данные
		initDefaultRangeDates(COUNT_DEFAULT_RANGE_DATES); //здесь это 4

		this.setLayout(new BorderLayout());
		tabbedPane = new JTabbedPane();
		add(tabbedPane, BorderLayout.CENTER);

		if (showDiagram) {
			//Создание сцены GScene, интерактивного окна для него (GWindow), объекта GeoEdrObject

			gwindow = new GWindow(geStyle.bgColor);
			// The same range clone goes to both the scene and the GeoEdrObject. Later slider moves
			// replace only the object's data, through geObject.setData, not the scene's.
			rangeData = getRangeData();

			scene = new GeoEdrScene(gwindow);
			scene.setGeoEdrPanel(this);
			scene.setData(rangeData);
			scene.setGeStyle(geStyle);
			geObject = new GeoEdrObject(rangeData, geStyle);
			scene.add(geObject);

			//Создание вкладки диаграммы
			panelDiagramContainer = new JPanel(new BorderLayout());
			// Must come after gwindow and geObject exist: the tab embeds the canvas, and the
			// slider's listener later calls geObject.setData.
			panelOfDiagram = getPanelOfDiagramTab(); //см.при переключении вкладки
			panelDiagramContainer.add(panelOfDiagram, BorderLayout.CENTER);

			tabbedPane.addTab(" \u0414\u0456\u0430\u0433\u0440\u0430\u043c\u0430 ", panelDiagramContainer);

			// Adding a listener does not fire for the tab that is already selected, so
			// onChangeSelectedTab is also called directly once below.
			tabbedPane.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					onChangeSelectedTab();
				}
			});
			//устанавливаем "видимым" "panelOfDiagram", если она выбрана
			onChangeSelectedTab();

		}

		if (showTable) {
			// The table tab is built from the unsorted full field list copied at the start,
			// together with the prepared data.
			tabbedPane.addTab(" \u0422\u0430\u0431\u043b\u0438\u0447\u043d\u0438\u0439 \u0432\u0438\u0433\u043b\u044f\u0434 ", getPanelOfTableTurnTab(listFieldAllNoSorted));
		}

		if (gwindow != null) {
			// Interaction starts only once both tabs are in place; the scene, which implements
			// GInteraction, is the handler passed in.
			gwindow.startInteraction(scene);
		}

	}

	//устанавливает видимым панель "panelOfDiagram", если соответствующая вкладка
	//выбрана в tabbedPane
	private void onChangeSelectedTab() {
		// panelOfDiagram is null when only the table was built, so nothing happens then. Otherwise
		// the diagram panel, canvas included, is hidden whenever another tab is selected.
		if (panelOfDiagram != null) {
			panelOfDiagram.setVisible(
				tabbedPane.getSelectedComponent().equals(panelDiagramContainer));
		}
	}

	private JPanel getPanelOfDiagramTab() { //см.при переключении вкладки

		// Slider on the left, save/info bar on top, and the canvas in the center when a window
		// exists.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getRangeSliderOfDates(), BorderLayout.WEST);

		panel.add(getTopPanelOfDiagramTab(), BorderLayout.NORTH);
		if (gwindow != null) {
			panel.add(gwindow.getCanvas(), BorderLayout.CENTER);
		}

		return panel;
	}

	/**
	 * Builds a flat table: every history item becomes a row in geTableAids.list, and the rows are
	 * sorted before the table is told its data changed.
	 */
	private JPanel getPanelOfTableTab(List<GeoEdrField> listField) {

		JPanel panel = new JPanel(new BorderLayout());

		JPanel topPanel = new JPanel(new BorderLayout());

		JPanel leftTopPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		leftTopPanel.setPreferredSize(new Dimension(100, 36));
		final JButton buttonPrint = new JButton(ResFiles.getImageIcon("file_xls.gif"));
		buttonPrint.setToolTipText(" \u0415\u043a\u0441\u043f\u043e\u0440\u0442 \u0432 Excel ");
		leftTopPanel.add(buttonPrint);
		topPanel.add(leftTopPanel, BorderLayout.WEST);

		panel.add(topPanel, BorderLayout.NORTH);

		final TableAidsGeoEdr geTableAids = new TableAidsGeoEdr(listField);
		geTableAids.init();

		geTableAids.list.addAll(data.listHistItem);
		geTableAids.dataSort();


		buttonPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// The button stays disabled while the worker thread writes the file; the finally
				// block re-enables it even when writing fails.
				buttonPrint.setEnabled(false);
		new Thread(new Runnable() { public void run() {


				try {

					PoiExcel xls = geTableAids.getPoiExcel();

					// A temp file with the prefix "Report" and the extension given by the PoiExcel
					// object is written, then opened in the default application.
					File file = File.createTempFile("Report", xls.getFileExtention());
					xls.writeToFile(file);
					Desktop.getDesktop().open(file);

				} catch (IOException ex) {
					// On an IOException the stack trace is printed; nothing else is shown to the
					// user.
					ex.printStackTrace();
				}finally{
					buttonPrint.setEnabled(true);
				}
		} }).start();
			}
		});

		geTableAids.fireTableDataChanged();


		JScrollPane jScrollPane = new JScrollPane();
		jScrollPane.setViewportView(geTableAids.table);
		panel.add(jScrollPane, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * The rotated table model receives the whole data object as well as the field list, not just
	 * the history items.
	 */
	private JPanel getPanelOfTableTurnTab(List<GeoEdrField> listField) { //повернутая таблица

		JPanel panel = new JPanel(new BorderLayout());

		JPanel topPanel = new JPanel(new BorderLayout());

		JPanel leftTopPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		leftTopPanel.setPreferredSize(new Dimension(100, 36));
		final JButton buttonPrint = new JButton(ResFiles.getImageIcon("file_xls.gif"));
		buttonPrint.setToolTipText(" \u0415\u043a\u0441\u043f\u043e\u0440\u0442 \u0432 Excel ");
		leftTopPanel.add(buttonPrint);
		topPanel.add(leftTopPanel, BorderLayout.WEST);

		panel.add(topPanel, BorderLayout.NORTH);

		final TableAidsTurnGeoEdr geTableAidsTurn = new TableAidsTurnGeoEdr(listField, data);
		geTableAidsTurn.init();



		buttonPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				buttonPrint.setEnabled(false);
		new Thread(new Runnable() { public void run() {


				try {

					PoiExcel xls = geTableAidsTurn.getPoiExcel();

					File file = File.createTempFile("Report", xls.getFileExtention());
					xls.writeToFile(file);
					Desktop.getDesktop().open(file);

				} catch (IOException ex) {
					ex.printStackTrace();
				}finally{
					buttonPrint.setEnabled(true);
				}
		} }).start();
			}
		});

		// Structure is refreshed before the data, so the JTable rebuilds its columns from the
		// model before it reloads the rows.
		geTableAidsTurn.fireTableStructureChanged();
		geTableAidsTurn.fireTableDataChanged();

		JScrollPane jScrollPane = new JScrollPane();
		jScrollPane.setViewportView(geTableAidsTurn.table);
		panel.add(jScrollPane, BorderLayout.CENTER);

		return panel;
	}

	/**
	 * Top bar of the diagram tab: the PNG save button on the left and the info text area, filled
	 * through setInfoText, in the center.
	 */
	private JPanel getTopPanelOfDiagramTab() {
		JPanel topPanel = new JPanel(new BorderLayout());

		JPanel leftTopPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		leftTopPanel.setPreferredSize(new Dimension(100, 36));
		final JButton buttonPrint = new JButton(ResFiles.getImageIcon("save2.gif"));
		buttonPrint.setToolTipText(" \u0417\u0431\u0435\u0440\u0435\u0433\u0442\u0438 \u0443 \u0444\u0430\u0439\u043b");

		buttonPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				String defaultFileName = "GeoEdr";
				// The default name is "GeoEdr" plus the identifier of the item with the latest
				// date; when findOfLastDateInList returns null it stays "GeoEdr".
				GeoEdrHistItemBase histItem = GeoEdrHistItemBase.findOfLastDateInList(data.listHistItem);
				if(histItem != null){
					defaultFileName += histItem.getUnmutableIdentifier();
				}


				// Falls back to the user's home directory when no folder has been remembered yet.
				String defDir = localProps.getProperty("storeDirectory", System.getProperty("user.home"));
				final File fileToStore = UFile.getFileToStoreFromDialog(
						SwingUtilities.getWindowAncestor(GeoEdrPanel.this),
						"\u0417\u0431\u0435\u0440\u0435\u0436\u0435\u043d\u043d\u044f \u0443 \u0444\u0430\u0439\u043b",
						defDir, defaultFileName, "png");

				// A null file ends the action before the button is disabled or any thread starts.
				if(fileToStore == null) return;

				buttonPrint.setEnabled(false);
		new Thread(new Runnable() { public void run() {


				try {

					// Saves the scene's window as a PNG, then stores the file's folder as the next
					// default, then opens the file. If saving throws, the folder is not
					// remembered.
					scene.getWindow().saveAsPng(fileToStore);

					localProps.setProperty("storeDirectory", fileToStore.getParentFile().getPath());

					Desktop.getDesktop().open(fileToStore);

				} catch (IOException ex) {
					ex.printStackTrace();
				}finally{
					buttonPrint.setEnabled(true);
				}
		} }).start();
			}
		});

		leftTopPanel.add(buttonPrint);
		textArea = new JTextArea();
		textArea.setFont(new Font("Arial", Font.PLAIN, 12));
		// Uses the tooltip background colour so the text box looks like a tooltip.
		textArea.setBackground(UIManager.getColor("ToolTip.background"));
		textArea.addKeyListener(new ReadOnlyKeyListener());

		JScrollPane jScrollPane = new JScrollPane();
		jScrollPane.setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane.setViewportView(textArea);
		// A height of 36 matches the button panel on the left.
		jScrollPane.setPreferredSize(new Dimension(100, 36));

		topPanel.add(jScrollPane, BorderLayout.CENTER);

		topPanel.add(leftTopPanel, BorderLayout.WEST);

		return topPanel;
	}

	/**
	 * Example: 10 items with defCount 4 give indexes 0..3; 3 items give 0..2; 0 or 1 item leaves
	 * both indexes null.
	 */
	private void initDefaultRangeDates(int defCount) {
		rangeDatesMinIndex = null;
		rangeDatesMaxIndex = null;

		if (data.listHistItem == null
				|| data.listHistItem.size() <= 1)
			return;

		if (data.listHistItem.size() <= defCount) {
			rangeDatesMinIndex = 0;
			rangeDatesMaxIndex = data.listHistItem.size() - 1;

		} else {

			rangeDatesMinIndex = 0;
			rangeDatesMaxIndex = defCount-1;
		}
	}

	private RangeSlider getRangeSliderOfDates() {
		RangeSlider rangeSlider = null;
		// The subclass that adds date popups is used only when there are at least two dates to
		// range over.
		if(data.listHistItem.size() > 1) {
			rangeSlider = new RangeSlider() {
				private GeoEdrSliderPopupListener popupHandler;
				public void updateUI() {
					// updateUI runs again on each look-and-feel change. Removing the old handler
					// first keeps just one popup handler attached, because components keep every
					// listener added to them.
					removeMouseMotionListener(popupHandler); //Components keep track of all of their listeners.
					removeMouseListener(popupHandler);
					removeMouseWheelListener(popupHandler);
					super.updateUI();
					popupHandler = new GeoEdrSliderPopupListener();
					addMouseMotionListener(popupHandler);
					addMouseListener(popupHandler);
					addMouseWheelListener(popupHandler);
				}
			};
		} else {
			rangeSlider = new RangeSlider();
		}

		// One label per history index, showing its start date as dd.MM.yyyy.
		// GeoEdrSliderPopupListener looks up these same entries by the slider value.
		Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
		if (!data.listHistItem.isEmpty()) {

			int i = 0;
			for (GeoEdrHistItemBase geHistItem: data.listHistItem) {
				labels.put(i++,
					new JLabel(UDateTime.toString(geHistItem.getStartDate(), "dd.MM.yyyy")));
			}

		} else {
			// With no items, a single blank label under key -1 keeps the label table from being
			// empty.
			labels.put(-1, new JLabel(""));
		}

		rangeSlider.setLabelTable(labels);

		rangeSlider.setOrientation(JSlider.VERTICAL);
		rangeSlider.setInverted(true);

		rangeSlider.setMinimum(0);
		// One item gives a maximum of 0; an empty list gives -1.
		rangeSlider.setMaximum(data.listHistItem.size()-1);

		// Null indexes fall back to the full range, from 0 to the last index.
		rangeSlider.setValue(rangeDatesMinIndex != null ? rangeDatesMinIndex : 0);
		rangeSlider.setUpperValue(rangeDatesMaxIndex != null ?
			rangeDatesMaxIndex : data.listHistItem.size()-1);

		if(data.listHistItem.size() <= 1){
			rangeSlider.setMinRange(0); // При min=0 - работает
		}else{
			rangeSlider.setMinRange(1);
		}
		rangeSlider.setMajorTickSpacing(1);
		rangeSlider.setMinorTickSpacing(1);
		rangeSlider.setPaintTicks(true);
		rangeSlider.setPaintLabels(true);

		// The width is fixed at 100 while the height keeps the slider's own preferred value.
		rangeSlider.setPreferredSize(new Dimension(100, rangeSlider.getPreferredSize().height));

		//====== Изменения данных ========
		rangeSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				RangeSlider slider = (RangeSlider) e.getSource();

				int newMinIndex = slider.getValue();
				int newMaxIndex = slider.getUpperValue();

				//Проверка: если не изменялось положение слайдеров, то изменять нечего
				if(rangeDatesMinIndex != null && rangeDatesMaxIndex != null &&
						rangeDatesMinIndex == newMinIndex &&
						 rangeDatesMaxIndex == newMaxIndex) {
					return;
				}

				rangeDatesMinIndex = newMinIndex;
				rangeDatesMaxIndex = newMaxIndex;
				// Each real change builds a new clone for the new index pair and hands it to the
				// diagram object.
				geObject.setData(getRangeData());
			}
		});


		return rangeSlider;
	}

	public GeoEdrData getRangeData() {
		// When the list has fewer than two items, both indexes passed here are null.
		GeoEdrData rangeData = data.getClonAtRange(rangeDatesMinIndex, rangeDatesMaxIndex);
		return rangeData;
	}

	/**
	 * textArea is created only with the diagram tab's top bar, so this needs the diagram to have
	 * been built. Null becomes empty text, and the caret goes back to 0 so the view shows the
	 * start.
	 */
	public void setInfoText(String infoText) {
		if (infoText == null) {
			infoText = "";
		}

		textArea.setText(infoText);
		textArea.setCaretPosition(0);
	}
}
