/*
 * A holder of public, mutable drawing settings with built-in defaults. GeoEdrPanel creates a
 * default instance when none is given and passes it to the scene and the GeoEdrObject; bgColor
 * also fills the GWindow background.
 */
package ralnotra.geoedr;

import java.awt.Color;

//Класс предоставляющий некоторые стилевые параметры
public class GeoEdrStyle {

	public boolean rotateSectorLabel = false;

	/**
	 * Color.decode parses these "#RRGGBB" strings when the object is created.
	 */
	public Color bgColor = Color.decode("#434343");
	public boolean useShortDateFormat = false;


	public Color   fontColorDate     = Color.decode("#DDDDDD");
	public Color   fontColorByDefault= Color.decode("#FFFFFF");
	public String  fontName          = "Arial";
	public int     fontMaxSize       = 20;

	public String  titleFontName     = "Arial Narrow";

	public Color   coreBgColor       = Color.decode("#33B471");

	public Color   ringColor         = Color.decode("#B93E3A");
	public int     ringLineWidth     = 2;

	public Color   sectorLineColor       = Color.decode("#B93E3A");
	public int     sectorLineWidth       = 2;
	public Color   sectorTitleColor      = Color.decode("#33B471");

	public Color selectionColor = Color.YELLOW;

}
