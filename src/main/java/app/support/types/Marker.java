/*
 * Enum whose only constant is NULL, so every lookup either yields NULL or, in fromName, throws.
 */
package app.support.types;

public enum Marker {

    NULL,

    ;

    public static Marker[] allValues() {
        return Marker.values().clone();
    }

    public static Marker fromName(String name) {
        return Enum.valueOf(Marker.class, name);
    }

    /**
     * Ordinal 0 reaches NULL through the array and every other ordinal through the fallback, so
     * the result never differs.
     */
    public static Marker fromOrdinal(int ordinal) {
        if (ordinal >= 0 && ordinal < allValues().length) {
            return allValues()[ordinal];
        }
        return Marker.NULL;
    }

    public static Marker fromNameSafe(String name) {
        try {
            return fromName(name);
        } catch (Exception e) {
            return Marker.NULL;
        }
    }
}
