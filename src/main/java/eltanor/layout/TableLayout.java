/*
 * Places a container's children in a grid, honoring each child's requested column, column span and
 * row span. It sizes columns and rows from the children's preferred sizes. Both getPreferredSize
 * and doLayout run the same measure pass, and a flag picks whether it returns the total size or
 * sets child bounds.
 */
package eltanor.layout;

import java.util.Arrays;

import eltanor.Widget;

public class TableLayout extends Layout {
  /**
   * Above zero this fixes the column count and rows wrap; zero or less leaves the grid unbounded
   * in width.
   */
  private int columns;
  private int top;
  private int left;
  private int bottom;
  private int right;
  private int hgap;
  private int vgap;
  
  public TableLayout() {
  }
  
  public TableLayout(int columns, int top, int left, int bottom, int right, int hgap, int vgap) {
    this.columns = columns;
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
    this.hgap = hgap;
    this.vgap = vgap;
  }
  
  public Metrics getPreferredSize(Widget container, int w) {
    return measure(container, false, w);
  }
  
  public void doLayout(Widget container) {
    measure(container, true, container.getWidth());
  }
  
  /**
   * The first pass assigns each child a cell and spans. The second collects column widths and
   * per-row ascent and descent. The local columns and rows are the grid extent actually used.
   */
  private Metrics measure(Widget container, boolean doLayout, int w) {
    int columns = 0;
    int rows = 0;
    int count = container.getWidgetCount();
    int[] cols = new int[count];
    int[] rws = new int[count];
    int[] ws = new int[count];
    int[] hs = new int[count];
    int[] rowSpanEnds = null;
    int col = 0;
    int row = 0;
    for(int i = 0; i < count; i++) {
      int width = 1, height = 1;
      int x = -1;
      Constraint constraint = container.getWidget(i).getConstraint();
      if(constraint != null) {
        x = constraint.getColumn();
        width = constraint.getColSpan();
        // A requested column is clamped to the last column, and the span is trimmed to fit; with 3
        // columns, column 5 span 2 becomes column 2 span 1.
        if(this.columns > 0) {
          x = Math.min(x, this.columns - 1);
          width = Math.min(width, x != -1 ? this.columns - x : this.columns);
        }
        // In a single-column table row spans are ignored.
        if(this.columns != 1) {
          height = constraint.getRowSpan();
        }
      }
      // Moves the cursor until the child fits. It jumps forward to a requested column, or to the
      // next row when already past it. It wraps to column 0 of a new row when the span overflows.
      // Columns still covered by an earlier row span are skipped. With x=1 and the cursor at
      // column 2, row 0, the child lands at row 1, column 1.
      while(true) {
        if(x == -1 || col >= x) {
          if(x == -1 || col <= x) {
            if(this.columns <= 0 || col + width <= this.columns) {
              if(rowSpanEnds == null) {
                break;
              }
              boolean found = false;
              for(int j = 0; j < width; j++)
                if(col + j < rowSpanEnds.length && rowSpanEnds[col + j] > row) {
                  col += j + 1;
                  found = true;
                  break;
                }
              if(!found) {
                break;
              }
            } else {
              col = 0;
              row++;
            }
          } else {
            row++;
            col = x;
          }
        } else {
          col = x;
        }
      }
      
      if(height > 1) {
        // Per column, holds the first row no longer covered by a row span. Sized to the child
        // count when columns are unbounded, and grown when a span reaches past it.
        if(rowSpanEnds == null) rowSpanEnds = new int[this.columns > 0 ? this.columns : count];
        if(rowSpanEnds.length < col + width) rowSpanEnds = Arrays.copyOf(rowSpanEnds, col + width);
        // Marks each spanned column busy until row+height; a child at row 0 spanning 2 rows sets
        // 2, so a row-1 child reaching that column is pushed right.
        for(int j = 0; j < width; j++)
          rowSpanEnds[col + j] = row + height;
      }
      cols[i] = col;
      rws[i] = row;
      ws[i] = width;
      hs[i] = height;
      columns = Math.max(columns, col + width);
      rows = Math.max(rows, row + height);
      // Advancing past the span lets the next unconstrained child follow in the same row.
      col += width;
    }
    
    int[] cwidths = new int[columns];
    int[] rheights = new int[rows];
    int[] rbaselines = new int[rows];
    int[] rdescents = new int[rows];
    // Only single-column children widen a column, and each child is measured with width -1. Ascent
    // and descent count toward the child's starting row only; a child without a baseline counts
    // its whole height as ascent.
    for(int i = 0; i < count; i++) {
      Metrics metr = container.getWidget(i).getPreferredSize(-1);
      if(ws[i] == 1)
        cwidths[cols[i]] = Math.max(metr.getWidth(), cwidths[cols[i]]);
      int baseline = metr.getBaseline();
      if(baseline != -1) {
        rbaselines[rws[i]] = Math.max(baseline, rbaselines[rws[i]]);
        rdescents[rws[i]] = Math.max(metr.getHeight() - baseline, rdescents[rws[i]]);
      } else {
        rbaselines[rws[i]] = Math.max(metr.getHeight(), rbaselines[rws[i]]);
      }
    }
    // With heights starting at zero, each row's height becomes its largest ascent plus largest
    // descent.
    for(int i = 0; i < rows; i++) {
      if(rbaselines[i] != -1)
        if(rbaselines[i] + rdescents[i] < rheights[i]) {
        rbaselines[i] = (rheights[i] + rbaselines[i] - rdescents[i] + 1) / 2;
      } else {
        rheights[i] = rbaselines[i] + rdescents[i];
      }
    }
    
    // The total is the insets, plus the gaps between columns and rows, plus all sizes; columns 30
    // and 40 with hgap 5 and side insets 4 give 83 wide.
    if(!doLayout) {
      int totalw = left + right;
      int totalh = top + bottom;
      if(columns > 1) totalw += hgap * (columns - 1);
      if(rows > 1) totalh += vgap * (rows - 1);
      for(int i = 0; i < columns; i++) totalw += cwidths[i];
      for(int i = 0; i < rows; i++) totalh += rheights[i];
      return new Metrics(totalw, totalh, rows > 0 ? top + rbaselines[0] : -1);
    } else {
      // x sums the widths and gaps of the earlier columns. The width sums the spanned columns plus
      // the gaps between them, so spanning 30 and 40 with hgap 5 gives 75.
      for(int i = 0; i < count; i++) {
        int x = left;
        int y = top;
        int width = 0;
        int height = 0;
        for(int j = 0; j < cols[i]; j++)
          x += cwidths[j] + hgap;
        for(int j = 0; j < rws[i]; j++)
          y += rheights[j] + vgap;
        for(int j = 0; j < ws[i]; j++)
          width += cwidths[cols[i] + j] + (j > 0 ? hgap : 0);
        for(int j = 0; j < hs[i]; j++)
          height += rheights[rws[i] + j] + (j > 0 ? vgap : 0);
        container.getWidget(i).setBounds(x, y, width, height);
      }
    }
    // The layout path has no size to report and returns null.
    return null;
  }
}
