/*
 * Has one constant only, so a switch over this type has a single case.
 */
package unnamed;

/**
 * The shape a Geometry holds. RECTANGLE is the full-frame quad.
 */
public enum ShapeType {
    RECTANGLE
}
