package app.resources;

// Holder Class for App Attribute Identifiers.
public final class AttrIdHolder
{

    /**
     * A Compile-Time Constant, Copied into Callers, so Changing it Requires Rebuilding Every Class
     * that Reads it.
     */
    public static final int attr = 2130968593;
}
