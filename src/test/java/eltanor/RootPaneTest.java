/*
 * Tests how a RootPane sends mouse and key events to widgets, moves the focus, and handles modal
 * dialogs, popups, menus, painting and tool tips. Each test starts with two Recorders, a and b,
 * side by side in a Pane inside a Gui. A Recorder writes down each event it gets, together with
 * the position or key code, so one list comparison checks both order and coordinates. Gui.mouse
 * posts events without waiting, so the local mouse helper, and several tests, then run an empty
 * task on the event thread to make sure the posted events have been handled before they assert.
 */
package eltanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import eltanor.event.Listener;
import eltanor.layout.Metrics;

public class RootPaneTest {

    /**
     * A 100 by 50 widget that records what it is sent.
     */
    static class Recorder extends Widget {
        final List<String> events = new ArrayList<String>();

        public Metrics getPreferredSize(int width) {
            return new Metrics(100, 50);
        }

        /**
         * Lets a press move the focus here, which the mouse test checks through isFocused and the
         * focus-gained entry.
         */
        protected boolean isFocusable() {
            return true;
        }

        /**
         * Every event that reaches the widget is recorded, including focus events, which carry
         * neither a position nor a key code.
         */
        protected void process(AWTEvent e) {
            String s = String.valueOf(e.getID());
            if (e instanceof MouseEvent)
                s += "@" + ((MouseEvent) e).getX() + "," + ((MouseEvent) e).getY();
            if (e instanceof KeyEvent)
                s += ":" + ((KeyEvent) e).getKeyCode();
            events.add(s);
            // Only a press takes the focus. A move or release leaves it where it is.
            if (e.getID() == MouseEvent.MOUSE_PRESSED)
                requestFocus();
        }
    }

    private final Recorder a = new Recorder(), b = new Recorder();
    private final Pane pane = new Pane();
    private final Gui gui;

    public RootPaneTest() {
        pane.add(a);
        pane.add(b);
        gui = new Gui(pane);
    }

    /**
     * At a point whose y is from the top of a and b.
     */
    private void mouse(int id, int x, int y) {
        // Gui.mouse takes points in the pane's coordinates, so a.getY() is added to turn a y
        // measured from the top of the recorders into one.
        gui.mouse(id, x, a.getY() + y, 0);
        // Gui.mouse does not wait, so this empty task on the event thread returns only after the
        // posted event has been handled.
        Gui.onEdt(() -> {});
    }

    @Test
    public void mouseGoesToTheWidgetUnderItInItsOwnCoordinates() {
        // b stands right of a, after the 4 px gap
        assertEquals(104, b.getX());
        mouse(MouseEvent.MOUSE_MOVED, 10, 20);
        mouse(MouseEvent.MOUSE_MOVED, 110, 20);
        // a gets entered then moved at its own 10,20. The move to x 110 gives a an exit at 110,20
        // and gives b an enter and a move at 110 - 104 = 6.
        assertEquals("[504@10,20, 503@10,20, 505@110,20]", a.events.toString());
        assertEquals("[504@6,20, 503@6,20]", b.events.toString());
        assertSame(b, gui.root.getMouseInside());

        mouse(MouseEvent.MOUSE_PRESSED, 110, 20);
        assertSame(b, gui.root.getMousePressed());
        assertTrue(b.isFocused());
        assertTrue(b.events.contains("1004"));
        mouse(MouseEvent.MOUSE_RELEASED, 110, 20);
        assertNull(gui.root.getMousePressed());
        assertEquals("502@6,20", b.events.get(b.events.size() - 1));

        mouse(MouseEvent.MOUSE_EXITED, -1, 20);
        assertNull(gui.root.getMouseInside());
        // b still gets the exit in its own coordinates: -1 - 104 = -105.
        assertEquals("505@-105,20", b.events.get(b.events.size() - 1));
    }

    @Test
    public void dragAndReleaseGoToThePressedWidgetAndDragEventsToTheOneUnder() {
        mouse(MouseEvent.MOUSE_MOVED, 110, 20);
        mouse(MouseEvent.MOUSE_PRESSED, 110, 20);
        b.events.clear();
        mouse(MouseEvent.MOUSE_DRAGGED, 10, 20);
        mouse(MouseEvent.MOUSE_DRAGGED, 11, 20);
        // The pressed widget b keeps receiving the drags in its own coordinates (10 - 104 = -94,
        // 11 - 104 = -93), after an exit. a, under the pointer, gets its own events in its own
        // coordinates.
        assertEquals("[505@-94,20, 506@-94,20, 506@-93,20]", b.events.toString());
        assertEquals("[508@10,20, 510@11,20]", a.events.toString());
        // During the drag no widget counts as the one the mouse is inside.
        assertNull(gui.root.getMouseInside());
        mouse(MouseEvent.MOUSE_RELEASED, 11, 20);
        // Only on release does a become the widget the mouse is inside, getting an enter at the
        // release point. b still gets the release.
        assertEquals("[508@10,20, 510@11,20, 504@11,20, 511@11,20]", a.events.toString());
        assertEquals("502@-93,20", b.events.get(b.events.size() - 1));
        assertSame(a, gui.root.getMouseInside());
    }

