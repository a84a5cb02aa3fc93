/*
 * Operating-system constants IOS and Android, plus NULL for unmatched names or ordinals;
 * DailyActivityMapper exports these names unchanged.
 */
package app.support.types;

public enum Os {
    NULL,

    IOS,

    Android,

    ;

    public static Os[] allValues() {
        return Os.values().clone();
    }

    public static Os fromName(String name) {
        return Enum.valueOf(Os.class, name);
    }

    public static Os fromOrdinal(int ordinal) {
        if (ordinal >= 0 && ordinal < allValues().length) {
            return allValues()[ordinal];
        }
        return Os.NULL;
    }

    public static Os fromNameSafe(String name) {
        // Matching is case-sensitive, so "ios" or "android" yields NULL.
        try {
            return fromName(name);
        } catch (Exception e) {
            return Os.NULL;
        }
    }

}
