/*
 * Runs five steps in order, each printing what it gets: events are encoded and decoded field by
 * field, records for three days of two users go into both keyspaces, both clients read them back
 * in sync and async form, and last the breaker, resource reader and metrics registry are used.
 * Step 3 only finds rows because step 2 wrote them under the same row key, and both clients are
 * closed before the process exits.
 */
package example;

import app.core.dict.Dictionary;
import app.metrics.Metrics;
import app.support.CircuitBreaker;
import app.support.ResourceReader;
import app.support.types.AdAction;
import app.support.types.AdSource;
import app.support.types.Channel;
import app.support.types.Manufacturer;
import app.support.types.Os;
import app.targeting.Context;
import app.targeting.DailyStats;
import app.targeting.DeviceInfo;
import app.targeting.Event;
import app.targeting.Position;
import app.targeting.TimeRange;
import app.targeting.UserActivity;
import app.targeting.UserProfile;
import analytics.common.hash.KeyHash;
import com.b.codec.core.ByteArrayBuilder;
import com.b.codec.core.ByteArraySource;
import com.b.codec.core.Encoder;
import com.b.codec.core.StringCodec;
import com.b.codec.core.VarInt;
import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.google.common.geometry.S2CellId;
import com.google.common.geometry.S2LatLng;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;

/**
 * A caller of the library: builds events, fills the store with two users' days the way the
 * pipeline that fills it would, reads them back through both history clients, and uses the
 * support classes. Needs the store on 127.0.0.1:9042 (store/store.sh start).
 */
public class Example {

    /**
     * One iPhone agent and two Android agents, so parsing takes the Apple branch once and the
     * Android maker matching twice, through "SM-" and through "Redmi".
     */
    static final String[] AGENTS = {
            "Mozilla/5.0 (iPhone; CPU iPhone OS 16_6 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148 MQQBrowser/13.4",
            "Mozilla/5.0 (Linux; Android 13; SM-S9180) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/112.0.0.0 Mobile Safari/537.36",
            "Mozilla/5.0 (Linux; Android 12; Redmi Note 11) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/100.0 Mobile Safari/537.36 XiaoMi/MiuiBrowser/17.2"};