    @Test
    public void keysGoToTheFocusedWidgetAndFocusMovesWithEvents() {
        gui.key(KeyEvent.VK_A);
        // Nothing has the focus yet, so the key reaches no widget.
        assertTrue(a.events.isEmpty());
        Gui.onEdt(() -> a.requestFocus());
        gui.key(KeyEvent.VK_A);
        Gui.onEdt(() -> b.requestFocus());
        // a logs focus gained, then the key press with VK_A's code 65, then focus lost when b
        // takes the focus.
        assertEquals("[1004, 401:65, 1005]", a.events.toString());
        assertSame(b, gui.root.getFocused());
        // a widget taken out of the tree gets no more keys
        Gui.onEdt(() -> b.remove());
        b.events.clear();
        gui.key(KeyEvent.VK_A);
        assertTrue(b.events.isEmpty());
    }

    @Test
    public void arrowKeysOnATabbedPaneWithNoTabSelected() {
        TabbedPane tabs = new TabbedPane();
        Widget one = new Recorder(), two = new Recorder();
        Gui.onEdt(() -> {
            TabbedPane.Tab first = tabs.addTab("one", one);
            tabs.addTab("two", two);
            // Removing the only selected tab leaves the pane with two tabs and none selected,
            // which is the case the arrow keys must cope with.
            first.remove();
            pane.add(tabs);
            tabs.requestFocus();
        });
        gui.key(KeyEvent.VK_LEFT);
        // Left from no selection selects nothing, so two's content is not put into the pane.
        assertNull(two.getParent());
        gui.key(KeyEvent.VK_RIGHT);
        // Right from no selection selects tab two, which puts its content under the tabbed pane.
        assertSame(tabs, two.getParent());
    }

    /**
     * The dialog pumps the events itself while the button's listener waits in showModal.
     */
    public static class Opener {
        final Button ok = new Button("OK");
        final DialogPane dialog = new DialogPane(new Text("Sure?"), ok);
        final Button open = new Button("Open");
        Widget invoker = open;
        boolean returned;

        public void open() {
            // showModal does not return until the dialog leaves the tree. In the meantime the
            // Gui's event-thread calls run inside the dialog's own loop, so the test can keep
            // clicking.
            dialog.showModal(invoker);
            returned = true;
        }

        public void close() {
            dialog.remove();
        }

        public void closeWithInvoker() {
            // The invoker goes before the dialog, so showModal must still return when the widget
            // it was opened from has already left.
            invoker.remove();
            close();
        }
    }

    @Test
    public void modalDialogTakesEveryPointUntilItCloses() {
        Opener opener = new Opener();
        opener.open.addActionListener(new Listener(opener, "open"));
        opener.ok.addActionListener(new Listener(opener, "close"));
        pane.add(opener.open);
        gui.click(opener.open);
        assertSame(opener.dialog, gui.top());
        // Opening the dialog moves the focus to its button.
        assertTrue(opener.ok.isFocused());
        // below the button, inside the root
        assertEquals(opener.open.getY() + opener.open.getHeight(), opener.dialog.getY());
        a.events.clear();
        gui.click(a);
        // The press outside the dialog is taken by it, so a underneath records nothing, not even a
        // move.
        assertTrue(a.events.isEmpty());
        // The open listener is still blocked in showModal.
        assertFalse(opener.returned);
        gui.click(opener.ok);
        assertTrue(opener.returned);
        assertNull(opener.dialog.getParent());
        // When the dialog closes, the focus goes back to the button that opened it.
        assertTrue(opener.open.isFocused());
        gui.click(a);
        assertFalse(a.events.isEmpty());
    }

    @Test
    public void modalDialogReturnsWhenItsInvokerLeavesWithIt() {
        Opener opener = new Opener();
        opener.open.addActionListener(new Listener(opener, "open"));
        opener.ok.addActionListener(new Listener(opener, "closeWithInvoker"));
        pane.add(opener.open);
        gui.click(opener.open);
        gui.click(opener.ok);
        assertTrue(opener.returned);
    }

    public static class Counter {
        int count;

        public void count() {
            count++;
        }
    }

    @Test
    public void pressOutsideAnOpenPopupClosesItAndItsItemsRespond() {
        ComboBox combo = new ComboBox("Choose");
        MenuItem item = new MenuItem("One");
        Counter counter = new Counter();
        item.addActionListener(new Listener(counter, "count"));
        combo.getPopup().add(item);
        pane.add(combo);
        gui.click(combo);
        assertSame(combo.getPopup(), gui.top());
        gui.click(a);
        // A press outside the open popup closes it, and the same press still reaches a, which
        // takes the focus.
        assertNull(combo.getPopup().getParent());
        assertTrue(a.isFocused());

        gui.click(combo);
        gui.click(item);
        assertEquals(1, counter.count);
        // Firing an item also closes its popup.
        assertNull(combo.getPopup().getParent());
    }

