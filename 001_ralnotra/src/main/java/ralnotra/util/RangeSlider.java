/*
 * A JSlider with two thumbs. The model's value is the lower end and value + extent is the upper
 * end. setValue and setUpperValue clamp every change so the ends stay at least minRange apart and
 * inside the model's range. The nested UI class paints a second thumb and a coloured band between
 * the thumbs. Its mouse listener decides which thumb a press grabs and routes drags to setValue or
 * setUpperValue. Each thumb layout also writes both thumb centres into the public points.
 */
package ralnotra.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Повзунок з двома бігунками, що задають діапазон: нижнє значення - getValue(), верхнє -
 * getUpperValue() (value + extent моделі). Відстань між ними не менша за minRange. Центри бігунків
 * у координатах повзунка доступні в pointOfLowerValue та pointOfUpperValue.
 */
public class RangeSlider extends JSlider {

    /**
     * Each layout replaces these fields with new Point objects, so a reference saved earlier does
     * not follow later moves.
     */
    public Point pointOfLowerValue = new Point(0, 0);
    public Point pointOfUpperValue = new Point(0, 0);

    /**
     * Smallest allowed gap between the lower and upper value; setMinRange keeps it non-negative.
     */
    private int minRange = 0;

    public RangeSlider() {
        super();
    }

    @Override
    public void updateUI() {
        // The JSlider constructor calls updateUI, so even the first UI installed is RangeSliderUI;
        // any later look-and-feel change installs it again in place of the standard slider UI.
        setUI(new RangeSliderUI(this));
        updateLabelUIs();
    }

    public void setMinRange(int minRange) {
        // Re-applying the current upper value forces the existing range to respect the new gap.
        this.minRange = Math.max(0, minRange);
        // поточний діапазон приводиться до нового обмеження
        setUpperValue(getUpperValue());
    }

    public int getMinRange() {
        return minRange;
    }

    /**
     * Нижнє значення; верхнє лишається на місці, нижнє не підходить до нього ближче за minRange.
     */
    @Override
    public void setValue(int value) {
        int oldValue = getValue();
        // Returning early when nothing changes avoids a model update and the change event it would
        // fire.
        if (oldValue == value) return;
        int upper = oldValue + getExtent();
        // The upper end stays fixed and only the lower end moves. With min 0, value 20, extent 30
        // (upper 50) and minRange 10, setValue(45) is clamped to 40 and the extent becomes 10;
        // setValue(-5) gives 0 with extent 50.
        int newValue = Math.max(getMinimum(), Math.min(value, upper - minRange));
        int newExtent = Math.max(0, upper - newValue);
        // Value and extent are set in one model call so listeners never see a state where only one
        // of them has changed.
        getModel().setRangeProperties(newValue, newExtent, getMinimum(), getMaximum(), getValueIsAdjusting());
    }

    public int getUpperValue() {
        return getValue() + getExtent();
    }

    public void setUpperValue(int value) {
        int lower = getValue();
        // Example with max 100, lower 20 and minRange 10: setUpperValue(25) gives extent 10 (upper
        // 30); setUpperValue(150) gives 130, and the next line caps it at 80 (upper 100). With
        // lower 95, the gap can only reach 5.
        int newExtent = Math.max(Math.min(minRange, getMaximum() - lower), value - lower);
        newExtent = Math.max(0, Math.min(newExtent, getMaximum() - lower));
        setExtent(newExtent);
    }

    /**
     * Оформлення з двома бігунками на основі BasicSliderUI.
     */
    private static class RangeSliderUI extends BasicSliderUI {

        /**
         * A typed reference is kept because the inherited slider field is a plain JSlider, which
         * has no getUpperValue.
         */
        private final RangeSlider rangeSlider;
        /**
         * Created again in installUI before the superclass sets up the slider, so the thumb
         * overrides it triggers write into a fresh rectangle.
         */
        private Rectangle upperThumbRect = new Rectangle();
        /**
         * Remembers which thumb was pressed last; mousePressed uses it to decide which thumb wins
         * when the two overlap.
         */
        private boolean upperThumbSelected;

        RangeSliderUI(RangeSlider slider) {
            super(slider);
            this.rangeSlider = slider;
        }

        @Override
        public void installUI(JComponent c) {
            upperThumbRect = new Rectangle();
            super.installUI(c);
        }

        @Override
        protected TrackListener createTrackListener(JSlider slider) {
            // The replacement listener decides which of the two thumbs a press grabs.
            return new RangeTrackListener();
        }

