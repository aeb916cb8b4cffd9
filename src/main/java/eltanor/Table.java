package eltanor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import eltanor.event.Listener;
import eltanor.layout.Layout;
import eltanor.layout.RowLayout;

/**
 * A <code>Table</code> is a vertical collection of {@link Row}s. In a table you can also select rows on interaction.
 *
 * @see Row
 * @see Node
 */
public class Table extends Widget {

    /**
     * Row layout shared by all tables.
     */
    private static final Layout layout = new RowLayout();

    /**
     * Table selection modes
     *
     */
    public static final int NONE = 0;
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    /**
     * Creates a new <code>Table</code>.
     */
    public Table() {
        // All tables share one RowLayout instance. New tables start in MULTIPLE mode.
        setLayout(layout);
        selectionMode = MULTIPLE;
    }

    /*
   * Selection modes, listeners ...
   */
    private int selectionMode;

    /**
     * Sets the selection mode of the table.
     *
     * @param mode NONE = 0 | SINGLE = 1 | MULTIPLE = 2
     */
    public void setSelectionMode(int mode) {
        // The value is stored unchecked. Rows that are already selected stay selected, even when
        // switching to SINGLE or NONE.
        if (selectionMode != mode)
            selectionMode = mode;
    }

    /**
     * Returns the selection mode of the table.
     *
     * @return NONE = 0 | SINGLE = 1 | MULTIPLE = 2
     */
    public int getSelectionMode() {
        return selectionMode;
    }

    /**
     * Gets the selected row in the table. To select a row programmatically see {@link #select(Row)}.
     *
     * @return the selected row or <code>null</code>
     */
    public Row getSelectedRow() {
        // Assumes every child is a Row. Returns the first selected row in child order.
        for (int i = 0, count = getWidgetCount(); i < count; i++) {
            Row row = (Row) getWidget(i);
            if (row.isSelected())
                return row;
        }
        return null;
    }

    /**
     * Gets the selected {@link Row}s in the table. To select rows programmatically see {@link #select(Row)}.
     *
     * @return the selected rows
     */
    public List<Row> getSelectedRows() {
        // Returns a new list in child order. It is empty, never null, when nothing is selected.
        List<Row> list = new ArrayList<Row>();
        for (int i = 0, count = getWidgetCount(); i < count; i++) {
            Row row = (Row) getWidget(i);
            if (row.isSelected())
                list.add(row);
        }
        return list;
    }

    private Listener selectionListener;

    /**
     * Adds a selection listener.
     *
     * @param listener the <code>Listener</code> that gets called when the selection changes
     */
    public void addSelectionListener(Listener listener) {
        selectionListener = Listener.add(selectionListener, listener);
    }

    /**
     * Removes a selection listener.
     *
     * @param listener the <code>Listener</code> to remove
     */
    public void removeSelectionListener(Listener listener) {
        selectionListener = Listener.remove(selectionListener, listener);
    }

    /**
     * Selects the specified row.
     *
     * @param row the {@link Row} to be selected
     */
    public void select(Row row) {
        // A null event takes the plain branch of select: only this row stays selected and the
        // anchor is cleared. In NONE mode only the lead moves.
        select(row, null);
    }

    /*
   * Lead and anchor. Interaction.
   */
    private transient Row lead, anchor;

