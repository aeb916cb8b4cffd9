package eltanor.layout;

/**
 * Preferred size of a widget. The baseline is measured from the top, and -1 means there is none.
 */
public class Metrics {
  private int width;
  private int height;
  private int baseline;
  
  public Metrics(int width, int height) {
    this(width, height, -1);
  }
  
  public Metrics(int width, int height, int baseline) {
    this.width = width;
    this.height = height;
    this.baseline = baseline;
  }
  
  public int getWidth() {
    return width;
  }
  
  public int getHeight() {
    return height;
  }
  
  public int getBaseline() {
    return baseline;
  }
}
