/*
 * Device kinds, including CHEATER, with NULL returned by the lenient lookups for unmatched input.
 */
package app.support.types;

public enum DeviceType {

    NULL,

    IPHONE,

    IPAD,

    IPOD,

    APAD,

    APHONE,

    ATV,

    ITV,

    AGAME,

    IGAME,

    CHEATER

    ;

    /**
     * values() already builds a new array on each call; the extra clone also leaves callers free
     * to modify the result without affecting the enum.
     */
    public static DeviceType[] allValues() {
        return DeviceType.values().clone();
    }

    public static DeviceType fromName(String name) {
        return Enum.valueOf(DeviceType.class, name);
    }

    public static DeviceType fromOrdinal(int ordinal) {
        if (ordinal >= 0 && ordinal < allValues().length) {
            return allValues()[ordinal];
        }
        return DeviceType.NULL;
    }

    public static DeviceType fromNameSafe(String name) {
        try {
            return fromName(name);
        } catch (Exception e) {
            return DeviceType.NULL;
        }
    }

}
