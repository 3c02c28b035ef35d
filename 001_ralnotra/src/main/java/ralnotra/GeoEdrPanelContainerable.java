/*
 * Declares a single callback that takes a new GeoEdrPanel along with the CstPanel it came from.
 */
package ralnotra;

import ralnotra.geoedr.GeoEdrPanel;

public interface GeoEdrPanelContainerable {

    void putNewGeoEdrPanel(GeoEdrPanel panel, CstPanel fromCstPanel);
}