    public static void main(String[] args) throws Exception {
        // 1. events from raw strings, their columns, their bytes, and a profile holding them
        long start = 1703390400000L;
        UserProfile profile = new UserProfile("user-1");
        System.out.println(String.join(" | ", Event.FIELD_NAMES));
        for (int i = 0; i < AGENTS.length; i++) {
            // Events start a minute apart and last 30 seconds each; only the first carries a
            // target app, the others pass "", and the count is i + 1.
            Event event = new Event(start + i * 60000L, start + i * 60000L + 30000L, "114.114.114.114",
                    "32.06", "118.79", "wifi", AGENTS[i], Channel.APP, i == 0 ? "com.tencent.mm" : "",
                    AdAction.VIEW, i + 1, "ext" + i);
            System.out.println(String.join(" | ", event.getValues()));
            // Fields are read back in the order the event writes them: time, position, device,
            // context with tags, action ordinal, count, then the extra string; reading any one out
            // of turn misreads all that follow.
            ByteArraySource in = new ByteArraySource(bytes(event));
            System.out.println("  decoded: " + new TimeRange().readRange(in) + " " + new Position().readFrom(in)
                    + " " + new DeviceInfo().readFrom(in) + " " + new Context().readWithTags(in)
                    + " " + AdAction.fromOrdinal((int) VarInt.readVarLong(in)) + " count=" + VarInt.readVarLong(in)
                    + " extra=" + StringCodec.read(in));
            profile.addKeyedRecord(event);
        }
        // toRows yields untyped objects, each a String[] row that starts with the given uid.
        for (Object row : profile.toRows("user-1")) {
            System.out.println("row: " + String.join(" | ", (String[]) row));
        }
        System.out.println("profile bytes: " + bytes(profile).length);

        // 2. two users' days written into both keyspaces, keyed as the clients key them
        client.HistoryClient history = client.HistoryClient.getInstance();
        client.handi.HistoryClient handi = client.handi.HistoryClient.getInstance();
        // One leaf cell id for a fixed point, reused for every user and day.
        long cell = S2CellId.fromLatLng(S2LatLng.fromDegrees(39.9042, 116.4074)).id();
        try (CqlSession session = CqlSession.builder().addContactPoint(new InetSocketAddress("127.0.0.1", 9042))
                .withLocalDatacenter("datacenter1").build()) {
            for (String keyspace : new String[]{"se7en", "se77en"}) {
                // Both keyspaces use a table named activity keyed by the two hash longs and the
                // day, with the encoded record as value.
                PreparedStatement insert = session.prepare("INSERT INTO " + keyspace
                        + ".activity (key_high, key_low, day, value) VALUES (?, ?, ?, ?)");
                for (String user : new String[]{"imei-1", "imei-2"}) {
                    // Counting a yyyyMMdd number upward is only valid inside one month; 20231226 +
                    // 1 is fine, but past a month end it would give days such as 20231232.
                    for (int day = 20231224; day <= 20231226; day++) {
                        // se7en gets UserActivity records and se77en gets DailyStats for the same
                        // users and days.
                        Encoder record = keyspace.equals("se7en") ? activity(user, day, cell) : stats(day, cell);
                        // The row key is the pair of KeyHash longs of the user string, and the day
                        // is bound as a long, as KeyspaceStore binds days when it queries.
                        session.execute(insert.bind(KeyHash.high(user), KeyHash.low(user), (long) day,
                                ByteBuffer.wrap(bytes(record))));
                    }
                }
            }
        }

        // 3. read back, sync and async, for a wider range and for a user with no rows
        for (String user : new String[]{"imei-1", "imei-2", "imei-none"}) {
            // Asks for 20231223 to 20231227 though only 24 to 26 were written, so only stored days
            // come back; imei-none has no rows at all.
            System.out.println(user + " history: " + history.get(user, 20231223, 20231227));
            CompletableFuture<Object> async = new CompletableFuture<>(), handiAsync = new CompletableFuture<>();
            // The callback completes the future, and get blocks until the store's thread delivers
            // the list.
            history.asyncGet(user, 20231225, 20231226, async::complete);
            System.out.println(user + " history async: " + async.get());
            System.out.println(user + " handi: " + handi.get(user, 20231223, 20231227));
            // Only 20231226 of this range exists in the store.
            handi.asyncGet(user, 20231226, 20231227, handiAsync::complete);
            System.out.println(user + " handi async: " + handiAsync.get());
        }
        history.close();
        handi.close();

        // 4. the support classes as a caller extends them
        CircuitBreaker breaker = new CircuitBreaker() {
            @Override
            public boolean isHealthy(long rest) { return rest <= 0; }
        };
        System.out.println("acquire: " + breaker.tryAcquire() + ", permits " + breaker.getPermits());
        // Gives back the permit taken by tryAcquire just above, before tripping.
        breaker.release();
        // SupportTest shows a tripped breaker is not available and refuses tryAcquire.
        breaker.trip(1000);
        System.out.println("after trip: available " + breaker.isAvailable() + ", open " + breaker.isOpen()
                + ", acquire " + breaker.tryAcquire());
        // Anonymous subclass so readLines can be called here; the path starts at the resource
        // root, where Dictionary passes the bare name apps.txt.
        System.out.println("apps.txt: " + new ResourceReader() {
            String firstLines() { return readLines("/app/core/dict/apps.txt").subList(0, 3).toString(); }
        }.firstLines());

        // 5. the metrics the library registered
        new DeviceInfo(AGENTS[0]);
        System.out.println("metrics: " + Metrics.getRegistry().getNames());
        System.exit(0); // the metrics reporter and the driver's timers would keep the JVM up a while
    }

    /**
     * Values follow from the arguments: count is the user string's length plus the day's last
     * digit, so imei-1 on 20231224 gets 6 + 4 = 10; users ending in 1 are iOS and Apple, the rest
     * Android and Xiaomi.
     */
    static UserActivity activity(String user, int day, long cell) {
        UserActivity activity = new UserActivity(day);
        activity.addCount(user.length() + day % 10);
        activity.setOs(user.endsWith("1") ? Os.IOS : Os.Android);
        activity.setManufacturer(user.endsWith("1") ? Manufacturer.Apple : Manufacturer.Xiaomi);
        activity.addApp(Dictionary.getInstance().codeOf("com.tencent.mm"));
        activity.addApp(Dictionary.getInstance().codeOf("com.sina.weibo"));
        activity.addIp(app.core.util.IpUtils.toLong("114.114.114.114"));
        activity.addPlatform(AdSource.toutiao);
        activity.addCell(cell);
        return activity;
    }

    /**
     * The two addCellHour calls share cell and segment and come one after the other, so by the
     * rule TargetingTest checks they merge into one triple with count 3; addIpCount alone sets the
     * total count, to 3.
     */
    static DailyStats stats(int day, long cell) {
        DailyStats stats = new DailyStats(day);
        stats.addIpCount(app.core.util.IpUtils.toLong("223.5.5.5"), 3);
        stats.addAppCount(Dictionary.getInstance().codeOf("com.tencent.mm"), 2);
        stats.addHourCount(9, 3);
        stats.addCellHour(cell, 2, 1);
        stats.addCellHour(cell, 2, 2);
        stats.addKeywords(java.util.List.of(7L), 1);
        return stats;
    }

    /**
     * Encodes into a growing builder and returns its bytes; used for the event decode in step 1
     * and the insert values in step 2.
     */
    static byte[] bytes(Encoder encoder) {
        ByteArrayBuilder out = new ByteArrayBuilder();
        encoder.encode(out);
        return out.toByteArray();
    }
}
