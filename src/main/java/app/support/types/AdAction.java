/*
 * Ad interaction kinds, with NULL returned by the lenient lookups for unmatched names or ordinals.
 */
package app.support.types;

public enum AdAction {

    NULL,

    CLICK,

    VIEW,

    BUY,

    ;

    public static AdAction[] allValues() {
        return AdAction.values().clone();
    }

    public static AdAction fromName(String name) {
        return Enum.valueOf(AdAction.class, name);
    }

    public static AdAction fromOrdinal(int ordinal) {
        // Only ordinals 0 to 3 resolve, so -1 or 4 give NULL; ordinals follow declaration order,
        // so inserting a constant shifts every later one.
        if (ordinal >= 0 && ordinal < allValues().length) {
            return allValues()[ordinal];
        }
        return AdAction.NULL;
    }

    public static AdAction fromNameSafe(String name) {
        try {
            return fromName(name);
        } catch (Exception e) {
            return AdAction.NULL;
        }
    }
}
