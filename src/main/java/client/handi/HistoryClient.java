/*
 * Follows the same fetch path as the plain history client, but against its own keyspace, and
 * decodes stored bytes as DailyStats before mapping them with ActivityMapper.map. Before results
 * reach the caller, wrapDailyActivityList pads the list so that each key from the range has an
 * entry. get returns the padded list, and asyncGet passes it to the consumer from the store's
 * callback.
 */
package client.handi;

import com.google.common.collect.Maps;
import com.b.codec.core.ByteArraySource;
import com.netflix.config.DynamicPropertyFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import app.targeting.DailyStats;
import mapping.ActivityMapper;
import analytics.common.hash.KeyHash;
import analytics.common.stats.HourRangeUtil;

import storage.KeyspaceStore;
import storage.Store;

public class HistoryClient {

    private Store store;
    private DynamicPropertyFactory propertyFactory = DynamicPropertyFactory.getInstance();

    /**
     * Eager singleton: building it at class initialization reads the handiKeyspace property and
     * connects the store once for all callers.
     */
    private static final HistoryClient historyClient = new HistoryClient();

    public static final HistoryClient getInstance() {
        return historyClient;
    }

    private HistoryClient () {
        String keyspace = propertyFactory.getStringProperty("handiKeyspace", "se77en").get();
        store = new KeyspaceStore(keyspace);
        store.connect();
    }

    public List get(String imei, long fromDay, long toDay) {
        long rowKeyHigh = KeyHash.high(imei);
        long rowKeyLow = KeyHash.low(imei);
        return wrapDailyActivityList(
                store.query(rowKeyLow, rowKeyHigh, fromDay, toDay).stream()
                .map(val -> (new DailyStats()).readFrom(new ByteArraySource(val)))
                .map(act -> ActivityMapper.map(act))
                .collect(Collectors.toList()),
                fromDay,
                toDay
        );
    }

    public void asyncGet(String imei, long fromDay, long toDay, Consumer consumer) {
        long rowKeyHigh = KeyHash.high(imei);
        long rowKeyLow = KeyHash.low(imei);
        store.query(rowKeyLow, rowKeyHigh, fromDay, toDay,
                (List<byte[]> activityList) -> {
                    consumer.accept(wrapDailyActivityList(
                            activityList.stream()
                                    .map(val -> (new DailyStats()).readFrom(new ByteArraySource(val)))
                                    .map(act -> ActivityMapper.map(act))
                                    .collect(Collectors.toList()),
                            fromDay,
                            toDay)
                    );
                });
    }

    // Fills every day of the range with an empty activity, then overlays the stored ones.
    private List wrapDailyActivityList(List activities, long fromDay, long toDay) {
        // The LinkedHashMap keeps the range's order in the result, and a stored day already in the
        // range replaces its placeholder without moving.
        Map map  = Maps.newLinkedHashMap();
        // Keys are boxed from intValue, so they are Integer, the same type that act.getDay()
        // autoboxes to; with any other key type, equal days would not match and both entries would
        // stay.
        HourRangeUtil.hours(fromDay, toDay).forEach(hour -> map.put(hour.intValue(), DailyActivity.noActivity(hour.intValue())));
        // The cast needs every mapped element to be a DailyActivity, or the lambda throws
        // ClassCastException. With two stored entries for one day, only the later one is kept, and
        // a day outside the range is appended at the end.
        activities.forEach((Consumer<DailyActivity>) act -> map.put(act.getDay(), act));
        return new ArrayList(map.values());
    }

    public void close() {
        store.shutdown();
    }


}
