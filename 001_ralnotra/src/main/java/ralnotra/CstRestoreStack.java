/*
 * Keeps undo and redo history as XML snapshots of the whole scene. saveRestorePoint pushes a
 * snapshot and clears the redo stack. toBack and toForward move snapshots between the two stacks
 * and rebuild the panel's graph from the chosen one.
 */
package ralnotra;

import java.io.IOException;
import java.util.Stack;

public class CstRestoreStack {

    private CstPanel cstPanel;
    public Stack<String> backStack = new Stack<String>();
    public Stack<String> forwardStack = new Stack<String>();
    /**
     * Set to 0 by a new save and to 1 by toBack; toForward does not reset it.
     */
    public volatile int flagPos;
    /**
     * A negative value means no limit, 0 turns history off, and a positive value caps the size of
     * the back stack.
     */
    public volatile int limitSize = -1;

    public CstRestoreStack(CstPanel cstPanel) {
        this.cstPanel = cstPanel;
    }

    public boolean isEnable() {
        return limitSize != 0;
    }

    public boolean canBack() {
        return !backStack.isEmpty();
    }

    public boolean canForward() {
        // After toBack, the top of the forward stack is the snapshot now shown, so with flagPos at
        // 1 a redo needs a second entry.
        return !forwardStack.isEmpty() && (flagPos != 1 || (flagPos == 1 && forwardStack.size() > 1));
    }

    public String getRestorePoint() {
        String xmlData = "";
        try {
            if (cstPanel.data != null) {
                xmlData = CstDataToXml.storeToString(cstPanel.scene);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return xmlData;
    }

    public void saveRestorePoint(String xmlData) {
        if (limitSize != 0) {
            if (xmlData != null && !xmlData.isEmpty()) {
                forwardStack.clear();
                this.flagPos = 0;
                backStack.push(xmlData);
                boolean needGc = false;
                if (limitSize > 0) {
                    // Index 0 of the stack holds the oldest snapshot, so trimming drops the oldest
                    // first.
                    while (backStack.size() > limitSize) {
                        backStack.remove(0);
                        needGc = true;
                    }
                }
                {
                    final long MAC_FREE_MEMORY = Runtime.getRuntime().freeMemory();
                    // Drops one more old snapshot when less than 15 MB is free, or when free
                    // memory is less than five times this snapshot's length.
                    if (MAC_FREE_MEMORY < 15 * 1024 * 1024
                            || (MAC_FREE_MEMORY / xmlData.length()) < 5) {
                        if (backStack.size() > 0) {
                            backStack.remove(0);
                            needGc = true;
                        }
                    }
                }
                if (needGc) {
                    System.gc();
                }
            }
        }
    }

    public void saveRestorePointAuto() {
        saveRestorePoint(getRestorePoint());
    }

    public void toBack() {
        String xmlData = "";
        // Only the first undo in a row saves the current scene, so that it can be redone. Example:
        // back [A,B] while showing C; toBack shows B with forward [C,B], a second toBack shows A
        // with forward [C,B,A], and toForward moves A back and shows B.
        if (forwardStack.isEmpty()) {
            try {
                xmlData = CstDataToXml.storeToString(cstPanel.scene);
                forwardStack.push(xmlData);
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }
        }
        xmlData = backStack.pop();
        forwardStack.push(xmlData);
        this.flagPos = 1;
        cstPanel.buildGraph(xmlData, cstPanel.getPopupMenuProvider());
    }

    public void toForward() {
        String xmlData = forwardStack.pop();
        backStack.push(xmlData);
        if (flagPos == 1 && !forwardStack.isEmpty()) {
            xmlData = forwardStack.peek();
        }
        cstPanel.buildGraph(xmlData, cstPanel.getPopupMenuProvider());

    }
}
