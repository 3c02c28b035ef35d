package belravo;

import ralnotra.CstPanel;
import ralnotra.CstPanelContainerable;
import ralnotra.CstStyleFactory;
import ralnotra.FrameDiagram;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Window of a diagram: a CstPanel with the factory styles, without a database connection. It is
 * also the host of the diagrams made from a selection ("new diagram from selection"): each of them
 * opens in a window of its own. The frame is not shown by itself; a host may take the panel out
 * (getCstPanel) or call setVisible.
 */
public class MainJFrame extends FrameDiagram implements CstPanelContainerable {

    private final CstPanel cstPanel;

    public MainJFrame() {
        setTitle("Діаграма");
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(new Dimension(1000, 700));

        cstPanel = new CstPanel(CstStyleFactory.getListCstStyle(), CstStyleFactory.getDefaultStyle(), null);
        cstPanel.pcNewDiagramBySelected = this;
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(cstPanel, BorderLayout.CENTER);
    }

    public CstPanel getCstPanel() {
        return cstPanel;
    }

    @Override
    public void putNewCstPanel(CstPanel parentPanel, CstPanel newPanel) {
        if (newPanel == null) {
            return;
        }
        FrameDiagram frame = new FrameDiagram();
        frame.setTitle("Діаграма на основі виділених елементів");
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(newPanel, BorderLayout.CENTER);
        frame.setSize(getSize());
        JFrame parentFrame = parentPanel != null ? parentPanel.getFrameContainer() : null;
        if (parentFrame != null && parentFrame.isShowing()) {
            frame.setLocation(parentFrame.getX() + 30, parentFrame.getY() + 30);
        } else {
            frame.setLocationByPlatform(true);
        }
        frame.setVisible(true);
    }
}
