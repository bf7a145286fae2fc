/*
 * Passes 6 and the given theme to PuzzleTemplate and adds nothing else.
 */
package app.collage.puzzle.layout.templates;

import app.collage.puzzle.layout.PuzzleTemplate;

/** Layouts for 6 photos. */
public class Template6 extends PuzzleTemplate {
    public Template6(int theme) {
        super(6, theme);
    }
}
