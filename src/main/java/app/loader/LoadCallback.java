/*
 * A listener with no data: every event is a call with no arguments.
 */
package app.loader;

/** Progress of loading a tool's resources: started, done, or failed. */
public interface LoadCallback {
    void onStart();

    void onSuccess();

    void onFailure();
}
