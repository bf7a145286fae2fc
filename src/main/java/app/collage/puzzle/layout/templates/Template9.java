/*
 * Passes 9 and the given theme to PuzzleTemplate and adds nothing else.
 */
package app.collage.puzzle.layout.templates;

import app.collage.puzzle.layout.PuzzleTemplate;

/** Layouts for 9 photos. */
public class Template9 extends PuzzleTemplate {
    public Template9(int theme) {
        super(9, theme);
    }
}
