/*
 * A date picker field: it shows the date as formatted text and, on mouse press, opens a calendar
 * popup built by the inner DateChoice class. The popup keeps its own Calendar, steps months
 * through the arrows in its title row, and on a day press calls the outer setDate and removes
 * itself. setDate swaps the child text and fires the selection listeners only when the date really
 * changes. The choice field blocks a second popup while one is open and is cleared by the
 * POPUP_CLOSED event.
 */
package eltanor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import eltanor.event.Listener;
import eltanor.layout.InlineLayout;
import eltanor.layout.Layout;
import eltanor.layout.Metrics;

public class DateField extends Widget {
    
    private static final Layout layout
        = new InlineLayout(3, 6, 3, 16, 4);
    /**
     * Null means no date is set.
     */
    private Date date;
    private Listener selectionListener;
    
    /**
     * The open popup, or null; non-null stops repeated presses from opening another.
     */
    private transient DateChoice choice;
    
    public DateField() {
        setLayout(layout);
        // Eight blank characters give the empty field some width before a date is set.
        add(new Text("        "));
    }
    
    public DateField(final Date date) {
        this();
        setDate(date);
    }
    
    public void setDate(final Date date) {
        // Skips the same instance and equal dates; null to null is caught by the identity test,
        // and a null date always differs from a non-null one.
        if (this.date != date && (date == null || !date.equals(this.date))) {
            this.date = date;
            // The old text child is dropped so only one label remains.
            removeAll();
            // Uses the default-style date format of the default locale.
            add(new Text(date != null
                    ? DateFormat.getDateInstance().format(date)
                    : "        "));
            // Listeners fire after the text is swapped, so getDate already returns the new value.
            Listener.invoke(selectionListener);
        }
    }
    
    public Date getDate() {
        return date;
    }
    
    public void addSelectionListener(final Listener listener) {
        selectionListener = Listener.add(selectionListener, listener);
    }
    
    public void removeSelectionListener(final Listener listener) {
        selectionListener = Listener.remove(selectionListener, listener);
    }

    protected boolean isFocusable() {
        return true;
    }
    
    protected void process(final AWTEvent event) {
        switch (event.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            requestFocus();
            // A press while the popup is open opens no second one; it only repaints.
            if (choice == null) {
                choice = new DateChoice();
                choice.show(this, 1, true, false, 0);
            }
            repaint();
            break;
        case PopupMenu.POPUP_CLOSED:
            // Cleared so the next press builds a fresh popup starting from the current date.
            choice = null;
            break;
        case MouseEvent.MOUSE_RELEASED:
        case MouseEvent.MOUSE_ENTERED:
        case MouseEvent.MOUSE_EXITED:
        case FocusEvent.FOCUS_GAINED:
        case FocusEvent.FOCUS_LOST:
            repaint();
            break;
        }
    }
    
    protected void paint(final Graphics2D g) {
        final boolean enabled = true;
        final boolean focused = isFocused();
        final boolean mouseInside = isMouseInside();
        final boolean pressedInside = isPressedInside();
        // outline
        g.setColor(enabled
                ? focused ? new Color(0x3070A0) : Color.gray
                : new Color(0xA0A0A0));
        g.fillRoundRect(0, 0, getWidth(), getHeight(), 8, 8);
        // fill
        final int border = focused ? 2 : 1;
        g.setPaint(new GradientPaint(0, border, (enabled
                ? mouseInside
                    ? pressedInside ? Color.gray : Color.white
                    : Color.white
                : Color.white), 0, getHeight() - 2 * border - 1,
                (enabled
                ? mouseInside
                    ? pressedInside ? new Color(0xA0A0A0) : new Color(0xD0D0D0)
                    : new Color(0xB0B0B0)
                : new Color(0xD0D0D0))));
        g.fillRoundRect(border, border, getWidth() - 2 * border, getHeight() - 2 * border,
                8 - 2 * border, 8 - 2 * border);
        // icon
        g.setColor(enabled ? Color.black : Color.gray);
        final int x = getWidth() - 12;
        final int y = (getHeight() - 8) / 2;
        g.fillPolygon(new int[] {x, x + 4, x + 8}, new int[] {y, y + 8, y}, 3);
    }

