/*
 * A multi-line Swing text area that re-checks its text on every key event, on setText, on
 * setRequired and on re-enabling, and shows the result through its background color and tool tip.
 * Each check runs onChangeTextField. That method asks the optional ITextFieldValidator first and
 * applies the required-field rule only after the validator accepts the text. isValidate reads the
 * outcome back from the background color, so it reflects the last check and the colors in force at
 * that time.
 */
package ralnotra.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextArea;

/**
 * TextArea element which increment interface of JTextArea element.
 * ValidateTextArea has additional feature to validate value by reason have is it empty 
 * and {@link ITextFieldValidator} properties 
 */
public class ValidateTextArea extends JTextArea {

    /**
     * Used by every instance built with a null font; the constructor reads it at construction, so
     * reassigning it affects only areas created afterwards.
     */
    public static Font defaultFont = new Font("Arial", Font.PLAIN, 12);

    private Color wrongColor = new Color(255,126,126);
    private Color normalColor = Color.WHITE;

    /**
     * May be null, in which case only the required-field rule decides validity.
     */
    private final ITextFieldValidator validator;
    private boolean required;

    private void onConstruct() {
        addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent ke) {
                onChangeTextField();
            }

            @Override
            public void keyPressed(KeyEvent ke) {
                onChangeTextField();
            }

            @Override
            public void keyReleased(KeyEvent ke) {

                // An Alt release is checked about 10 ms later from a newly started thread instead
                // of at once; every other key release is checked immediately.
                if (ke.getKeyCode() == KeyEvent.VK_ALT) {
                    new Thread(new Runnable() {

                        public void run() {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                            onChangeTextField();
                        }
                    }).start();
                } else {
                    onChangeTextField();
                }

            }
        });
        // Starting with the normal color makes isValidate return true before any check has run.
        setBackground(normalColor);
    }

    public ValidateTextArea(ITextFieldValidator validator, Font font) {
        if (font != null) {
            setFont(font);
        } else {
            setFont(defaultFont);
        }
        // The validator must be assigned before onConstruct installs the listeners, because they
        // call onChangeTextField, which reads it.
        this.validator = validator;
        setLineWrap(true);
        onConstruct();
    }

    public ValidateTextArea(ITextFieldValidator validator) {
        this(validator, null);
    }

    /**
     * A non-blank validator message wins: it marks the area wrong and becomes the tool tip. Only
     * when that message is blank does empty or whitespace-only text in a required area mark it
     * wrong. Otherwise the validator's optional success message is shown as the tool tip, or none
     * is, and the normal color is set.
     */
    private void onChangeTextField() {
        if (validator == null) {
            if (getText().trim().length() == 0 && isRequired()) {
                setToolTipText("Введіть дані");
                setBackground(wrongColor);
            } else {
                setToolTipText(null);
                setBackground(normalColor);
            }            
        } else {
            String validateMessage = validator.getValidateMessage(getText());
            if (validateMessage != null && validateMessage.trim().length() != 0) {
                setToolTipText(validateMessage);
                setBackground(wrongColor);
            } else {
                if (getText().trim().length() == 0 && isRequired()) {
                    setToolTipText("Введіть дані");
                    setBackground(wrongColor);
                    return;
                }
                String messageIfCorrect = validator.getMessageIfCorrect();
                if (messageIfCorrect != null && messageIfCorrect.trim().length() != 0) {
                    setToolTipText(messageIfCorrect);
                } else {
                    setToolTipText(null);
                }
                setBackground(normalColor);
            }
        }
    }

    /**
     * Get is textField's text correct
     *
     * @return true if text is nor wrong
     */
    public boolean isValidate() {
        // Validity is not stored but read from the background, so after setNormalColor this can
        // return false until the next check repaints the area.
        return getBackground().equals(normalColor);
    }

    /**
     * Get color which verifies that text in textField is wrong
     *
     * @return
     */
    public Color getWrongColor() {
        return wrongColor;
    }

    /**
     * Set color which verifies that text in textField is wrong
     *
     * @param wrongColor
     */
    public ValidateTextArea setWrongColor(Color wrongColor) {
        if (wrongColor != null) {
            this.wrongColor = wrongColor;
        }
        return this;
    }

    /**
     * Get color which verifies that text in textField is correct
     *
     * @return
     */
    public Color getNormalColor() {
        return normalColor;
    }

    /**
     * Set color which verifies that text in textField is correct
     *
     * @param normalColor
     */
    public ValidateTextArea setNormalColor(Color normalColor) {
        // Changes only the stored color; the current background keeps its old value until
        // onChangeTextField runs again.
        if(normalColor != null) this.normalColor = normalColor;
        return this;
    }

    @Override
    public void setBackground(Color c) {
        super.setBackground(c);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling clears the tool tip but keeps the current background, so isValidate still
        // reports the last result.
        if (enabled) {
            onChangeTextField();
        } else {
            setToolTipText(null);
        }
    }

    @Override
    public void setText(String s) {
        super.setText(s);
        onChangeTextField();
    }

    public boolean isRequired() {
        return required;
    }

    public ValidateTextArea setRequired(boolean required) {
        this.required = required;
        // Re-running the check at once updates the color and tool tip without waiting for a key
        // event.
        onChangeTextField();
        return this;
    }
}
