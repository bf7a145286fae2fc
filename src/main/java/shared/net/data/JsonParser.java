package shared.net.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the font list: a JSON array of {"file", "name", "preview"} objects, or an object holding
 * that array under "fonts". Returns null when the text is not such a list.
 */
public class JsonParser {
    public static List<FontInfo> parseFontList(String json) {
        try {
            String text = json.trim();
            JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).getJSONArray("fonts");
            List<FontInfo> fonts = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                FontInfo info = new FontInfo();
                info.file = item.getString("file");
                info.name = item.optString("name", info.file);
                info.preview = item.optString("preview", "");
                fonts.add(info);
            }
            return fonts;
        } catch (Exception e) {
            return null;
        }
    }
}
