/*
 * Holds one parsed template: its name, order and type, plus an image URL and an element list for
 * each of the horizontal and vertical layouts, as filled in by TemplateLoader. Templates sort by
 * ascending order, and toString writes every field with one line per element.
 */
package com.brivilin.recorder;

import java.util.List;

public class VideoTemplate implements Comparable {
    public String templateName;
    public int order;
    public int templateType;
    public String hImageUrl;
    public String vImageUrl;
    public List<TemplateElement> hElements;
    public List<TemplateElement> vElements;

    /**
     * Casts its argument, so a non-VideoTemplate throws ClassCastException. compareOrder returns
     * -1, 0 or 1; for example, 4 against 4 gives 0.
     */
    @Override
    public int compareTo(Object another) {
        VideoTemplate template = (VideoTemplate) another;
        return compareOrder(template);
    }

    public int compareOrder(VideoTemplate another) {
        if (order == another.order) {
            return 0;
        } else {
            return order > another.order ? 1 : -1;
        }
    }

    @Override
    public String toString() {
        // A null list prints as empty, and each element's toString needs its frame and text set.
        StringBuffer hElementsStr = null;
        if (hElements != null) {
            hElementsStr = new StringBuffer();
            for (TemplateElement element : hElements) {
                hElementsStr.append(element.toString()).append("\n");
            }
        }
        StringBuffer vElementStr = null;
        if (vElements != null) {
            vElementStr = new StringBuffer();
            for (TemplateElement element : vElements) {
                vElementStr.append(element.toString()).append("\n");
            }
        }
        return "templateType:" + templateType + " templateName:" + templateName + " order:" + order +
                " hImageUrl:" + hImageUrl + " vImageUrl:" + vImageUrl + " hElements:" +
                (hElementsStr == null ? "" : hElementsStr) + " vElementStr:" +
                (vElementStr == null ? "" : vElementStr);
    }
}
