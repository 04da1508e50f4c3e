package app.resources;

// Holder Class for App Drawable Identifiers.
public final class DrawableIdHolder
{

    /**
     * A Compile-Time Constant, so Callers Hold a Copy of this Value and Must be Rebuilt if it
     * Changes.
     */
    public static final int drawable = 2130837524;
}
