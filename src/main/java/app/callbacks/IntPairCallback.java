/*
 * Declares a callback that receives a pair of int values when they change.
 */
package app.callbacks;

public interface IntPairCallback {
  void onPairChanged(int first, int second);
}
