/*
 * Passes 2 and the given theme to PuzzleTemplate and adds nothing else.
 */
package app.collage.puzzle.layout.templates;

import app.collage.puzzle.layout.PuzzleTemplate;

/** Layouts for 2 photos. */
public class Template2 extends PuzzleTemplate {
    public Template2(int theme) {
        super(2, theme);
    }
}
