/*
 * Callback pair for selecting or removing the file at a list position.
 */
package app.filterclick;

public interface FileActionListener {
    void select(int position, String filePath);

    void remove(int position, String filePath);
}
