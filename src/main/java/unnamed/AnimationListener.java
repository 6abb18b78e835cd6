/*
 * Empty interface; AnimatedImage only stores and copies a reference to one.
 */
package unnamed;

public interface AnimationListener {
}
