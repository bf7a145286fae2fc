/*
 * Passes 5 and the given theme to PuzzleTemplate and adds nothing else.
 */
package app.collage.puzzle.layout.templates;

import app.collage.puzzle.layout.PuzzleTemplate;

/** Layouts for 5 photos. */
public class Template5 extends PuzzleTemplate {
    public Template5(int theme) {
        super(5, theme);
    }
}
