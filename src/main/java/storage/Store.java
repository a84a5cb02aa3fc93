package storage;

import java.util.List;
import java.util.function.Consumer;

/**
 * Stored values of a row key (two longs), one a day; days are yyyyMMdd numbers.
 */
public interface Store {

    void connect();

    /**
     * The values whose day lies from fromDay to toDay inclusive, in day order.
     */
    List<byte[]> query(long rowKeyLow, long rowKeyHigh, long fromDay, long toDay);

    /**
     * The same values, handed to the callback as one list on the store's own thread.
     */
    void query(long rowKeyLow, long rowKeyHigh, long fromDay, long toDay, Consumer<List<byte[]>> callback);

    void shutdown();
}
