/*
 * Derives labels and groupings for filters from the FilterType enum alone. Display names come from
 * splitting the constant's name, and group lists come from scanning every constant's group field.
 * Lookup-table filters and path filters are the same set: those with a non-null group.
 */
package app.camera.core.main.filter.names;

import com.camera.function.main.filter.helper.FilterType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Names and groups of the filter types. */
public class FilterNames {
    /** The name shown under a filter: "Original" for NONE, else the type's words, e.g. "Film A" or "Outside R 3". */
    public static String getDisplayName(FilterType type) {
        if (type == null || type == FilterType.NONE) {
            return "Original";
        }
        StringBuilder name = new StringBuilder();
        for (String word : type.name().split("_")) {
            if (name.length() > 0) {
                name.append(' ');
            }
            // Each underscore-separated word keeps its first character as written and lowercases
            // the rest. For example, OUTSIDE_R_3 becomes "Outside R 3".
            name.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return name.toString();
    }

    /** The lookup-table filters of one downloadable group, in order; empty for an unknown group. */
    public static List<FilterType> getFilterTypes(String group) {
        List<FilterType> types = new ArrayList<>();
        // Types are scanned in enum declaration order, which gives the list its order. A null
        // group matches nothing, so it yields an empty list.
        for (FilterType type : FilterType.values()) {
            if (type.group != null && type.group.equals(group)) {
                types.add(type);
            }
        }
        return types;
    }

    /** True for the filters of the downloadable groups, whose look is a lookup-table file. */
    public static boolean isLutFilter(FilterType type) {
        return type != null && type.group != null;
    }

    /** True when the type's pass is a PathFilter made from a file path rather than FilterFactory. */
    public static boolean isPathFilter(FilterType type) {
        // This is the same test as isLutFilter, so every grouped type is built as a PathFilter.
        return isLutFilter(type);
    }
}
