/*
 * Channel constants APP, WEB and WX_PUB, plus NULL, which the lenient lookups return for unmatched
 * input.
 */
package app.support.types;

public enum Channel {

    NULL,

    APP,

    WEB,

    WX_PUB;

    public static Channel[] allValues() {
        return Channel.values().clone();
    }

    public static Channel fromName(String name) {
        return Enum.valueOf(Channel.class, name);
    }

    public static Channel fromOrdinal(int ordinal) {
        // Ordinals 0 to 3 resolve; for example fromOrdinal(3) gives WX_PUB and fromOrdinal(4)
        // gives NULL.
        if (ordinal >= 0 && ordinal < allValues().length) {
            return allValues()[ordinal];
        }
        return Channel.NULL;
    }

    public static Channel fromNameSafe(String name) {
        try {
            return fromName(name);
        } catch (Exception e) {
            return Channel.NULL;
        }
    }
}
