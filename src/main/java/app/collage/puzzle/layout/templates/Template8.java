/*
 * Passes 8 and the given theme to PuzzleTemplate and adds nothing else.
 */
package app.collage.puzzle.layout.templates;

import app.collage.puzzle.layout.PuzzleTemplate;

/** Layouts for 8 photos. */
public class Template8 extends PuzzleTemplate {
    public Template8(int theme) {
        super(8, theme);
    }
}
