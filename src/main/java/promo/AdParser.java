/*
 * Turns the promo feed into a list of AdItem in feed order; an entry without a package or image
 * makes the whole parse throw JSONException.
 */
package promo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the promo feed: {"apps": [{"package": "...", "image": "...", "active": true}, ...]}.
 */
public class AdParser {

    public static List<AdItem> parse(JSONObject json) throws JSONException {
        JSONArray apps = json.getJSONArray("apps");
        List<AdItem> items = new ArrayList<>();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            // An entry with no active field counts as not promoted.
            items.add(new AdItem(app.getString("package"), app.getString("image"), app.optBoolean("active", false)));
        }
        return items;
    }
}