    /**
     * Month grid popup of six weeks of seven cells, 42 in all; cells before and after the month
     * hold days of the neighbouring months, painted gray.
     */
    private class DateChoice extends PopupMenu {
        
        /**
         * After update has run, the calendar sits on day 1 of the shown month; picking a cell adds
         * a day offset from there.
         */
        private Calendar calendar;
        private transient String yearmonth;
        private transient String[] weekdays = new String[7];
        private transient int lastday;
        private transient int offset;
        private transient int daycount;
        /**
         * Hover code: 0 to 41 for grid cells, -2 for the previous-month arrow, -3 for the
         * next-month arrow, -1 for anything else.
         */
        private transient int hover = -1;
        /**
         * Day of month of the field's date, or -1 when the field had no date.
         */
        private transient int current;
        /** The calendar's time on day 1 of the month that holds the date. */
        private transient long currentMonth;
        /**
         * Set only in getPreferredSize, so they stay zero until the popup has been sized.
         */
        private transient int gh, gl, gw; // cell & line height and width

        private DateChoice() {
            calendar = Calendar.getInstance();
            // Starts at the field's date, or at the current date when none is set.
            calendar.setTime(date != null ? date : new Date());
            current = date != null ? calendar.get(Calendar.DATE) : -1;
            final DateFormatSymbols symbols = new DateFormatSymbols();
            final String[] shortWeekdays = symbols.getShortWeekdays();
            // Rotates the short weekday names so column 0 is the locale's first day of week; with
            // Monday (2) first, the indexes read 2 to 7 and then 1.
            final int first = calendar.getFirstDayOfWeek();
            for (int i = 0; i < 7; i++) {
                weekdays[i] = shortWeekdays[(first + i - 1) % 7 + 1];
            }
            // Must run before currentMonth is read, because update leaves the calendar on day 1.
            update();
            currentMonth = calendar.getTimeInMillis();
        }
        
        /**
         * Recomputes the title, day count, previous month's last day and the grid offset, leaving
         * the calendar on day 1 of its month.
         */
        private void update() {
            final DateFormatSymbols symbols = new DateFormatSymbols();
            yearmonth = calendar.get(Calendar.YEAR) + " "
                + symbols.getMonths()[calendar.get(Calendar.MONTH)];
            // Date and weekday are read before the calendar moves, since the offset is derived
            // from them.
            final int date = calendar.get(Calendar.DATE);
            final int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            daycount = calendar.getActualMaximum(Calendar.DATE);
            // Steps to day 1, back one day to read the previous month's last day, then forward to
            // day 1 again.
            calendar.set(Calendar.DATE, 1);
            calendar.add(Calendar.DATE, -1);
            lastday = calendar.get(Calendar.DATE);
            calendar.add(Calendar.DATE, 1);
            // The offset is the column of day 1: day 15 on a Thursday (5) with Sunday (1) first
            // gives (5 - 1 + 15 - 1) % 7 = 4.
            final int firstDayOfWeek = calendar.getFirstDayOfWeek();
            // the extra 7 keeps the dividend non-negative
            offset = (weekday - date % 7 + 15 - firstDayOfWeek) % 7;
        }
        
        /**
         * Sets the cell metrics that indexAt and paint rely on: a cell is 4 pixels wider than the
         * widest of "28" and the weekday names, and the size allows a title line plus seven cell
         * rows inside a 6-pixel margin.
         */
        public Metrics getPreferredSize(final int max) {
            final FontMetrics fm = getFontMetrics();
            gl = fm.getAscent() + fm.getDescent();
            gh = fm.getHeight();
            gw = fm.stringWidth("28") + 4;
            for (int i = 0; i < 7; i++) {
                gw = Math.max(gw, fm.stringWidth(weekdays[i]) + 4);
            }
            return new Metrics(12 + 7 * gw, 12 + gl + 7 * gh);
        }
        
