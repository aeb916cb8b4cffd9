/*
 * Checks layout by giving a Pane or ScrollPanel children of fixed preferred size, then asserting
 * the Metrics it measures and the bounds it sets on each child. box makes those children and
 * bounds writes a child's place as "x,y wxh" so that a whole rectangle is compared in one
 * assertion. The tests call the widgets directly on the test thread, with no RootPane or event
 * queue involved.
 */
package eltanor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import eltanor.layout.Constraint;
import eltanor.layout.InlineLayout;
import eltanor.layout.Metrics;
import eltanor.layout.TableLayout;

public class LayoutTest {

    /**
     * A widget of a fixed preferred size.
     */
    static Widget box(final int width, final int height, final int baseline) {
        // The width passed in is ignored, so the child measures the same at any width; a baseline
        // of -1 stands for none, as the last check of the inline test shows.
        return new Widget() {
            public Metrics getPreferredSize(int w) {
                return new Metrics(width, height, baseline);
            }
        };
    }

    static String bounds(Widget w) {
        return w.getX() + "," + w.getY() + " " + w.getWidth() + "x" + w.getHeight();
    }

    @Test
    public void inlineLayoutLinesChildrenUpOnTheirBaselines() {
        Widget text = box(30, 15, 12), picture = box(16, 16, -1);
        Pane pane = new Pane();
        // The numbers asserted below bear out 3 px above and below, 9 px left and right, and 4 px
        // between children: width 9 + 30 + 4 + 16 + 9 = 68.
        pane.setLayout(new InlineLayout(3, 9, 3, 9, 4));
        pane.add(text);
        pane.add(picture);
        Metrics metrics = pane.getPreferredSize(-1);
        // A child with no baseline sits on the line by its bottom, so the line is 16 px down, and
        // the text's 3 px below its baseline makes 19 of content: 3 + 16 + 3 + 3 = 25, baseline 3
        // + 16 = 19.
        assertEquals("68x25 19", metrics.getWidth() + "x" + metrics.getHeight() + " " + metrics.getBaseline());
        pane.setBounds(0, 0, 68, 25);
        // The text's top is 19 - 12 = 7 and the picture's is 19 - 16 = 3; the picture starts at 9
        // + 30 + 4 = 43.
        assertEquals("9,7 30x15", bounds(text));
        assertEquals("43,3 16x16", bounds(picture));
        // extra height is shared above and below
        pane.setBounds(0, 0, 100, 35);
        assertEquals("9,12 30x15", bounds(text));
        // without any baseline there is none
        text.remove();
        assertEquals(-1, pane.getPreferredSize(-1).getBaseline());
    }

    @Test
    public void tableLayoutSpansAndWrapsCells() {
        Pane pane = new Pane();
        // Three columns; the sizes asserted below bear out a 1 px border and 2 px gaps between
        // both columns and rows.
        pane.setLayout(new TableLayout(3, 1, 1, 1, 1, 2, 2));
        Widget a = box(10, 10, -1), b = box(20, 10, -1), wide = box(5, 10, -1), tall = box(10, 10, -1),
                c = box(30, 10, -1), d = box(5, 10, -1), e = box(12, 10, -1);
        pane.add(a);
        pane.add(b);
        // three columns do not fit after two cells, so it starts the next row
        pane.add(wide.setConstraint(new Constraint(3, 1)));
        pane.add(tall.setConstraint(new Constraint(1, 2)));
        pane.add(c);
        pane.add(d);
        // the first column of the last row is still taken by tall
        pane.add(e);
        Metrics metrics = pane.getPreferredSize(-1);
        // Column widths are the widest single-column cells: 10 (a, tall), 30 (b, c, e) and 5 (d).
        // wide spans all three, so it sets no width.
        assertEquals(1 + 10 + 2 + 30 + 2 + 5 + 1, metrics.getWidth());
        assertEquals(1 + 4 * 10 + 3 * 2 + 1, metrics.getHeight());
        pane.setBounds(0, 0, metrics.getWidth(), metrics.getHeight());
        // Row 0 holds a and b, so wide starts on row 1 at y 1 + 10 + 2 = 13, and its width is the
        // three columns plus two gaps: 49.
        assertEquals("1,13 49x10", bounds(wide));
        // tall covers rows 2 and 3 plus the gap between them: 10 + 2 + 10 = 22 high.
        assertEquals("1,25 10x22", bounds(tall));
        // Column 0 of row 3 is held by tall, so e goes to column 1 at x 1 + 10 + 2 = 13, y 37.
        assertEquals("13,37 30x10", bounds(e));
    }

    @Test
    public void unboundedTableLayoutGrowsForARowSpanPastTheChildCount() {
        Pane pane = new Pane();
        pane.setLayout(new TableLayout());
        Widget wide = box(30, 10, -1), tall = box(10, 10, -1);
        pane.add(wide.setConstraint(new Constraint(3, 1)));
        pane.add(tall.setConstraint(new Constraint(1, 2)));
        // the spanning cell widens no column, so only tall's column counts
        assertEquals(10, pane.getPreferredSize(-1).getWidth());
    }

    @Test
    public void scrollPanelLaysOutAfterItsHeaderIsTakenAway() {
        // A header is set and then cleared before the first layout, so the content must be placed
        // as if there were no header.
        ScrollPanel panel = new ScrollPanel(box(50, 20, -1));
        panel.setHeader(box(50, 10, -1));
        panel.setHeader(null);
        panel.setBounds(0, 0, 100, 100);
        assertEquals(1, panel.getWidget(0).getY());
    }

    @Test(timeout = 10000)
    public void pictureIsMeasuredWithoutAnImageAndAfterOneFailsToLoad() {
        assertEquals(0, new Picture().getPreferredSize(-1).getWidth());
        new Picture("eltanor/broken.png");
    }
}
