package display.base.binding.helper;

import shared.tools.view.color.ColorHelper;

/** The name some screens use for {@link ColorHelper}: the same tint. */
public class TintHelper extends ColorHelper {
}
