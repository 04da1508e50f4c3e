package app.resources;

// Holder Class for App Style Identifiers.
public final class StyleIdHolder
{

    /**
     * A Compile-Time Constant; Callers Keep the Value they were Compiled Against until Rebuilt.
     */
    public static final int style = 2131165995;
}
