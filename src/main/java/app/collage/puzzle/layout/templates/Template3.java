/*
 * Passes 3 and the given theme to PuzzleTemplate and adds nothing else.
 */
package app.collage.puzzle.layout.templates;

import app.collage.puzzle.layout.PuzzleTemplate;

/** Layouts for 3 photos. */
public class Template3 extends PuzzleTemplate {
    public Template3(int theme) {
        super(3, theme);
    }
}
