/*
 * Writes two days of encoded rows for a fresh user straight into the store before any test runs,
 * then checks that both history clients read them back through their blocking and callback calls.
 * Each day stores one activity record in the se7en keyspace and one stats record in se77en. Both
 * clients are shared instances taken once and closed after all tests, and the close step checks
 * that a closed client refuses reads.
 */
package client;

import analytics.common.hash.KeyHash;
import app.core.dict.Dictionary;
import app.core.util.IpUtils;
import app.support.types.Manufacturer;
import app.targeting.DailyStats;
import app.targeting.UserActivity;
import com.b.codec.core.ByteArrayBuilder;
import com.b.codec.core.Encoder;
import com.datastax.oss.driver.api.core.CqlSession;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Needs the store on 127.0.0.1:9042, as the README's test command starts it.
 */
class HistoryClientTest {

    /**
     * The nanosecond suffix gives each run its own key, so rows left by earlier runs are not read
     * back.
     */
    static final String USER = "test-" + System.nanoTime();
    static HistoryClient history;
    static client.handi.HistoryClient handi;

    @BeforeAll
    static void writeRows() {
        history = HistoryClient.getInstance();
        handi = client.handi.HistoryClient.getInstance();
        try (CqlSession session = CqlSession.builder().addContactPoint(new InetSocketAddress("127.0.0.1", 9042))
                .withLocalDatacenter("datacenter1").build()) {
            for (int day : new int[]{20231231, 20240102}) {
                UserActivity activity = new UserActivity(day);
                // Day modulo ten makes the count 1 for 20231231 and 2 for 20240102, the values the
                // tests expect back.
                activity.addCount(day % 10);
                activity.setManufacturer(Manufacturer.Apple);
                activity.addApp(Dictionary.getInstance().codeOf("com.tencent.mm"));
                activity.addIp(IpUtils.toLong("8.8.8.8"));
                insert(session, "se7en", day, activity);
                DailyStats stats = new DailyStats(day);
                stats.addIpCount(1L, day % 10);
                insert(session, "se77en", day, stats);
            }
        }
    }

    /**
     * Encodes the value to bytes and inserts it under the user's two key hashes and the day; the
     * keyspace name is spliced into the statement text, so it must be a fixed name.
     */
    static void insert(CqlSession session, String keyspace, long day, Encoder value) {
        ByteArrayBuilder out = new ByteArrayBuilder();
        value.encode(out);
        session.execute(session.prepare("INSERT INTO " + keyspace + ".activity (key_high, key_low, day, value) VALUES (?, ?, ?, ?)")
                .bind(KeyHash.high(USER), KeyHash.low(USER), day, ByteBuffer.wrap(out.toByteArray())));
    }

    @AfterAll
    static void close() {
        history.close();
        handi.close();
        // Runs after both closes, to check that a closed client throws IllegalStateException
        // instead of querying.
        assertThrows(IllegalStateException.class, () -> history.get(USER, 20231231, 20240102));
    }

    @Test
    void historyGivesTheStoredDaysExported() throws Exception {
        // The range 20231230 to 20240103 holds both stored days, and only those come back, as
        // strings in day order; the Apple manufacturer is expected to read as "IOS".
        List<DailyActivity> days = history.get(USER, 20231230, 20240103);
        assertEquals(List.of("20231231", "20240102"), days.stream().map(DailyActivity::getDay).collect(Collectors.toList()));
        assertEquals(1, days.get(0).getCount());
        assertEquals("IOS", days.get(0).getOs());
        assertEquals(Set.of("com.tencent.mm"), days.get(0).getApps());
        assertEquals(Set.of("8.8.8.8"), days.get(1).getIps());

        CompletableFuture<Object> async = new CompletableFuture<>();
        // The cast assumes the callback is handed a list; only 20240102 falls inside this range.
        history.asyncGet(USER, 20240101, 20240102, async::complete);
        assertEquals(List.of("20240102"), ((List<DailyActivity>) async.get(30, TimeUnit.SECONDS)).stream().map(DailyActivity::getDay).collect(Collectors.toList()));
        assertTrue(history.get("nobody", 20231230, 20240103).isEmpty());
    }

    @Test
    void handiPadsTheRangeWithEmptyDays() throws Exception {
        List<client.handi.DailyActivity> days = handi.get(USER, 20231230, 20240103);
        // Padding follows calendar days across the year end, so 20240101 comes after 20231231 and
        // no 20231232 appears; days without rows count 0.
        assertEquals(List.of(20231230, 20231231, 20240101, 20240102, 20240103),
                days.stream().map(client.handi.DailyActivity::getDay).collect(Collectors.toList()));
        assertEquals(List.of(0, 1, 0, 2, 0),
                days.stream().map(client.handi.DailyActivity::getTotalCount).collect(Collectors.toList()));

        CompletableFuture<Object> async = new CompletableFuture<>();
        // Even an unknown user gets one empty entry per day of the range.
        handi.asyncGet("nobody", 20240101, 20240102, async::complete);
        assertEquals(List.of(20240101, 20240102),
                ((List<client.handi.DailyActivity>) async.get(30, TimeUnit.SECONDS)).stream().map(client.handi.DailyActivity::getDay).collect(Collectors.toList()));
    }
}
