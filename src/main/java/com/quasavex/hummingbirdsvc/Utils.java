/*
 * Holds touch-gesture helpers for the controller client. Position is an x,y pair tagged with a
 * controller type whose zero value depends on that type. SwipeDataHelper keeps one gesture's
 * positions, times and flags and builds every Position from its own type, so all of them rest at
 * the same zero value after reset.
 */
package com.quasavex.hummingbirdsvc;

/**
 * Touch helpers of the controller client: gesture positions and swipe state.
 */
public class Utils {

  /**
   * <pre>
   * Position of a controller-related finger gesture trajectory, holding the x and y
   * values together with the controller type.
   * </pre>
   */
  public static class Position {

    /**
     * CV1 shares the value 0 with G2, so CV1 positions also rest at (0, 0).
     */
    public static final int G2_TYPE = 0;
    public static final int CV1_TYPE = 0;
    public static final int CV2_TYPE = 1;
    public int x = 0;
    public int y = 0;
    private int type = -1; //Used to judge G2 and CV1/CV2, right now, there are only two types.

    public Position(int _x, int _y, int _type) {
      x = _x;
      y = _y;
      type = _type;
    }

    /**
     * This overloads rather than overrides Object.equals, so collections never call it. It compares
     * x and y only and ignores type.
     */
    public boolean equals(Position pos) {
      // Two positions such as (3, 4, type 0) and (3, 4, type 1) compare equal here.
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
        // Type 1 rests at the centre (128, 128), so a position of (0, 0) with type 1 does not
        // count as zero.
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
      // Only types 0 and 1 are reset; a position of any other type keeps its x and y.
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
    public Position sub(Position delta) {
      if (type != delta.type) {
        return null;
      }
      // For example, (130, 120) minus (128, 128), both of type 1, gives (2, -8) with type 1.
      return new Position(x - delta.x, y - delta.y, type);

    }

    /**
     * toString override, return a String in " x y" form
     */
    @Override
    public String toString() {
      return " " + x + " " + y;
    }

  }

  /**
   * Touch state of one swipe gesture, kept between polls by ControllerClient. Its positions use
   * the zero value of the helper's type.
   */
  public static class SwipeDataHelper {
    /**
     * Fixed at construction; every Position this helper makes carries it, so mixing helpers of
     * different types makes Position.sub return null.
     */
    private final int type;
    public Position touchPosition;
    public Position touchDownPosition;
    public Position touchUpPosition;
    public Position swipeData;
    public long startTime;
    public long endTime;
    public boolean touchClock;
    public boolean rockerState;
    public boolean isVertical;
    public boolean isHorizontal;
    public int swipeDirectionState;
    public float rtime;

    public SwipeDataHelper(int type) {
      this.type = type;
      // The constructor runs reset, so a new helper already holds the same values as one that has
      // been reset.
      reset();
    }

    /**
     * Puts every field back to its starting value: positions at the type's zero value, times 0,
     * flags false, no direction and rtime 0.5.
     */
    public void reset() {
      touchPosition = zeroPosition();
      touchDownPosition = zeroPosition();
      touchUpPosition = zeroPosition();
      swipeData = zeroPosition();
      startTime = 0;
      endTime = 0;
      touchClock = false;
      rockerState = false;
      isVertical = false;
      isHorizontal = false;
      swipeDirectionState = 0;
      // The rtime starting value is 0.5, not 0 like the other numeric fields.
      rtime = 0.5f;
    }

    private Position zeroPosition() {
      // The position starts at (0, 0) and reset then moves it; for type 1 it ends at (128, 128),
      // and for an unknown type it stays at (0, 0).
      Position position = new Position(0, 0, type);
      position.reset();
      return position;
    }
  }
}
