/*
 * Round-trips each targeting record through its encoder and reader and checks the counting and
 * parsing rules: UserActivity and DailyStats decode to equal values, an Event from raw strings
 * lines up with FIELD_NAMES and decodes field by field, UserProfile keeps rows in time order and
 * caps its records, DeviceInfo parses and caches agents, Position falls back to zero, and Context
 * picks and encodes its target. Several expected values depend on the JVM time zone and on the
 * dictionary and IP table resources.
 */
package app.targeting;

import app.core.dict.Dictionary;
import app.core.util.IpUtils;
import app.metrics.Metrics;
import app.support.types.AdAction;
import app.support.types.AdSource;
import app.support.types.Browser;
import app.support.types.Channel;
import app.support.types.DeviceType;
import app.support.types.Manufacturer;
import app.support.types.Marker;
import app.support.types.NetworkType;
import app.support.types.Os;
import com.b.codec.core.ByteArrayBuilder;
import com.b.codec.core.ByteArraySource;
import com.b.codec.core.Encoder;
import com.b.codec.core.StringCodec;
import com.b.codec.core.VarInt;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class TargetingTest {

    /**
     * An iPhone agent with an MQQBrowser token; the test expects IPHONE, Apple, IOS and MQQBrowser
     * from it.
     */
    static final String IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 16_6 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148 MQQBrowser/13.4";
    /**
     * An Android phone agent with "SM-" and "Chrome/"; the event test expects APHONE and Samsung
     * from it.
     */
    static final String SAMSUNG = "Mozilla/5.0 (Linux; Android 13; SM-S9180) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/112.0.0.0 Mobile Safari/537.36";
    static final long START = 1703390400000L; // 2023-12-24, a Sunday

    /**
     * Encodes into a fresh builder and returns the bytes, so each decode below starts at the first
     * byte.
     */
    static byte[] bytes(Encoder encoder) {
        ByteArrayBuilder out = new ByteArrayBuilder();
        encoder.encode(out);
        return out.toByteArray();
    }

    @Test
    void userActivityDecodesToTheSameRecord() {
        UserActivity activity = new UserActivity(20231224);
        activity.addCount(5);
        activity.setOs(Os.IOS);
        activity.setManufacturer(Manufacturer.Apple);
        // Setting NULL after Apple leaves the manufacturer NULL, which must still survive the
        // round trip.
        activity.setManufacturer(Manufacturer.NULL);
        activity.addIp(IpUtils.toLong("8.8.8.8"));
        activity.addIp(0);
        activity.addPlatform(AdSource.toutiao);
        activity.addPlatform(AdSource.na);
        activity.addApp(3);
        activity.addCell(3886697436585788177L);

        UserActivity decoded = new UserActivity().readFrom(new ByteArraySource(bytes(activity)));
        // Comparing toString checks every field that toString prints in one assertion.
        assertEquals(activity.toString(), decoded.toString());
        assertEquals(Set.of(134744072L), decoded.getIps());
        assertEquals(Set.of(AdSource.toutiao), decoded.getPlatforms());

        // the os is taken from the manufacturer when read back
        UserActivity unknown = new UserActivity().readFrom(new ByteArraySource(bytes(new UserActivity(20231224))));
        // A record with nothing set reads back with Android as its os.
        assertEquals(Os.Android, unknown.getOs());
    }

    @Test
    void dailyStatsDecodesToTheSameCounts() {
        DailyStats stats = new DailyStats(20231224);
        stats.addIpCount(IpUtils.toLong("223.5.5.5"), 3);
        stats.addDistrictCount(7, 12, 2);
        stats.addAppCount(3, 4);
        stats.addNetworkCount(1, 1);
        stats.addHourCount(9, 3);
        stats.addOsCount(2, 1);
        stats.addBrandCount(5, 1);
        stats.addKeywords(Arrays.asList(7L, 8L), 1);
        // One call per counter, so each field checked below is non-empty after decoding.
        stats.addCellHour(11L, 2, 1);

        DailyStats decoded = new DailyStats().readFrom(new ByteArraySource(bytes(stats)));
        assertEquals(20231224, decoded.getDay());
        // Only addIpCount moves the total, so it equals the ip count of 3.
        assertEquals(3, decoded.getTotalCount());
        for (String name : new String[]{"ipCount", "districtCount", "workDistrictCount", "homeDistrictCount", "cellHourCount",
                "appCount", "networkCount", "hourCount", "osCount", "brandCount", "keywordCount"}) {
            // Each field's value, as read from the source object, must appear as name=value in the
            // decoded object's toString.
            assertTrue(decoded.toString().contains(name + "=" + field(stats, name)), name);
        }
    }

    private static Object field(DailyStats stats, String name) {
        try {
            // get works without setAccessible only while these fields are not private, since the
            // test shares their package; otherwise it ends in an AssertionError.
            return DailyStats.class.getDeclaredField(name).get(stats);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    void dailyStatsCountingRules() {
        DailyStats stats = new DailyStats(20231224);
        stats.addCellHour(11L, 2, 1);
        stats.addCellHour(11L, 2, 2);
        stats.addCellHour(12L, 2, 1);
        stats.addCellHour(11L, 2, 1);
        stats.addCellHour(11L, 3, 1);
        // A count joins the last triple only when cell and segment match it: (11, 2) gives 1 + 2 =
        // 3, then 12 starts a new one, and the later (11, 2) and (11, 3) start their own.
        assertEquals("[(11, 2, 3), (12, 2, 1), (11, 2, 1), (11, 3, 1)]", stats.getCellHourCount().toString());

        stats.addDistrictCount(1, 12, 1);
        stats.addDistrictCount(1, 8, 1);
        stats.addDistrictCount(1, 22, 1);
        stats.addDistrictCount(1, 3, 1);
        // All four calls add to districtCount, giving 4; of the second arguments 12, 8, 22 and 3,
        // one also counts as work and two as home.
        assertEquals(Map.of(1, 4), stats.getDistrictCount());
        assertEquals(Map.of(1, 1), stats.getWorkDistrictCount());
        assertEquals(Map.of(1, 2), stats.getHomeDistrictCount());

        stats.addNetworkCount(0, 1);
        stats.addOsCount(-1, 1);
        stats.addBrandCount(0, 1);
        stats.addAppCount(0, 2);
        stats.addAppCount(0, 3);
        // Network and brand code 0 and os code -1 are dropped, but app code 0 is kept and summed,
        // 2 + 3 = 5.
        assertTrue(stats.getNetworkCount().isEmpty() && stats.getOsCount().isEmpty() && stats.getBrandCount().isEmpty());
        assertEquals(Map.of(0, 5), stats.getAppCount());
        // None of these calls moves the total; addIpCount then raises it by its count.
        assertEquals(0, stats.getTotalCount());
        stats.addIpCount(5L, 2);
        assertEquals(2, stats.getTotalCount());
        assertEquals(Map.of(5L, 2), stats.getIpCount());
        // Keywords must be Longs; an Integer list fails with ClassCastException.
        assertThrows(ClassCastException.class, () -> stats.addKeywords(List.of(1), 1));
    }

    @Test
    void eventFromRawStringsLinesUpAndItsBytesDecode() {
        // The target arrives with spaces around it and comes out trimmed.
        Event event = new Event(START, START + 30000, "114.114.114.114", "32.06", "118.79", "wifi", SAMSUNG,
                Channel.APP, " com.tencent.mm ", AdAction.CLICK, 2, "ext");
        String[] values = event.getValues();
        assertEquals(Event.FIELD_NAMES.length, values.length);
        // The time strings come from the JVM default zone, so "2023-12-24 04:00:00" holds only in
        // a zone that puts START there; WEEKEND follows from the Sunday and the region columns
        // from ip-regions.tsv.
        assertEquals(Arrays.asList("2023-12-24 04:00:00", "2023-12-24 04:00:30", "WEEKEND", "114.114.114.114", "32.06", "118.79",
                "China", "Nanjing", "Jiangsu", "APHONE", "Samsung", "NULL", "NULL", "Android", "0",
                "wifi", "na", "APP", "com.tencent.mm", "", "ext", "CLICK", "2"), Arrays.asList(values));

        ByteArraySource in = new ByteArraySource(bytes(event));
        // Fields are read in write order: time, position, device, context with tags, action
        // ordinal, count, extra.
        TimeRange time = new TimeRange().readRange(in);
        assertEquals(0, time.compareTo(event.getTime()));
        Position position = new Position().readFrom(in);
        assertEquals("114.114.114.114", position.getIp());
        // The longitude is kept with six decimals, and BigDecimal.equals compares scale, so 118.79
        // must be expected as 118.790000.
        assertEquals(new BigDecimal("118.790000"), position.getLng());
        assertEquals(Manufacturer.Samsung, new DeviceInfo().readFrom(in).getManufacturer());
        Context context = new Context().readWithTags(in);
        assertEquals("com.tencent.mm", context.getTarget());
        assertEquals(NetworkType.wifi, context.getNetwork());
        assertEquals(AdAction.CLICK.ordinal(), VarInt.readVarLong(in));
        assertEquals(2, VarInt.readVarLong(in));
        assertEquals("ext", StringCodec.read(in));
        // Nothing is left after the last field, and readFrom on an exhausted source returns null.
        assertEquals(0, in.available());
        assertNull(event.readFrom(in));

        // getTime hands out the live range, so setEnd changes what the event encodes next.
        event.getTime().setEnd(START + 60000);
        assertEquals(START + 60000, new TimeRange().readRange(new ByteArraySource(bytes(event.getTime()))).getEnd());
    }

    @Test
    void profileRowsFollowTimeAndItsBytesCountTheRecords() {
        UserProfile profile = new UserProfile("user-1");
        for (int i = 2; i >= 0; i--) {
            profile.addKeyedRecord(new Event(START + i * 1000, START + i * 1000 + 500, "8.8.8.8", "-1", "x", "wifi", IPHONE,
                    Channel.WEB, "", AdAction.VIEW, i, ""));
        }
        // toRows returns a raw List of String[] rows.
        List rows = profile.toRows("user-1");
        assertEquals(3, rows.size());
        String[] first = (String[]) rows.get(0);
        // A row is the uid followed by one value per event field; the first row ends in "0", the
        // count of the earliest event, so rows follow time rather than insertion.
        assertEquals(Event.FIELD_NAMES.length + 1, first.length);
        assertEquals("user-1", first[0]);
        assertEquals("0", first[first.length - 1]);

        ByteArraySource in = new ByteArraySource(bytes(profile));
        // The header holds 1, the uid, an empty string, then 100003; an empty profile writes
        // 100000 in that place, so the value is 100000 plus the record count, 3 here. The earliest
        // range follows it.
        assertEquals(1, VarInt.readVarLong(in));
        assertEquals(profile.getUid(), (int) VarInt.readVarLong(in));
        assertEquals("", StringCodec.read(in));
        assertEquals(100003, VarInt.readVarLong(in));
        assertEquals(0, new TimeRange().readRange(in).compareTo(new TimeRange(START, START + 500)));

        UserProfile full = new UserProfile(1);
        for (int i = 0; i < 501; i++) {
            full.addRecord(new TimeRange(i, i + 1), new Event());
        }
        // Adding 501 records keeps 500.
        assertEquals(500, full.getRecords().size());
        assertEquals(100000, VarInt.readVarLong(skipHeader(new ByteArraySource(bytes(new UserProfile(1))))));
    }

    private static ByteArraySource skipHeader(ByteArraySource in) {
        // Skips the header's two varints and its string, leaving the source at the count field.
        VarInt.readVarLong(in);
        VarInt.readVarLong(in);
        StringCodec.read(in);
        return in;
    }

    @Test
    void userAgentParsesIntoTheEnumsAndIsCached() {
        DeviceInfo iphone = new DeviceInfo(IPHONE);
        assertEquals(Arrays.asList(DeviceType.IPHONE, Manufacturer.Apple, Marker.NULL, Browser.MQQBrowser, Os.IOS),
                Arrays.asList(iphone.getDeviceType(), iphone.getManufacturer(), iphone.getDeviceModel(), iphone.getBrowser(), iphone.getOs()));
        long hits = Metrics.counter2(DeviceInfo.class, "ua-cache-hits").getCount();
        DeviceInfo again = new DeviceInfo(IPHONE);
        // The same agent again hits the cache, raising the global counter by exactly one; the
        // count is read first because the counter is shared across tests.
        assertEquals(hits + 1, Metrics.counter2(DeviceInfo.class, "ua-cache-hits").getCount());
        assertEquals(Browser.MQQBrowser, again.getBrowser());

        DeviceInfo none = new DeviceInfo(null);
        // A null agent gives NULL for every enum and "0" last, without touching the cache counter.
        assertEquals("[NULL, NULL, NULL, NULL, NULL, 0]", Arrays.toString(none.getValues()));
        assertEquals(hits + 1, Metrics.counter2(DeviceInfo.class, "ua-cache-hits").getCount());

        // a media target clears the browser of the event's device
        Event event = new Event(START, START, "8.8.8.8", "null", "", "wifi", IPHONE, Channel.APP, "toutiao", AdAction.VIEW, 1, "");
        // The same agent alone gave MQQBrowser above.
        assertEquals(Browser.NULL, event.getDevice().getBrowser());
    }

    @Test
    void positionMarkersAndInvalidCoordinatesFallBackToZero() {
        for (String lat : new String[]{"-1", "NULL", null}) {
            // With a marker or null latitude neither value is parsed, so even "not a number" as
            // longitude gives zero without throwing.
            Position position = new Position("8.8.8.8", lat, "not a number");
            assertEquals(BigDecimal.ZERO, position.getLat());
            assertEquals(BigDecimal.ZERO, position.getLng());
        }
        // A latitude of 91, a longitude of 181 and a null latitude also give zero for the checked
        // coordinate.
        assertEquals(BigDecimal.ZERO, new Position("8.8.8.8", "91", "10").getLat());
        assertEquals(BigDecimal.ZERO, new Position("8.8.8.8", 10.0, 181.0).getLng());
        assertEquals(BigDecimal.ZERO, new Position("8.8.8.8", null, 10.0).getLat());
        // A real latitude with an unparsable longitude is the case that throws.
        assertThrows(NumberFormatException.class, () -> new Position("8.8.8.8", "10", "east"));
        // getValues keeps the strings as given and adds three empty region columns for an address
        // the IP table does not hold.
        assertEquals(Arrays.asList("1.2.3.4", "-33.8", "151.2", "", "", ""),
                Arrays.asList(new Position("1.2.3.4", "-33.8", "151.2").getValues()));

        Position decoded = new Position().readFrom(new ByteArraySource(bytes(new Position("8.8.8.8", "-33.8", "151.2"))));
        assertEquals(new BigDecimal("-33.800000"), decoded.getLat());
        assertEquals(134744072L, decoded.getIpLong());
    }

    @Test
    void contextTargetRules() {
        // A media name as fourth argument replaces the app as target and sets the platform; the
        // target code is the dictionary code of that name.
        Context brand = new Context("g4", Channel.APP, "com.tencent.mm", "toutiao");
        assertEquals("toutiao", brand.getTarget());
        assertEquals(AdSource.toutiao, brand.getPlatform());
        assertEquals(Dictionary.getInstance().codeOf("toutiao"), brand.getTargetCode());

        // When the target is an app name, the trimmed app stays the target and baidu still sets
        // the platform.
        Context plain = new Context("wifi", Channel.WEB, " com.sina.weibo ", "baidu");
        assertEquals("com.sina.weibo", plain.getTarget());
        assertEquals(AdSource.baidu, plain.getPlatform());
        plain.setTags(Arrays.asList(3L, 4L));
        // Tags are joined with commas in the fifth value.
        assertEquals("3,4", plain.getValues()[4]);
        // Equality holds though network, channel, platform and tags differ, so none of them take
        // part in it.
        assertEquals(plain, new Context("g3", Channel.APP, "com.sina.weibo"));
        // Network and media names match case exactly, so "WIFI" and "Baidu" throw.
        assertThrows(IllegalArgumentException.class, () -> new Context("WIFI", Channel.APP, ""));
        assertThrows(IllegalArgumentException.class, () -> new Context("wifi", Channel.APP, "", "Baidu"));

        // readWithTags restores the tags and platform the encoder wrote.
        Context decoded = new Context().readWithTags(new ByteArraySource(bytes(plain)));
        assertEquals(Arrays.asList(3L, 4L), decoded.getTags());
        assertEquals(AdSource.baidu, decoded.getPlatform());
        Context unknown = new Context("wifi", Channel.APP, "not.in.dictionary");
        // A target outside the dictionary is written as code 0 and reads back as "".
        assertEquals("", new Context().readWithTags(new ByteArraySource(bytes(unknown))).getTarget());

        ByteArrayBuilder out = new ByteArrayBuilder();
        unknown.writeTo(out);
        // Output of writeTo read by readBasic keeps the raw target text, while its code is still
        // 0.
        Context basic = new Context().readBasic(new ByteArraySource(out.toByteArray()));
        assertEquals("not.in.dictionary", basic.getTarget());
        assertEquals(0, basic.getTargetCode());
        plain.setTags(List.of("x"));
        // Tags must be Longs; a String tag fails only when the context is encoded.
        assertThrows(ClassCastException.class, () -> bytes(plain));
    }
}
