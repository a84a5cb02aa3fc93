/*
 * Ad source constants whose fallback is na rather than a NULL constant, so unmatched lookups
 * return na at ordinal 0.
 */
package app.support.types;

public enum AdSource {

    na,

    google_mobile,

    sohu,

    tencent,

    adview,

    sina,

    gdt,

    inmobi,

    letv,

    iqiyi,

    adin,

    funadx,

    google,

    lingji,

    youku,

    baidu,

    taobao,

    tencent_brand,

    xiaomi,

    toutiao,

    allyes,

    mangotv,

    momo,

    weibo,

    xunfei,

    vam,

    acelink,

    new_acelink,

    baofeng,

    ipmp,

    optimus,

    meitu,

    momoshen,

    jiatou,

    bestv,

    smartad,

    baofengrtb,

    dangbei,

    ;

    public static AdSource[] allValues() {
        return AdSource.values().clone();
    }

    public static AdSource fromName(String name) {
        return Enum.valueOf(AdSource.class, name);
    }

    public static AdSource fromOrdinal(int ordinal) {
        // With 38 constants only ordinals 0 to 37 resolve; fromOrdinal(37) gives dangbei and 38
        // gives na.
        if (ordinal >= 0 && ordinal < allValues().length) {
            return allValues()[ordinal];
        }
        return AdSource.na;
    }

    public static AdSource fromNameSafe(String name) {
        try {
            // Names must match exactly, so "google" resolves while "Google" falls back to na;
            // acelink and new_acelink are separate constants.
            return fromName(name);
        } catch (Exception e) {
            return AdSource.na;
        }
    }

}
