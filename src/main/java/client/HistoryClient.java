/*
 * Reads a device's stored activity records for a day range from a keyspace-backed store, decodes
 * each stored byte array as a UserActivity and passes it through ActivityMapper.map. A single
 * eagerly built instance connects once and is shared by every caller. get blocks for the mapped
 * list, while asyncGet hands the same kind of list to a consumer from the store's callback.
 */
package client;

import com.b.codec.core.ByteArraySource;
import com.netflix.config.DynamicPropertyFactory;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import app.targeting.UserActivity;
import mapping.ActivityMapper;
import analytics.common.hash.KeyHash;
import storage.KeyspaceStore;
import storage.Store;

public class HistoryClient {

    private Store store;
    private DynamicPropertyFactory propertyFactory = DynamicPropertyFactory.getInstance();

    /**
     * Built during class initialization, so the store connects on first use of the class, and a
     * failure there surfaces as an initialization error.
     */
    private static final HistoryClient historyClient = new HistoryClient();

    public static final HistoryClient getInstance() {
        return historyClient;
    }

    private HistoryClient () {
        String keyspace = propertyFactory.getStringProperty("keyspace", "se7en").get();
        store = new KeyspaceStore(keyspace);
        store.connect();
    }

    public List get(String imei, long fromDay, long toDay) {
        long rowKeyHigh = KeyHash.high(imei);
        long rowKeyLow = KeyHash.low(imei);
        return store.query(rowKeyLow, rowKeyHigh, fromDay, toDay).stream()
                .map(val -> (new UserActivity()).readFrom(new ByteArraySource(val)))
                .map(act -> ActivityMapper.map(act))
                .collect(Collectors.toList());
    }

    public void asyncGet(String imei, long fromDay, long toDay, Consumer consumer) {
        long rowKeyHigh = KeyHash.high(imei);
        long rowKeyLow = KeyHash.low(imei);
        store.query(rowKeyLow, rowKeyHigh, fromDay, toDay,
                (List<byte[]> activityList) -> {
                    consumer.accept(activityList.stream()
                            .map(val -> (new UserActivity()).readFrom(new ByteArraySource(val)))
                            .map(act -> ActivityMapper.map(act))
                            .collect(Collectors.toList())
                    );
                });
    }

    /**
     * Shuts down the shared store; getInstance keeps returning this same instance afterwards, and
     * nothing here reconnects it.
     */
    public void close() {
        store.shutdown();
    }


}
