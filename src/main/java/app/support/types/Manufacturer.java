/*
 * Device makers as enum constants, from NULL at ordinal 0 through Smartron at ordinal 126, with
 * lenient lookups that return NULL for unmatched names or ordinals.
 */
package app.support.types;

public enum Manufacturer {

    NULL,

    Samsung,

    Huawei,

    Vivo,

    Xiaomi,

    Oppo,

    Sony,

    Apple,

    Lenovo,

    Gionee,

    Sharp,

    LGE,

    Motorola,

    Asus,

    ZTE,

    Coolpad,

    Micromax,

    HTC,

    /**
     * Constant names double as external spellings, because DailyActivityMapper exports name();
     * this one appears as "Sony_Ericsson", and renaming any constant changes exported values and
     * stops fromName matching stored names.
     */
    Sony_Ericsson,

    LeTV,

    Fujitsu,

    Kyocera,

    Lava,

    OnePlus,

    TCT,

    Lyf,

    Panasonic,

    Hisense,

    Meizu,

    Q360,

    Nokia,

    Doogee,

    Advan_digital,

    Mint,

    Bird,

    Intex,

    Zuk,

    Wiko,

    Acer,

    Haier,

    Smartfren,

    Plaisio,

    Lephone,

    Cherry,

    Infinix,

    Karbonn,

    Infocus,

    Helio,

    Itel,

    YU,

    Mintt,

    Myria,

    Meitu,

    Tecno,

    Blackview,

    China_Mobile,

    Evercoss,

    Leeco,

    Ulefone,

    Google,

    CZ_Electronics,

    Symphony,

    iGet,

    Doopro,

    QMobile,

    iVOOMi,

    Lumigon,

    BlackBerry,

    Polaroid,

    Plusone,

    Smartisan,

    Mobicell,

    Tobii_DynaVox,

    Explay,

    Southern_Telecom,

    Neffos,

    Leagoo,

    Innjoo,

    Freetel,

    Polytron,

    Pantech,

    Hurricane,

    Foxconn,

    Xolo,

    Nubia,

    Oukitel,

    Dtac,

    Reliance,

    Dragontouch,

    Comio,

    Prestigio,

    Sugar,

    Anydata,

    Cat,

    TCL,

    /**
     * True is an ordinary identifier, not the keyword true; fromName("true") throws and
     * fromNameSafe("true") gives NULL, because matching is case-sensitive.
     */
    True,

    NEC,

    Blu,

    Invens,

    Cellon,

    HOMTOM,

    Spice,

    BYD,

    Elephone,

    Claresta,

    Fly,

    Hipstreet,

    iRulu,

    Fero,

    VAIO,

    Nomu,

    Dingding,

    Elevate,

    Pioneer,

    Condor,

    Myphone,

    Covia,

    Compal,

    Positivo,

    Freebit,

    IkuMobile,

    K_Touch,

    Four,

    Singtech,

    Monster,

    Fluo,

    Smartron,

    ;

    public static Manufacturer[] allValues() {
        return Manufacturer.values().clone();
    }

    public static Manufacturer fromName(String name) {
        return Enum.valueOf(Manufacturer.class, name);
    }

    public static Manufacturer fromOrdinal(int ordinal) {
        // With 127 constants only ordinals 0 to 126 resolve, so 127 returns NULL; inserting a
        // constant before the end renumbers all later ordinals.
        if (ordinal >= 0 && ordinal < allValues().length) {
            return allValues()[ordinal];
        }
        return Manufacturer.NULL;
    }

    public static Manufacturer fromNameSafe(String name) {
        // Catching Exception covers both IllegalArgumentException for an unknown name and
        // NullPointerException for a null name.
        try {
            return fromName(name);
        } catch (Exception e) {
            return Manufacturer.NULL;
        }
    }

}
