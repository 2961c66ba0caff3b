/*
 * Enumerates the whiteboard tools and sets the five geometric drawing tools apart from pen, text,
 * selection and the rest.
 */
package com.base.whiteboard;

/** The whiteboard's tools. */
public enum WhiteboardApplianceType {
    Pen, Text, Line, Arrow, Circle, Rect, Shape, Clicker, Select, Eraser, Camera;

    public boolean isShape() {
        return this == Line || this == Arrow || this == Circle || this == Rect || this == Shape;
    }
}
