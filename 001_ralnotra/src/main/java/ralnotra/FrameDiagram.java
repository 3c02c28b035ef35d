/*
 * Declares an empty JFrame subclass that adds no members of its own.
 */
package ralnotra;

import javax.swing.JFrame;

public class FrameDiagram extends JFrame {
}
