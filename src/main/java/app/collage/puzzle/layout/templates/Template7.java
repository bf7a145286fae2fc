/*
 * Passes 7 and the given theme to PuzzleTemplate and adds nothing else.
 */
package app.collage.puzzle.layout.templates;

import app.collage.puzzle.layout.PuzzleTemplate;

/** Layouts for 7 photos. */
public class Template7 extends PuzzleTemplate {
    public Template7(int theme) {
        super(7, theme);
    }
}
