package app.resources;

// Holder Class for App String Identifiers.
public final class StringIdHolder
{

    /**
     * Four Distinct Constants in Ascending Order; Each is Copied into Callers at Compile Time, so
     * Rebuild Them on Change.
     */
    public static final int firstString = 2131099721;

    public static final int secondString = 2131099912;

    public static final int thirdString = 2131099920;

    public static final int fourthString = 2131100046;
}
