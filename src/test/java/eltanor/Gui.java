package eltanor;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Test helper: a RootPane 840 by 540, driven by events posted to its component as a user's are.
 */
public class Gui {

    public final RootPane root;
    private final JComponent component;

    public Gui(Widget content) {
        root = new RootPane(content);
        component = root.getComponent();
        onEdt(() -> component.setBounds(0, 0, 840, 540));
    }

    /**
     * Runs on the event thread and waits; inside a modal dialog its loop runs this too.
     */
    public static void onEdt(Runnable runnable) {
        try {
            EventQueue.invokeAndWait(runnable);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts a mouse event at a point of the pane without waiting, since it may open a modal dialog.
     */
    public void mouse(int id, int x, int y, int modifiers) {
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(component, id,
                System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1));
    }

    public void click(Widget widget) {
        click(widget, 0);
    }

    /**
     * Posts a mouse event at the middle of the widget without waiting.
     */
    public void mouse(int id, Widget widget, int modifiers) {
        int x = widget.getWidth() / 2, y = widget.getHeight() / 2;
        for (Widget w = widget; w != null; w = w.getParent()) {
            x += w.getX();
            y += w.getY();
        }
        mouse(id, x, y, modifiers);
    }

    /**
     * Moves to the middle of the widget, presses and releases there, and waits for the events.
     */
    public void click(Widget widget, int modifiers) {
        mouse(MouseEvent.MOUSE_MOVED, widget, 0);
        mouse(MouseEvent.MOUSE_PRESSED, widget, modifiers);
        mouse(MouseEvent.MOUSE_RELEASED, widget, modifiers);
        onEdt(() -> {});
    }

    /**
     * A key press, and the typed character where there is one, to the focused widget.
     */
    public void key(int code, char c, int modifiers) {
        dispatch(new KeyEvent(component, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, c));
        if (c != KeyEvent.CHAR_UNDEFINED)
            dispatch(new KeyEvent(component, KeyEvent.KEY_TYPED, 0, modifiers, KeyEvent.VK_UNDEFINED, c));
    }

    public void key(int code) {
        key(code, KeyEvent.CHAR_UNDEFINED, 0);
    }

    public void type(String text) {
        for (char c : text.toCharArray())
            key(KeyEvent.VK_UNDEFINED, c, 0);
    }

    /**
     * Clicks a text field and types over its text.
     */
    public void retype(TextField field, String text) {
        click(field);
        key(KeyEvent.VK_END);
        for (int i = field.getText().length(); i > 0; i--)
            key(KeyEvent.VK_BACK_SPACE);
        type(text);
    }

    /**
     * Keys reach the pane's component only while its window has the focus, so they are handed to
     * the pane as the component would.
     */
    private void dispatch(AWTEvent event) {
        onEdt(() -> root.dispatch(event));
    }

    /**
     * The first widget of the type, depth first, that is the Text or holds a Text child of that
     * text; any widget of the type when text is null.
     */
    public static <T extends Widget> T find(Widget in, Class<T> type, String text) {
        if (type.isInstance(in) && (text == null || text.equals(textOf(in))))
            return type.cast(in);
        for (int i = 0; i < in.getWidgetCount(); i++) {
            T found = find(in.getWidget(i), type, text);
            if (found != null)
                return found;
        }
        return null;
    }

    private static String textOf(Widget widget) {
        if (widget instanceof Text)
            return ((Text) widget).getText();
        for (int i = 0; i < widget.getWidgetCount(); i++)
            if (widget.getWidget(i) instanceof Text)
                return ((Text) widget.getWidget(i)).getText();
        return null;
    }

    /**
     * The widget that follows the label, or the widget it ends, such as a check box, in its
     * container.
     */
    public static Widget after(Widget in, String label) {
        Widget labelled = find(in, Text.class, label);
        while (labelled.getIndex() == labelled.getParent().getWidgetCount() - 1)
            labelled = labelled.getParent();
        return labelled.getParent().getWidget(labelled.getIndex() + 1);
    }

    /**
     * The top widget of the pane, such as an open dialog.
     */
    public Widget top() {
        return root.getWidget(root.getWidgetCount() - 1);
    }
}
