/*
 * Turns a JSON config string into VideoTemplate lists sorted by order, from either the "intro"
 * array (type 0) or the "outro" array (type 1). Each template entry needs templateName, order, and
 * "horizontal" and "vertical" objects, each with imageUrl and an elements array; each element
 * needs "frame" and "text" objects. A bad element is skipped on its own, while a missing template
 * field aborts the whole parse. The result is null for an empty config, an empty array or a JSON
 * error.
 */
package com.brivilin.recorder;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateLoader {

    /**
     * Both loaders read config 11 and differ only in the JSON key and the templateType they stamp
     * on each template.
     */
    public static List<VideoTemplate> loadIntroTemplates(Context context) {
        String config = ConfigManager.getInstance(context).getConfig(11);
        if (TextUtils.isEmpty(config)) {
            return null;
        } else {
            return parseTemplates(config, "intro", 0);
        }
    }

    public static List<VideoTemplate> loadOutroTemplates(Context context) {
        String config = ConfigManager.getInstance(context).getConfig(11);
        if (TextUtils.isEmpty(config)) {
            return null;
        } else {
            return parseTemplates(config, "outro", 1);
        }
    }

    /**
     * The try encloses the whole loop, so a JSONException from any template returns null and drops
     * the templates already parsed.
     */
    private static List<VideoTemplate> parseTemplates(String config, String type, int templateType) {
        try {
            JSONObject root = new JSONObject(config);
            JSONArray templateEntries = root.getJSONArray(type);
            int count = templateEntries.length();
            // An empty array gives null rather than an empty list, so callers see null both for a
            // missing config and for no templates.
            if (count <= 0) {
                return null;
            }
            List<VideoTemplate> templates = new ArrayList<>(count);
            for (int i = 0; i < count;i ++) {
                VideoTemplate template = new VideoTemplate();

                JSONObject templateEntry = templateEntries.getJSONObject(i);
                String templateName = templateEntry.getString("templateName");
                int order = templateEntry.getInt("order");

                JSONObject horizontal = templateEntry.getJSONObject("horizontal");
                String hImageUrl = horizontal.getString("imageUrl");

                List<TemplateElement> hElements = parseElements(horizontal.getJSONArray("elements"));
                // The list is null only when the elements array is empty. If every element is
                // skipped, parseElements returns an empty list and the template is still kept.
                if (hElements == null) {
                    continue;
                }
                template.hElements = hElements;

                // Read only after the horizontal elements succeed. A template skipped above never
                // has its vertical part checked, so a missing vertical object there does not abort
                // the parse.
                JSONObject vertical = templateEntry.getJSONObject("vertical");
                String vImageUrl = vertical.getString("imageUrl");

                List<TemplateElement> vElements = parseElements(vertical.getJSONArray("elements"));
                if (vElements == null) {
                    continue;
                }
                template.vElements = vElements;

                template.hImageUrl = hImageUrl;
                template.vImageUrl = vImageUrl;
                template.templateName = templateName;
                template.order = order;
                template.templateType = templateType;

                templates.add(template);
            }
            // sort by order
            Collections.sort(templates);
            return templates;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each element has its own try, so one bad element is skipped and the rest are kept. A missing
     * name or fontName becomes an empty string, and a missing order becomes 0.
     */
    private static List<TemplateElement> parseElements(JSONArray elementEntries) {
        int count = elementEntries.length();
        if (count <= 0) {
            return null;
        }
        List<TemplateElement> elements = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            try {
                JSONObject elementEntry = elementEntries.getJSONObject(i);
                String name = elementEntry.optString("name");
                String fontName = elementEntry.optString("fontName");
                int order = elementEntry.optInt("order");
                TemplateElement element = new TemplateElement();
                element.name = name;
                element.fontName = fontName;
                element.order = order;

                TemplateElement.Frame frame = parseFrame(elementEntry);
                if (frame == null) {
                    continue;
                }
                element.frame = frame;

                TemplateElement.TextStyle textStyle = parseText(elementEntry);
                if (textStyle == null) {
                    continue;
                }
                element.text = textStyle;

                elements.add(element);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Sorts by ascending order, so orders 3, 1, 2 become 1, 2, 3. Collections.sort is stable,
        // so ties keep their JSON order.
        Collections.sort(elements);

        return elements;
    }

    /**
     * A missing or non-numeric width, top or left returns null, and parseElements then skips the
     * element. The doubles are narrowed to float.
     */
    private static TemplateElement.Frame parseFrame(JSONObject elementEntry) {
        try {
            JSONObject frameEntry = elementEntry.getJSONObject("frame");

            float width = (float) frameEntry.getDouble("width");
            float top = (float) frameEntry.getDouble("top");
            float left = (float) frameEntry.getDouble("left");
            TemplateElement.Frame frame = new TemplateElement.Frame();
            frame.width = width;
            frame.top = top;
            frame.left = left;
            return frame;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * gravity must be an integer, and color is kept as the raw string. Any missing field returns
     * null, and parseElements then skips the element.
     */
    private static TemplateElement.TextStyle parseText(JSONObject elementEntry) {
        try {
            JSONObject textStyleEntry = elementEntry.getJSONObject("text");

            int gravity = textStyleEntry.getInt("gravity");
            float size = (float) textStyleEntry.getDouble("size");
            String textColor = textStyleEntry.getString("color");
            float lineSpacing = (float) textStyleEntry.getDouble("lineSpacing");
            TemplateElement.TextStyle textStyle = new TemplateElement.TextStyle();
            textStyle.gravity = gravity;
            textStyle.size = size;
            textStyle.color = textColor;
            textStyle.lineSpacing = lineSpacing;
            return textStyle;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
