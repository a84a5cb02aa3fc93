/*
 * Browser kinds, resolvable by exact name or by ordinal, with NULL for anything unmatched.
 */
package app.support.types;

public enum Browser {

    NULL,

    UCBrowser,

    MZBrowser,

    SogouMobileBrowser,

    MiuiBrowser,

    MQQBrowser,

    VivoBrowser,

    baidubrowser,

    OppoBrowser,

    SamsungBrowser,

    ChromeBrowser,

    ;

    public static Browser[] allValues() {
        return Browser.values().clone();
    }

    public static Browser fromName(String name) {
        // Names are case-sensitive, so "chrome" throws IllegalArgumentException here while
        // "ChromeBrowser" and "baidubrowser" resolve; fromNameSafe turns such failures into NULL.
        return Enum.valueOf(Browser.class, name);
    }

    public static Browser fromOrdinal(int ordinal) {
        if (ordinal >= 0 && ordinal < allValues().length) {
            return allValues()[ordinal];
        }
        return Browser.NULL;
    }

    public static Browser fromNameSafe(String name) {
        try {
            return fromName(name);
        } catch (Exception e) {
            return Browser.NULL;
        }
    }

}
