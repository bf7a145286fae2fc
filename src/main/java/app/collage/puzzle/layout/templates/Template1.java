/*
 * Passes 1 and the given theme to PuzzleTemplate and adds nothing else.
 */
package app.collage.puzzle.layout.templates;

import app.collage.puzzle.layout.PuzzleTemplate;

/** Layouts for 1 photo. */
public class Template1 extends PuzzleTemplate {
    public Template1(int theme) {
        super(1, theme);
    }
}
