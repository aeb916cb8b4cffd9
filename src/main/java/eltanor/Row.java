package eltanor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import eltanor.layout.InlineLayout;
import eltanor.layout.Layout;

/**
 * A <code>Row</code> is a line of a {@link Table}; a press selects it through the table.
 *
 * @see Table
 * @see Node
 */
public class Row extends Widget {

    private static final Layout layout = new InlineLayout(2, 4, 3, 4, 4);

    private boolean selected;

    /**
     * Creates an empty <code>Row</code>.
     */
    public Row() {
        setLayout(layout);
    }

    /**
     * Creates a <code>Row</code> with a <code>Text</code> showing the given string.
     *
     * @param text the text displayed by the row
     */
    public Row(String text) {
        setLayout(layout);
        add(new Text(text));
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets the selection state.
     *
     * @param selected the new state
     * @return <code>true</code> if the state changed
     */
    public boolean setSelected(boolean selected) {
        if (this.selected == selected)
            return false;
        this.selected = selected;
        repaint();
        return true;
    }

    /**
     * Override to return <code>false</code> for rows that can not be selected, such as headings.
     *
     * @return <code>true</code> if the row can be selected
     */
    public boolean isSelectable() {
        return true;
    }

    @Override
    protected void process(AWTEvent e) {
        // The parent must be a Table. Focus comes first so the selection paints as focused.
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isSelectable()) {
            Table table = (Table) getParent();
            table.requestFocus();
            table.select(this, (InputEvent) e);
        }
    }

    @Override
    protected void paint(Graphics2D g) {
        Table table = (Table) getParent();
        if (selected) {
            g.setColor(table.isFocused() ? new Color(0x3070A0) : Color.gray);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        // The lead is outlined while the table has focus.
        if (table.isLead(this)) {
            g.setColor(Color.darkGray);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
        // Left set for the children's text.
        g.setColor(selected ? Color.white : Color.black);
    }
}
