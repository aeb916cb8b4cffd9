package eltanor.layout;

/**
 * Cell spans of a widget in a TableLayout. The column is -1, so the widget takes the next free cell.
 */
public class Constraint {
  private int colSpan;
  private int rowSpan;
  
  public Constraint(int colSpan, int rowSpan) {
    this.colSpan = colSpan;
    this.rowSpan = rowSpan;
  }
  
  public int getColumn() {
    return -1;
  }
  
  public int getColSpan() {
    return colSpan;
  }
  
  public int getRowSpan() {
    return rowSpan;
  }
}
