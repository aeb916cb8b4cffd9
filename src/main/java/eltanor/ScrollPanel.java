/*
 * Scrolls a content widget of any size by nesting it in a viewport widget and moving it to offsets
 * between zero and the negative overflow. doLayout reserves a strip for the optional header, then
 * works out which scroll bars are needed and sizes the viewport. It also clamps the content
 * position and creates or removes the ScrollBar children. Each ScrollBar turns presses on its
 * arrows or track into fixed steps through scroll(int, int), repeated by a Swing Timer. Knob drags
 * become absolute offsets through scroll(int, boolean), after which the bar recomputes its knob
 * geometry. paint outlines the header port and the viewport.
 */
package eltanor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.Timer;

import eltanor.layout.Metrics;

/**
 * Scroll panel that scrolls the content that is larger than viewport size.
 */
public class ScrollPanel extends Widget {

	/**
	 * Holds the header and sits above the viewport; it is null whenever no header is set.
	 */
	private Widget headerport;
	private Widget header; // optional widget
	/**
	 * Content is placed inside this widget, so its bounds are the visible area and the content's
	 * location is the scroll offset.
	 */
	private Widget viewport;
	private Widget content; // any size widget
	/**
	 * Created in doLayout only while that axis overflows and dropped again when it fits.
	 */
	private transient ScrollBar horizontal; // may be null
	private transient ScrollBar vertical; // may be null

	public ScrollPanel(Widget content) {
		add(viewport = new Widget());
		viewport.add(this.content = content);
	}

	/**
	 * @param header single header widget or null
	 */
	public void setHeader(Widget header) {
		// An existing header port is removed first, so the panel never holds more than one header.
		if (headerport != null) {
			headerport.remove();
			headerport = null;
			this.header = null;
		}
		if (header != null) {
			add(headerport = new Widget());
			headerport.add(this.header = header);
		}
	}

	protected void process(final AWTEvent event) {
		switch (event.getID()) {
		case MouseEvent.MOUSE_WHEEL:
			MouseWheelEvent e = (MouseWheelEvent) event;
			System.out.println(e);
			break;
		}
	}

	/**
	 * Width adds 17 for one border pixel plus a 16-pixel vertical bar, so content 200 wide asks
	 * for 217; height is fixed at 128 and the baseline moves down 1 for the top border.
	 */
	public Metrics getPreferredSize(final int whint) {
		Metrics pm = content.getPreferredSize(whint);
		return new Metrics(pm.getWidth() + 17, 128, pm.getBaseline() + 1);
	}

	protected void doLayout() {
		int w = getWidth(), h = getHeight(), wh = 0;
		if (header != null) {
			Metrics hm = header.getPreferredSize(-1);
			headerport.setBounds(1, 1, w - 2, hm.getHeight());
			header.setBounds(0, 0, hm.getWidth(), hm.getHeight());
			// wh records the header height plus its one-pixel separator, and h keeps only the
			// height left for the viewport and bars.
			h -= (wh = hm.getHeight() + 1);
		}
		Metrics cm = content.getPreferredSize(w - 2);
		int cw = cm.getWidth(), ch = cm.getHeight();
		boolean scrollx = cw > w - 2;
		// A bar takes 17 pixels (16 plus one border) where a plain edge takes 2 (both borders).
		boolean scrolly = ch > h - (scrollx ? 17 : 2);
		if (scrolly) {
			// Adding a vertical bar narrows the view, which can create horizontal overflow: with
			// w=200, h=100 and content 190x300, scrollx starts false, scrolly is true, and 190 >
			// 183 turns scrollx on.
			scrollx = scrollx || scrolly && cw > w - 17;
		}
		int vw = w - (scrolly ? 17 : 2);
		int vh = h - (scrollx ? 17 : 2);
		viewport.setBounds(1, 1 + wh, vw, vh);
		// Each offset is clamped to [viewport size - content size, 0], so after a resize no gap
		// opens past the content's end; e.g. vw=183, cw=190, x=-20 gives -7.
		content.setBounds(Math.min(Math.max(content.getX(), vw - cw), 0), Math.min(Math.max(content.getY(), vh - ch), 0),
				Math.max(cw, vw), Math.max(ch, vh));
		if (scrollx) {
			if (horizontal == null) {
				add(horizontal = new ScrollBar(true));
			}
			// When both bars show, the horizontal one stops 15 pixels short, so its last column
			// overlaps the vertical bar's one-pixel edge.
			horizontal.setBounds(0, wh + h - 16, w - (scrolly ? 15 : 0), 16);
		} else if (horizontal != null) {
			horizontal.remove();
			horizontal = null;
		}
		if (scrolly) {
			if (vertical == null) {
				add(vertical = new ScrollBar(false));
			}
			vertical.setBounds(w - 16, wh, 16, h - (scrollx ? 15 : 0));
		} else if (vertical != null) {
			vertical.remove();
			vertical = null;
		}
	}

