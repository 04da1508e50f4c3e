package app.resources;

// Holder Class for App Color Identifiers.
public final class ColorIdHolder
{

    /**
     * Three Constants, with the Second and Third Adjacent; Each is Inlined into Callers at Compile
     * Time.
     */
    public static final int firstColor = 2131230878;

    public static final int secondColor = 2131231051;

    public static final int thirdColor = 2131231052;
}
