package unnamed;

public interface ResizeListener {
  abstract void onResize(int newWidth, int newHeight);

  abstract void onResizeWithFlag(int width, int height, int flag);
}
