/*
 * Callback contract for receiving a newly created panel together with its parent panel.
 */
package ralnotra;

public interface CstPanelContainerable {

    void putNewCstPanel(CstPanel parentPanel, CstPanel newPanel);
}
