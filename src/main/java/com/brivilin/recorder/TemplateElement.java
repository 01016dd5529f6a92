/*
 * Describes one element of a video template: its name, font, position frame, text style, display
 * order, content and deleted flag. The copy constructor deep-copies the frame and the text style,
 * elements sort by ascending order, and equality compares every field except isDeleted.
 */
package com.brivilin.recorder;

import android.text.TextUtils;

public class TemplateElement implements Comparable {
    public static class TextStyle {
        public int gravity;
        public float size;
        public String color;
        public float lineSpacing;

        @Override
        public String toString() {
            return "gravity:" + gravity + " size:" + size + " color:" + color + " lineSpacing:" + lineSpacing;
        }

        /**
         * The floats are compared with ==, so 1.0 and 1.00001 count as different. The color is
         * compared null-safely through TextUtils.equals.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (!(o instanceof TextStyle)) {
                return false;
            }
            TextStyle another = (TextStyle) o;
            return gravity == another.gravity && size == another.size
                    && lineSpacing == another.lineSpacing
                    && TextUtils.equals(color, another.color);
        }
    }

    public static class Frame {
        public float width;
        public float top;
        public float left;

        @Override
        public String toString() {
            return "width:" + width + " top:" + top + " left:" + left;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (!(o instanceof Frame)) {
                return false;
            }
            Frame another = (Frame) o;
            return width == another.width && top == another.top
                    && left == another.left;
        }
    }

    public String name;
    public String fontName;
    public Frame frame;
    public TextStyle text;
    public int order;
    public String content = "";
    public boolean isDeleted = false;

    public TemplateElement() {

    }

    /**
     * A null source leaves the defaults: empty content and isDeleted false. Frame and text get new
     * objects, so changing the copy's frame or style leaves the source unchanged. The strings are
     * shared.
     */
    public TemplateElement(TemplateElement source) {
        if (source != null) {
            name = source.name;
            fontName = source.fontName;
            order = source.order;
            content = source.content;
            isDeleted = source.isDeleted;

            if (source.frame != null) {
                this.frame = new Frame();
                this.frame.width = source.frame.width;
                this.frame.top = source.frame.top;
                this.frame.left = source.frame.left;
            }

            if (source.text != null) {
                this.text = new TextStyle();
                this.text.gravity = source.text.gravity;
                this.text.size = source.text.size;
                this.text.color = source.text.color;
                this.text.lineSpacing = source.text.lineSpacing;
            }
        }
    }

    /**
     * Casts its argument, so comparing with anything other than a TemplateElement throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        TemplateElement e = (TemplateElement) another;
        return compareOrder(e);
    }

    /**
     * Returns -1, 0 or 1 without subtracting, so extreme order values cannot overflow. For
     * example, order 2 against 5 gives -1.
     */
    public int compareOrder(TemplateElement another) {
        if (order == another.order) {
            return 0;
        } else {
            return order > another.order ? 1 : -1;
        }
    }

    /**
     * isDeleted is not compared. frame and text must be non-null on this element, as they are for
     * every element that TemplateLoader.parseElements adds.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof TemplateElement)) {
            return false;
        }
        TemplateElement another = (TemplateElement) o;
        return TextUtils.equals(name, another.name) && TextUtils.equals(fontName,
                another.fontName) && frame.equals(another.frame) && text.equals(another.text)
                && order == another.order && TextUtils.equals(content, another.content);
    }

    /**
     * Needs frame and text to be non-null, for the same reason as equals.
     */
    @Override
    public String toString() {
        return "name:" + name + " fontName:" + fontName + " frame:" + frame.toString() + " text:"
                + text.toString() + " order:" + order + " content:" + content + " isDeleted:" + isDeleted;
    }
}