    // selection when mouse or keyboard interaction
    void select(Row lead, InputEvent e) {
        // Tracks whether any row changed, so listeners fire at most once per call.
        boolean selected = false;
        if (selectionMode == NONE) {
            // NONE changes no row. The lead still moves so keyboard navigation works.
            anchor = null;
        } else if (e != null && e.isShiftDown() && selectionMode != SINGLE) {
            // The anchor stays fixed across successive shift selections. The first one anchors at
            // the previous lead, or at this row when there is none.
            if (anchor == null)
                anchor = this.lead != null ? this.lead : lead;
            boolean set = false;
            for (int i = 0, count = getWidgetCount(); i < count; i++) {
                Row row = getSelectableRowAt(i);
                if (row == null)
                    continue;
                // The call comes before "|| selected" so short-circuiting never skips it. Rows
                // from anchor to lead, inclusive, get selected and all others are cleared. With
                // anchor 1 and lead 4, rows 1 to 4 are selected and 0 and 5 are cleared. When
                // anchor equals lead, both toggles cancel and only that row is set.
                selected = row.setSelected(set || row == anchor || row == lead) || selected;
                if (row == anchor)
                    set = !set;
                if (row == lead)
                    set = !set;
            }
        } else if (e != null && e.isControlDown() && selectionMode == MULTIPLE) {
            // Toggles only the lead and leaves other rows as they are. Clearing the anchor makes
            // the next shift range start from this lead.
            if (lead.isSelectable())
                selected = lead.setSelected(!lead.isSelected());
            anchor = null;
        } else if (e != null && e.isControlDown() && lead.isSelected()) {
            for (int i = 0, count = getWidgetCount(); i < count; i++) {
                Row row = getSelectableRowAt(i);
                if (row == null)
                    continue;
                selected = row.setSelected(false) || selected;
            }
            anchor = null;
        } else {
            // A plain click, a plain key or a null event selects exactly the lead and clears all
            // other selectable rows.
            for (int i = 0, count = getWidgetCount(); i < count; i++) {
                Row row = getSelectableRowAt(i);
                if (row == null)
                    continue;
                selected = row.setSelected(row == lead) || selected;
            }
            anchor = null;
        }
        // Old and new lead are repainted because isLead changes how each is drawn.
        if (this.lead != lead) {
            if (this.lead != null) {
                this.lead.repaint();
            }
            if (lead != null) {
                lead.repaint();
            }
            this.lead = lead;
        }
        if (selected)
            Listener.invoke(selectionListener);
    }

    /**
     * Returns null for children that are not Rows and for non-selectable rows. Callers skip those.
     */
    private Row getSelectableRowAt(int i) {
        Widget widget = getWidget(i);
        if (widget instanceof Row) {
            Row row = (Row) widget;
            if (row.isSelectable())
                return row;
        }
        return null;
    }

    boolean isLead(Row row) {
        // The lead only counts while the table has focus, so the lead marker disappears on focus
        // loss.
        return lead == row && isFocused();
    }

    /*
   * Paint & events
   */
    @Override
    protected void paint(Graphics2D g) {
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Black is left as the color the children start from.
        g.setColor(Color.black);
    }

    @Override
    protected boolean isFocusable() {
        // Focusable so the table receives the key events handled in process.
        return true;
    }

    @Override
    protected void process(AWTEvent e) {
        switch (e.getID()) {
            case KeyEvent.KEY_PRESSED:
                KeyEvent k = (KeyEvent) e;
                int keyCode = k.getKeyCode();
                if (keyCode == KeyEvent.VK_RIGHT) {
                    // expands a collapsed node
                    if (lead instanceof Node) {
                        Node node = (Node) lead;
                        if (!node.isExpanded())
                            node.setExpanded(true);
                    }
                } else if (keyCode == KeyEvent.VK_HOME) {
                    // Passing the key event on keeps its modifiers, so shift+Home extends the
                    // range from the anchor.
                    for (int i = 0, count = getWidgetCount(); i < count; i++) {
                        Row row = getSelectableRowAt(i);
                        if (row != null) {
                            select(row, k);
                            break;
                        }
                    }
                } else if (keyCode == KeyEvent.VK_UP) {
                    // Starts from the lead's index, or above the first row without a lead.
                    // Non-selectable rows are stepped over, and nothing happens at the top.
                    for (int i = (lead != null ? lead.getIndex() : -1) - 1; i >= 0; i--) {
                        Row row = getSelectableRowAt(i);
                        if (row != null) {
                            select(row, k);
                            break;
                        }
                    }
                } else if (keyCode == KeyEvent.VK_DOWN) {
                    // Same as Up in the other direction. Nothing happens past the last row.
                    for (int i = (lead != null ? lead.getIndex() : -1) + 1, count = getWidgetCount(); i < count; i++) {
                        Row row = getSelectableRowAt(i);
                        if (row != null) {
                            select(row, k);
                            break;
                        }
                    }
                } else if (keyCode == KeyEvent.VK_END) {
                    for (int i = getWidgetCount() - 1; i >= 0; i--) {
                        Row row = getSelectableRowAt(i);
                        if (row != null) {
                            select(row, k);
                            break;
                        }
                    }
                }
                break;
            case FocusEvent.FOCUS_GAINED:
            case FocusEvent.FOCUS_LOST:
                // The lead's look depends on focus (see isLead), so it is repainted on both focus
                // changes.
                if (lead != null) lead.repaint();
                break;
        }
    }
}