	private class ScrollBar extends Widget implements ActionListener {

		private boolean horizontal;
		/**
		 * pressed holds -1 (start arrow), -2 (track before knob), -3 (track after knob), -4 (end
		 * arrow), or, when zero or more, the grab offset within the knob plus 15.
		 */
		private transient int pressed, knobpos, knobsize;
		private transient Timer timer;
		private final Color grayd = new Color(0xD0D0D0), grayb = new Color(0xB0B0B0), graya = new Color(0xA0A0A0);

		private ScrollBar(final boolean horizontal) {
			this.horizontal = horizontal;
		}

		protected void process(final AWTEvent event) {
			switch (event.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				int pos = horizontal ? ((MouseEvent) event).getX() : ((MouseEvent) event).getY();
				if (pos < 16) {
					pressed = -1;
				} else if (pos < knobpos) {
					pressed = -2;
				} else if (pos >= (horizontal ? getWidth() : getHeight()) - 16) {
					pressed = -4;
				} else if (pos >= knobpos + knobsize) {
					pressed = -3;
				} else {
					// E.g. knobpos 40 and a press at 50 give pressed 25.
					pressed = pos - knobpos + 15;
				}
				if (pressed < 0) {
					// The timer starts only if the first step left room to scroll further; it
					// waits 300 ms, then repeats every 60 ms until release or the end.
					if (offset()) {
						timer = new Timer(60, this);
						timer.setInitialDelay(300);
						timer.setRepeats(true);
						timer.start();
					}
				}
				break;
			case MouseEvent.MOUSE_RELEASED:
				if (timer != null) {
					timer.stop();
					timer = null;
				}
				break;
			case MouseEvent.MOUSE_ENTERED:
			case MouseEvent.MOUSE_EXITED:
				repaint();
				break;
			case MouseEvent.MOUSE_DRAGGED:
				if (pressed >= 0) {
					pos = horizontal ? ((MouseEvent) event).getX() : ((MouseEvent) event).getY();
					int sb = (horizontal ? getWidth() : getHeight()) - 30;
					int vpw = horizontal ? viewport.getWidth() : viewport.getHeight();
					int cow = horizontal ? content.getWidth() : content.getHeight();
					// This inverts the knob formula in doLayout, since pos - pressed is the new
					// knob position minus 15; e.g. sb=100, knobsize=20, cow=500, vpw=100 and pos -
					// pressed = 40 give -40*400/80 = -200, clamped to [vpw - cow, 0].
					pos = Math.min(0, Math.max((pressed - pos) * (cow - vpw) / (sb - knobsize), vpw - cow));
					if (ScrollPanel.this.scroll(pos, horizontal)) {
						// This is the bar's own doLayout, which moves the knob to match the new
						// offset.
						doLayout();
					}
				}
				break;
			}
		}

		private boolean offset() {
			// Arrows step by 16 and the track by 48; negative steps move toward the start, and -4
			// falls through to +16.
			int pos = pressed == -1 ? -16 : pressed == -2 ? -48 : pressed == -3 ? +48 : +16;
			boolean doit = ScrollPanel.this.scroll(horizontal ? pos : 0, horizontal ? 0 : pos);
			doLayout();
			return doit;
		}

		public void actionPerformed(final ActionEvent event) {
			// offset returns false once the content reaches its limit, and the repeat stops there.
			if (!offset()) {
				timer.stop();
				timer = null;
			}
		}

		public Metrics getPreferredSize(final int whint) {
			return new Metrics(horizontal ? 48 : 16, horizontal ? 16 : 48);
		}

		protected void doLayout() {
			// Track length excludes the two 15-pixel arrow areas.
			int sb = (horizontal ? getWidth() : getHeight()) - 30;
			int vpw = horizontal ? viewport.getWidth() : viewport.getHeight();
			int cox = horizontal ? content.getX() : content.getY();
			int cow = horizontal ? content.getWidth() : content.getHeight();
			// Knob length is proportional to the visible share, at least 8 and at most the track;
			// e.g. sb=100, vpw=100, cow=500 give 20.
			knobsize = Math.min(Math.max(8, sb * vpw / cow), sb);
			// Maps the offset range [0, cow - vpw] onto [15, 15 + sb - knobsize]; e.g. cox=-200
			// gives 15 + 200*80/400 = 55.
			knobpos = 15 + -cox * (sb - knobsize) / (cow - vpw);
		}

