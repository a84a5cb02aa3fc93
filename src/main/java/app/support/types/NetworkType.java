/*
 * Network kinds with lowercase constant names, so name lookups need the exact spelling, such as
 * "wifi" or "g4".
 */
package app.support.types;

public enum NetworkType {

    NULL,

    wifi,

    g2,

    g3,

    g4,

    g5,

    ;

    public static NetworkType[] allValues() {
        return NetworkType.values().clone();
    }

    public static NetworkType fromName(String name) {
        return Enum.valueOf(NetworkType.class, name);
    }

    public static NetworkType fromOrdinal(int ordinal) {
        if (ordinal >= 0 && ordinal < allValues().length) {
            return allValues()[ordinal];
        }
        return NetworkType.NULL;
    }

    public static NetworkType fromNameSafe(String name) {
        // Inputs such as "WIFI" or "4G" fail in fromName and come back as NULL here.
        try {
            return fromName(name);
        } catch (Exception e) {
            return NetworkType.NULL;
        }
    }

}
