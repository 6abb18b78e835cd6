/*
 * Receives new sizes; the second method also takes an integer flag.
 */
package unnamed;

public interface ResizeListener {
  void onResize(int newWidth, int newHeight);

  void onResizeWithFlag(int width, int height, int flag);
}
