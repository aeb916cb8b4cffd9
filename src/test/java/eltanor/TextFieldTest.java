/*
 * Simulates a click and key presses on a one-line text field, checking that typing inserts at the
 * caret and that backspace and delete edit around it.
 */
package eltanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

public class TextFieldTest {

    @Test
    public void clickFocusesAndKeysEditOneLineAtTheCaret() {
        TextField field = new TextField("4444");
        Gui gui = new Gui(field);
        gui.click(field);
        assertTrue(field.isFocused());
        gui.key(KeyEvent.VK_END);
        // END puts the caret after the last 4, so this gives "444", then "4445".
        gui.key(KeyEvent.VK_BACK_SPACE, '\b', 0);
        gui.type("5");
        assertEquals("4445", field.getText());
        gui.key(KeyEvent.VK_HOME);
        gui.key(KeyEvent.VK_DELETE, (char) 127, 0);
        // Delete at HOME left "445"; RIGHT sets the caret to index 1, where x goes.
        gui.key(KeyEvent.VK_RIGHT);
        gui.type("x");
        assertEquals("4x45", field.getText());
        gui.key(KeyEvent.VK_LEFT);
        // Typing x left the caret at 2, so LEFT then backspace removes the leading 4.
        gui.key(KeyEvent.VK_BACK_SPACE);
        assertEquals("x45", field.getText());
        // control characters are no text
        gui.key(KeyEvent.VK_A, (char) 1, InputEvent.CTRL_DOWN_MASK);
        // nothing to delete past either end
        gui.key(KeyEvent.VK_END);
        gui.key(KeyEvent.VK_DELETE);
        gui.key(KeyEvent.VK_HOME);
        gui.key(KeyEvent.VK_BACK_SPACE);
        assertEquals("x45", field.getText());
    }
}
