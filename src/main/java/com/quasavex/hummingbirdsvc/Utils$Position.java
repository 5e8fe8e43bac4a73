package com.quasavex.hummingbirdsvc;

/**
 * <pre>
 * Position of a controller-related finger gesture trajectory, holding the x and y
 * values together with the controller type.
 * </pre>
 */
public class Utils$Position {

  /**
   * CV1 shares the value 0 with G2, so CV1 positions also rest at (0, 0).
   */
  public static final int G2_TYPE = 0;
  public static final int CV1_TYPE = 0;
  public static final int CV2_TYPE = 1;
  public int x = 0;
  public int y = 0;
  private int type = -1; //Used to judge G2 and CV1/CV2, right now, there are only two types.

  public Utils$Position(int _x, int _y, int _type) {
    x = _x;
    y = _y;
    type = _type;
  }

  /**
   * This overloads rather than overrides Object.equals, so collections never call it. It compares
   * x and y only and ignores type.
   */
  public boolean equals(Utils$Position pos) {
    if (pos.x == x && pos.y == y) {
      return true;
    } else {
      return false;
    }

  }

  /**
   * The zero value is (0, 0) for type 0 and (128, 128) for type 1. Any other type never counts as
   * zero, and reset leaves it untouched.
   */
  public boolean isZeroValue() {
    if (type == G2_TYPE) {
      if (x == 0 && y == 0) {
        return true;
      } else {
        return false;
      }
    } else if (type == CV2_TYPE) {
      if (x == 128 && y == 128) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }

  }

  /**
   * Resets the position to the zero value of its type.
   */
  public void reset() {
    if (type == G2_TYPE) {
      x = 0;
      y = 0;
    } else if (type == CV2_TYPE) {
      x = 128;
      y = 128;
    }
  }

  /**
   * Returns null when the types differ, so callers must check the result before use.
   */
  public Utils$Position sub(Utils$Position delta) {
    if (type != delta.type) {
      return null;
    }
    return new Utils$Position(x - delta.x, y - delta.y, type);

  }

  /**
   * toString override, return a String in " x y" form
   */
  @Override
  public String toString() {
    String xy = " " + x + " " + y;
    return xy;
  }

}
