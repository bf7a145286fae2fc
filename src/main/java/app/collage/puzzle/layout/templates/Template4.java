/*
 * Passes 4 and the given theme to PuzzleTemplate and adds nothing else.
 */
package app.collage.puzzle.layout.templates;

import app.collage.puzzle.layout.PuzzleTemplate;

/** Layouts for 4 photos. */
public class Template4 extends PuzzleTemplate {
    public Template4(int theme) {
        super(4, theme);
    }
}