    @Test
    public void menuOpensOnPressAndAnItemFiresOnADraggedRelease() {
        MenuBar bar = new MenuBar();
        Menu menu = new Menu("File");
        MenuItem item = new MenuItem("Quit");
        Counter counter = new Counter();
        item.addActionListener(new Listener(counter, "count"));
        menu.getPopup().add(item);
        bar.add(menu);
        pane.add(bar);
        // Runs an empty task so that events already queued are handled before the bar's position
        // is read.
        Gui.onEdt(() -> {});
        // mouse adds a.getY(), so it is subtracted here to make the point 5 px into the menu and
        // half-way down it.
        int x = bar.getX() + menu.getX() + 5, y = bar.getY() - a.getY() + menu.getHeight() / 2;
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        assertSame(menu.getPopup(), gui.top());
        int ix = menu.getPopup().getX() + item.getX() + 5, iy = menu.getPopup().getY() - a.getY() + item.getY() + 5;
        // The button is still held, so this drag, not a click, is what highlights the item. The
        // release then fires it.
        mouse(MouseEvent.MOUSE_DRAGGED, ix, iy);
        assertTrue(item.isSelected());
        mouse(MouseEvent.MOUSE_RELEASED, ix, iy);
        assertEquals(1, counter.count);
        assertNull(menu.getPopup().getParent());
        // After firing, the popup is gone and the bar has no menu selected.
        assertNull(bar.getSelected());
    }

    /**
     * An open menu of the bar, holding the items.
     */
    private Menu openMenu(MenuItem... items) {
        MenuBar bar = new MenuBar();
        Menu menu = new Menu("Menu");
        for (MenuItem item : items)
            menu.getPopup().add(item);
        bar.add(menu);
        pane.add(bar);
        // A click on the menu opens its popup, so the items can then be clicked or dragged over.
        gui.click(menu);
        return menu;
    }

    @Test
    public void modalDialogOpenedFromAMenuItemClosesWithOkAndTheMenuAfterIt() {
        MenuItem item = new MenuItem("About");
        Opener opener = new Opener();
        // The dialog is opened from inside the item's action, with the item as its invoker.
        opener.invoker = item;
        item.addActionListener(new Listener(opener, "open"));
        opener.ok.addActionListener(new Listener(opener, "close"));
        Menu menu = openMenu(item);
        gui.click(item);
        assertSame(opener.dialog, gui.top());
        gui.click(opener.ok);
        assertTrue(opener.returned);
        assertNull(opener.dialog.getParent());
        // Closing the dialog also closes the menu whose item opened it.
        assertNull(menu.getPopup().getParent());
    }

    @Test
    public void draggingBackOntoThePressedItemHighlightsIt() {
        MenuItem cut = new MenuItem("Cut"), copy = new MenuItem("Copy");
        openMenu(cut, copy);
        gui.mouse(MouseEvent.MOUSE_MOVED, cut, 0);
        gui.mouse(MouseEvent.MOUSE_PRESSED, cut, 0);
        // the queue would merge two drags in a row
        gui.mouse(MouseEvent.MOUSE_DRAGGED, copy, 0);
        // Checked on the event thread, so it runs after the first drag is handled and before the
        // second drag is posted.
        Gui.onEdt(() -> assertTrue(copy.isSelected()));
        gui.mouse(MouseEvent.MOUSE_DRAGGED, cut, 0);
        Gui.onEdt(() -> {});
        assertTrue(cut.isSelected());
        assertFalse(copy.isSelected());
    }

    @Test
    public void everyChildStartsPaintingWithItsParentsColor() {
        List<Color> colors = new ArrayList<Color>();
        pane.add(new Recorder() {
            // The first child leaves white in its graphics.
            protected void paint(Graphics2D g) {
                g.setColor(Color.white);
            }
        });
        pane.add(new Recorder() {
            protected void paint(Graphics2D g) {
                // The second child records the color it starts with, to show whether the first
                // child's white was carried over.
                colors.add(g.getColor());
            }
        });
        // Paints the whole tree into an image the size of the Gui's pane, on the event thread.
        Gui.onEdt(() -> gui.root.paintImpl(new BufferedImage(840, 540, BufferedImage.TYPE_INT_RGB).createGraphics()));
        assertEquals(Color.black, colors.get(0));
    }

    @Test
    public void toolTipShowsWhereThePointerRests() throws Exception {
        Recorder tipped = new Recorder() {
            protected ToolTip getToolTip() {
                return new ToolTip("Tip");
            }
        };
        pane.add(tipped);
        mouse(MouseEvent.MOUSE_MOVED, tipped.getX() + 5, 5);
        // Holds the pointer still for 1.2 s, then flushes the queue so that a tip shown after the
        // rest is in place before the check.
        Thread.sleep(1200);
        Gui.onEdt(() -> {});
        assertTrue(gui.top() instanceof ToolTip);
        // Moving to 1,1 of the pane, away from tipped, takes the tip away.
        mouse(MouseEvent.MOUSE_MOVED, 1, -a.getY() + 1);
        assertFalse(gui.top() instanceof ToolTip);
    }
}
