/*
 * Tests a Table's row selection and its lead row, driven by clicks and keys through a Gui. The
 * table holds six rows, and row 3 is a heading that cannot be selected, so ranges and key moves
 * must skip it. A selection listener counts its calls in changes, and selected() writes the
 * indexes of the selected rows one after another, so "1245" means rows 1, 2, 4 and 5. The last
 * test puts a tree of Nodes into the table and checks that expanding a node inserts its sub nodes
 * as rows right after it.
 */
package eltanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.Test;

import eltanor.event.Listener;

public class TableTest {

    private final Table table = new Table();
    private final Row[] rows = new Row[6];
    private final Gui gui;
    private int changes;

    public TableTest() {
        for (int i = 0; i < rows.length; i++)
            table.add(rows[i] = i == 3 ? new Row("heading") {
                public boolean isSelectable() {
                    return false;
                }
            } : new Row("row " + i));
        // Each selection change calls changed, which adds one to changes.
        table.addSelectionListener(new Listener(this, "changed"));
        gui = new Gui(table);
    }

    public void changed() {
        changes++;
    }

    private String selected() {
        StringBuilder s = new StringBuilder();
        // Indexes are single digits here, so the string reads without separators.
        for (Row row : table.getSelectedRows())
            s.append(row.getIndex());
        return s.toString();
    }

    @Test
    public void clickSelectsOneRowAndFocusesTheTable() {
        gui.click(rows[1]);
        assertEquals("1", selected());
        assertTrue(table.isFocused());
        assertTrue(table.isLead(rows[1]));
        gui.click(rows[2]);
        assertEquals("2", selected());
        // One change per new row selected. Focusing the table does not count.
        assertEquals(2, changes);
        // the same click again changes nothing
        gui.click(rows[2]);
        assertEquals(2, changes);
        // a heading takes no selection
        gui.click(rows[3]);
        assertEquals("2", selected());
    }

    @Test
    public void shiftAndControlClicksMakeRangesAndToggle() {
        gui.click(rows[1]);
        gui.click(rows[5], InputEvent.SHIFT_DOWN_MASK);
        // Shift extends from the anchor, row 1, to row 5, leaving out the heading: "1245".
        assertEquals("1245", selected());
        // the anchor stays at 1
        gui.click(rows[2], InputEvent.SHIFT_DOWN_MASK);
        assertEquals("12", selected());
        gui.click(rows[4], InputEvent.CTRL_DOWN_MASK);
        // Control adds row 4 and keeps the rest.
        assertEquals("124", selected());
        gui.click(rows[1], InputEvent.CTRL_DOWN_MASK);
        // Control on a selected row takes it out.
        assertEquals("24", selected());
        // a range after a control click starts from its row
        gui.click(rows[0], InputEvent.SHIFT_DOWN_MASK);
        // The control click on row 1 made it the anchor, so the range runs from 1 to 0 and
        // replaces the other rows.
        assertEquals("01", selected());
    }

    @Test
    public void singleModeKeepsOneRowAndControlClearsIt() {
        table.setSelectionMode(Table.SINGLE);
        gui.click(rows[1]);
        gui.click(rows[4], InputEvent.SHIFT_DOWN_MASK);
        // In single mode shift selects only the clicked row.
        assertEquals("4", selected());
        // Control on the selected row leaves none selected.
        gui.click(rows[4], InputEvent.CTRL_DOWN_MASK);
        assertEquals("", selected());
        table.setSelectionMode(Table.NONE);
        gui.click(rows[2]);
        assertEquals("", selected());
        // With selection off, a click still moves the lead to the row.
        assertTrue(table.isLead(rows[2]));
    }

    @Test
    public void keysAndShiftWithoutALeadStartAtTheFirstRow() {
        Gui.onEdt(() -> table.requestFocus());
        gui.key(KeyEvent.VK_UP);
        // With no lead row, Up selects nothing.
        assertEquals("", selected());
        gui.key(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_DOWN_MASK);
        // With no lead row, shift plus Down starts from the first row.
        assertEquals("0", selected());
    }

    @Test
    public void removingAListenerThatWasNeverAddedKeepsTheOthers() {
        // This Listener is a new object that was never added, and removing it must leave the added
        // one counting.
        table.removeSelectionListener(new Listener(this, "changed"));
        gui.click(rows[1]);
        assertEquals(1, changes);
    }

    @Test
    public void keysMoveTheLeadOverSelectableRows() {
        gui.click(rows[2]);
        gui.key(KeyEvent.VK_DOWN);
        // Down from row 2 passes over the heading at 3 and lands on 4.
        assertEquals("4", selected());
        gui.key(KeyEvent.VK_UP);
        assertEquals("2", selected());
        gui.key(KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_DOWN_MASK);
        // Shift plus End selects from the anchor, row 2, to the last row, leaving out the heading.
        assertEquals("245", selected());
        gui.key(KeyEvent.VK_HOME);
        assertEquals("0", selected());
        gui.key(KeyEvent.VK_UP);
        // Up on the first row stays put.
        assertEquals("0", selected());
        assertFalse(rows[5].isSelected());
    }

    @Test
    public void nodeExpandsWithItsSubNodesAfterIt() {
        Node parent = new Node("parent");
        Node child = new Node("child"), grandchild = new Node("grandchild");
        child.addNode(grandchild);
        parent.addNode(child);
        // Added at index 0, so while it is collapsed the parent comes before the six rows.
        Gui.onEdt(() -> table.add(parent, 0));
        parent.setExpanded(true);
        child.setExpanded(true);
        // Expanding puts each sub node right after its parent: the parent is 0, the child 1 and
        // the grandchild 2.
        assertEquals(2, grandchild.getIndex());
        gui.click(parent);
        gui.key(KeyEvent.VK_DOWN);
        assertTrue(child.isSelected());
        parent.setExpanded(false);
        // Collapsing the parent takes out the child and the grandchild, even though the child is
        // still expanded: six rows plus the parent make 7.
        assertEquals(rows.length + 1, table.getWidgetCount());
        // a sub node removed while expanded leaves the table, and the emptied node is collapsed
        parent.setExpanded(true);
        parent.removeNode(child);
        assertEquals(rows.length + 1, table.getWidgetCount());
        assertFalse(parent.isExpanded());
    }
}
