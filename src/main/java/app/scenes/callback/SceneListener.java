/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package app.scenes.callback;

public interface SceneListener {
}