		protected void paint(final Graphics2D g) {
			boolean enter = isMouseInside();
			int w = getWidth(), h = getHeight();
			g.setColor(new Color(0xF0F0F0));
			g.fillRect(1, 1, w - 2, h - 2);
			g.setColor(graya);
			g.drawRect(0, 0, w - 1, h - 1);
			if (horizontal) {
				int x2 = w - 16;
				if (enter) {
					fillGradient(g, 1, 1, 14, 14, grayd, grayb, false);
					fillGradient(g, x2 + 1, 1, 14, 14, grayd, grayb, false);
					g.setColor(graya);
					g.drawLine(15, 1, 15, 14);
					g.drawLine(x2, 1, x2, 14);
				}
				g.setColor(enter ? Color.darkGray : Color.gray);
				g.fillPolygon(new int[] { 12, 4, 12 }, new int[] { 4, 8, 12 }, 3);
				g.fillPolygon(new int[] { x2 + 4, x2 + 12, x2 + 4 }, new int[] { 4, 8, 12 }, 3);
				g.setColor(Color.gray);
				g.drawRect(knobpos, 0, knobsize - 1, 15);
				fillGradient(g, knobpos + 1, 1, knobsize - 2, 14, grayd, grayb, false);
			} else {
				int y2 = h - 16;
				if (enter) {
					fillGradient(g, 1, 1, 14, 14, grayd, grayb, true);
					fillGradient(g, 1, y2 + 1, 14, 14, grayd, grayb, true);
					g.setColor(graya);
					g.drawLine(1, 15, 14, 15);
					g.drawLine(1, y2, 14, y2);
				}
				g.setColor(enter ? Color.darkGray : Color.gray);
				g.fillPolygon(new int[] { 4, 8, 12 }, new int[] { 12, 4, 12 }, 3);
				g.fillPolygon(new int[] { 4, 8, 12 }, new int[] { y2 + 4, y2 + 12, y2 + 4 }, 3);
				g.setColor(Color.gray);
				g.drawRect(0, knobpos, 15, knobsize - 1);
				fillGradient(g, 1, knobpos + 1, 14, knobsize - 2, grayd, grayb, true);
			}
		}

		/**
		 * With vertical true the gradient runs along x, across a vertical bar's width; otherwise
		 * it runs along y.
		 */
		private void fillGradient(final Graphics2D g, final int x, final int y, final int w, final int h, final Color color1, final Color color2, final boolean vertical) {
			g.setPaint(new GradientPaint(vertical ? x : 0, vertical ? 0 : y, color1, vertical ? x + w - 1 : 0,
					vertical ? 0 : y + h - 1, color2));
			g.fillRect(x, y, w, h);
		}
	}

	/**
	 * Sets an absolute offset on one axis without clamping, since callers clamp; it returns false
	 * when nothing changed so the caller can skip relayout.
	 */
	private boolean scroll(int o, final boolean horizontal) {
		int x = content.getX(), y = content.getY();
		int ss = horizontal ? x : y;
		if (o == ss) {
			return false;
		}
		content.setLocation(horizontal ? o : x, horizontal ? y : o);
		repaint();
		return true;
	}

	/**
	 * Moves by one step on a single axis, with dx checked first, clamped to [viewport - content,
	 * 0]; it returns true only if the content moved and did not land on the limit. E.g. x=-40,
	 * dx=-16 gives -24 and true, while x=-10 gives 0 and false.
	 */
	private boolean scroll(int dx, int dy) {
		int x = content.getX(), y = content.getY();
		if (dx < 0) {
			if (x != 0) {
				content.setLocation(dx <= x ? 0 : x - dx, y);
				repaint();
				return dx > x;
			}
		} else if (dx > 0) {
			int max = viewport.getWidth() - content.getWidth();
			if (x != max) {
				// E.g. max=-400, x=-390, dx=16: the 10 pixels left are fewer than 16, so x becomes
				// -400 and the result is false.
				content.setLocation(dx >= x - max ? max : x - dx, y);
				repaint();
				return dx < x - max;
			}
		} else if (dy < 0) {
			if (y != 0) {
				content.setLocation(x, dy <= y ? 0 : y - dy);
				repaint();
				return dy > y;
			}
		} else if (dy > 0) {
			int max = viewport.getHeight() - content.getHeight();
			if (y != max) {
				content.setLocation(x, dy >= y - max ? max : y - dy);
				repaint();
				return dy < y - max;
			}
		}
		return false;
	}

	protected void paint(final Graphics2D g) {
		g.setColor(new Color(0x838F9E));
		if (headerport != null) {
			// Each border is drawn one pixel outside its port, in the margins that doLayout
			// leaves.
			g.drawRect(headerport.getX() - 1, headerport.getY() - 1, headerport.getWidth() + 1, headerport.getHeight() + 1);
		}
		g.drawRect(viewport.getX() - 1, viewport.getY() - 1, viewport.getWidth() + 1, viewport.getHeight() + 1);
	}
}