        protected void process(final AWTEvent event) {
            switch (event.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                // hover - offset is the distance in days from day 1: with offset 4, cell 3 moves
                // back one day into the previous month, and cell 40 in a 30-day month lands on day
                // 7 of the next.
                if (hover >= 0) {
                    calendar.add(Calendar.DATE, hover - offset);
                    // This is the outer field's setDate, so the pick updates the field and
                    // notifies its listeners before the popup removes itself.
                    setDate(calendar.getTime());
                    remove();
                } else if (hover == -2) {
                    calendar.add(Calendar.MONTH, -1);
                    update();
                    repaint();
                } else if (hover == -3) {
                    calendar.add(Calendar.MONTH, 1);
                    update();
                    repaint();
                }
                break;
            case MouseEvent.MOUSE_MOVED:
            case MouseEvent.MOUSE_DRAGGED:
                // Repaints only when the hovered code changes, not on every pointer move.
                final int ht = indexAt((MouseEvent) event);
                if (hover != ht) {
                    hover = ht;
                    repaint();
                }
                break;
            }
        }

        /**
         * Maps a point inside the 6-pixel margin to a hover code; with gw 20 and gh 16, point (47,
         * 60) gives (41 / 20) + ((60 - 38) / 16) * 7 = 2 + 7 = 9. The weekday row and the middle
         * of the title row yield -1.
         */
        private int indexAt(final MouseEvent event) {
            final int x = event.getX();
            final int y = event.getY();
            if (x >= 6 && x < getWidth() - 6
                    && y >= 6 && y < getHeight() - 6) {
                if (y >= 6 + 2 * gh) {
                    return (x - 6) / gw + ((y - 6 - 2 * gh) / gh) * 7;
                } else if (y < 6 + gh) {
                    // These 8-pixel zones line up with the arrow triangles drawn in paint.
                    if (x < 14) return -2;
                    if (x >= getWidth() - 6 - 8) return -3;
                }
            }
            return -1;
        }

        /**
         * The hovered cell is filled blue with white text; the field's day is red only while its
         * month is shown, and days outside the month are gray.
         */
        protected void paint(final Graphics2D g) {
            g.setColor(Color.gray);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            g.setColor(new Color(0xE8E8E8));
            g.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
            final FontMetrics fm = g.getFontMetrics();
            final int asc = fm.getAscent();
            final int height = fm.getHeight();
            g.setColor(Color.black);
            // The title is centred over the grid width 12 + 7 * gw rather than the current width.
            g.drawString(yearmonth, (12 + 7 * gw - fm.stringWidth(yearmonth)) / 2, 6 + asc);
            // draw arrows
            int x = 6;
            int x2 = getWidth() - 14;
            // Vertical centre of the title row; each arrow is 8 wide and 8 tall.
            int mid = 6 + gh / 2;
            g.setColor(hover != -2 ? Color.darkGray : new Color(0x3070A0));
            g.fillPolygon(new int[] {x + 8, x, x + 8}, new int[] {mid - 4, mid, mid + 4}, 3);
            g.setColor(hover != -3 ? Color.darkGray : new Color(0x3070A0));
            g.fillPolygon(new int[] {x2, x2 + 8, x2}, new int[] {mid - 4, mid, mid + 4}, 3);
            // draw day table
            g.setColor(Color.black);
            for (int i = 0; i < 7; i++) {
                g.drawString(weekdays[i],
                        6 + i * gw + (gw - fm.stringWidth(weekdays[i])) / 2, 6 + height + asc);
            }
            for (int i = 0; i < 42; i++) {
                if (i == hover) {
                    g.setColor(new Color(0x3070A0));
                    g.fillRect(6 + (i % 7) * gw, 6 + 2 * height + (i / 7) * height, gw, gh);
                }
                // Labels before offset count up to the previous month's last day, and after offset
                // + daycount they restart at 1; with offset 4 and lastday 31, cells 0 to 3 read
                // 28, 29, 30 and 31.
                final String s = String.valueOf(
                        i < offset ? lastday - offset + i + 1
                                    : i >= offset + daycount ? i - offset - daycount + 1
                                                              : i - offset + 1);
                g.setColor(i == hover ? Color.white
                        : i == offset + current - 1 && calendar.getTimeInMillis() == currentMonth ? Color.red
                        : i >= offset && i < offset + daycount ? Color.black : Color.gray);
                g.drawString(s, 6 + (i % 7) * gw + (gw - fm.stringWidth(s)) / 2,
                        6 + 2 * height + asc + (i / 7) * height);
            }
        }
        
    }
    
}