        @Override
        protected ChangeListener createChangeListener(JSlider slider) {
            // Any model change, including a change of extent alone, moves both thumbs and
            // repaints.
            return new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    calculateThumbLocation();
                    RangeSliderUI.this.slider.repaint();
                }
            };
        }

        @Override
        protected void calculateThumbSize() {
            super.calculateThumbSize();
            // The upper thumb always has the same size as the lower one.
            upperThumbRect.setSize(thumbRect.width, thumbRect.height);
        }

        @Override
        protected void calculateThumbLocation() {
            super.calculateThumbLocation();
            int upperValue = rangeSlider.getUpperValue();
            if (slider.getOrientation() == JSlider.HORIZONTAL) {
                // On the main axis the upper thumb is centred on the upper value's position; on
                // the cross axis it lines up with the track.
                int upperPosition = xPositionForValue(upperValue);
                upperThumbRect.x = upperPosition - (upperThumbRect.width / 2);
                upperThumbRect.y = trackRect.y;
            } else {
                int upperPosition = yPositionForValue(upperValue);
                upperThumbRect.x = trackRect.x;
                upperThumbRect.y = upperPosition - (upperThumbRect.height / 2);
            }
            rangeSlider.pointOfLowerValue = new Point((int) thumbRect.getCenterX(), (int) thumbRect.getCenterY());
            rangeSlider.pointOfUpperValue = new Point((int) upperThumbRect.getCenterX(), (int) upperThumbRect.getCenterY());
        }

        @Override
        public void paintTrack(Graphics g) {
            super.paintTrack(g);
            // смуга між бігунками
            Color old = g.getColor();
            // A 4-pixel band in a fixed blue joins the two thumb centres, centred across the
            // track.
            g.setColor(new Color(70, 130, 200));
            if (slider.getOrientation() == JSlider.HORIZONTAL) {
                int x1 = (int) Math.min(thumbRect.getCenterX(), upperThumbRect.getCenterX());
                int x2 = (int) Math.max(thumbRect.getCenterX(), upperThumbRect.getCenterX());
                int cy = trackRect.y + trackRect.height / 2;
                g.fillRect(x1, cy - 2, x2 - x1, 4);
            } else {
                int y1 = (int) Math.min(thumbRect.getCenterY(), upperThumbRect.getCenterY());
                int y2 = (int) Math.max(thumbRect.getCenterY(), upperThumbRect.getCenterY());
                int cx = trackRect.x + trackRect.width / 2;
                g.fillRect(cx - 2, y1, 4, y2 - y1);
            }
            g.setColor(old);
        }

        @Override
        public void paint(Graphics g, JComponent c) {
            super.paint(g, c);
            // super.paint has already drawn the lower thumb. thumbRect is swapped for a moment so
            // the inherited paintThumb draws the upper one, and finally puts it back so layout and
            // hit tests keep using the lower rectangle.
            Rectangle lowerThumbRect = thumbRect;
            thumbRect = upperThumbRect;
            try {
                paintThumb(g);
            } finally {
                thumbRect = lowerThumbRect;
            }
        }

        private class RangeTrackListener extends TrackListener {

            private boolean lowerDragging;
            private boolean upperDragging;

            @Override
            public void mousePressed(MouseEvent e) {
                if (!slider.isEnabled()) return;
                currentMouseX = e.getX();
                currentMouseY = e.getY();
                if (slider.isRequestFocusEnabled()) slider.requestFocus();

                boolean lowerPressed = false;
                boolean upperPressed = false;
                // при накладанні бігунків перевага тому, що був вибраний останнім
                if (upperThumbSelected || slider.getMinimum() == slider.getValue()) {
                    if (upperThumbRect.contains(currentMouseX, currentMouseY)) upperPressed = true;
                    else if (thumbRect.contains(currentMouseX, currentMouseY)) lowerPressed = true;
                } else {
                    if (thumbRect.contains(currentMouseX, currentMouseY)) lowerPressed = true;
                    else if (upperThumbRect.contains(currentMouseX, currentMouseY)) upperPressed = true;
                }

                boolean vertical = slider.getOrientation() == JSlider.VERTICAL;
                if (lowerPressed) {
                    // offset is the distance from the press to the thumb's left or top edge, so
                    // the thumb keeps the same grab point while it is dragged.
                    offset = vertical ? currentMouseY - thumbRect.y : currentMouseX - thumbRect.x;
                    upperThumbSelected = false;
                    lowerDragging = true;
                    return;
                }
                // A press outside both thumbs leaves both drag flags false, so the drag that
                // follows changes nothing.
                lowerDragging = false;
                if (upperPressed) {
                    offset = vertical ? currentMouseY - upperThumbRect.y : currentMouseX - upperThumbRect.x;
                    upperThumbSelected = true;
                    upperDragging = true;
                    return;
                }
                upperDragging = false;
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                lowerDragging = false;
                upperDragging = false;
                // Turning adjusting off lets listeners that skip intermediate events react to the
                // final range.
                slider.setValueIsAdjusting(false);
                slider.repaint();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (!slider.isEnabled()) return;
                currentMouseX = e.getX();
                currentMouseY = e.getY();
                boolean vertical = slider.getOrientation() == JSlider.VERTICAL;
                if (lowerDragging) {
                    slider.setValueIsAdjusting(true);
                    // Subtracting offset gives the thumb's new edge, and adding half its size
                    // gives its centre, which is the point the position-to-value mapping expects;
                    // setValue then clamps the result.
                    int value = vertical
                            ? valueForYPosition(currentMouseY - offset + thumbRect.height / 2)
                            : valueForXPosition(currentMouseX - offset + thumbRect.width / 2);
                    slider.setValue(value);
                } else if (upperDragging) {
                    slider.setValueIsAdjusting(true);
                    int value = vertical
                            ? valueForYPosition(currentMouseY - offset + upperThumbRect.height / 2)
                            : valueForXPosition(currentMouseX - offset + upperThumbRect.width / 2);
                    // setUpperValue applies the minRange gap and the maximum.
                    rangeSlider.setUpperValue(value);
                }
            }

            @Override
            public boolean shouldScroll(int direction) {
                // Pressing the track never starts the slider's repeated stepping toward the mouse.
                return false;
            }
        }
    }
}
