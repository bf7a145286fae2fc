/*
 * Turns downloaded font-list JSON into FontInfo records, accepting a bare array or an object that
 * wraps one, and maps every failure to a null result instead of an exception.
 */
package shared.net.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Parses the downloaded font list. */
public class JsonParser {
    /**
     * The list is a JSON array of {file, name, preview} objects, or an object holding that array
     * under its first array-valued key. Null when the text is no such JSON.
     */
    public static List<FontInfo> parseFontList(String json) {
        try {
            // Trimmed so leading whitespace cannot hide the '[' that selects the bare-array
            // branch.
            String text = json.trim();
            JSONArray array;
            if (text.startsWith("[")) {
                array = new JSONArray(text);
            } else {
                JSONObject object = new JSONObject(text);
                array = null;
                // The array == null test ends the scan at the first key, in keys() order, whose
                // value is an array; other values make optJSONArray return null and the scan goes
                // on.
                for (java.util.Iterator<String> keys = object.keys(); keys.hasNext() && array == null; ) {
                    array = object.optJSONArray(keys.next());
                }
                if (array == null) {
                    return null;
                }
            }
            List<FontInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                FontInfo info = new FontInfo();
                info.file = item.optString("file", null);
                info.name = item.optString("name", info.file);
                info.preview = item.optString("preview", null);
                // Entries without a file are dropped: [{"name":"A"},{"file":"b.ttf"}] yields one
                // FontInfo, whose name falls back to b.ttf.
                if (info.file != null) {
                    list.add(info);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
