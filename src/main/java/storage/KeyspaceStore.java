/*
 * One instance serves one keyspace: connect opens a session, runs the schema statements with the
 * keyspace name filled in and prepares the day range select, and both query forms bind that select
 * and copy each value column out. session and select stay null until connect runs, so query and
 * shutdown must come after it.
 */
package storage;

import app.support.ResourceReader;
import com.datastax.oss.driver.api.core.CqlSession;
import com.datastax.oss.driver.api.core.config.DefaultDriverOption;
import com.datastax.oss.driver.api.core.config.DriverConfigLoader;
import com.datastax.oss.driver.api.core.cql.PreparedStatement;
import com.datastax.oss.driver.api.core.cql.Row;
import com.netflix.config.DynamicPropertyFactory;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Store on one Cassandra keyspace, reached at the properties storeHost and storePort (default
 * 127.0.0.1:9042) in the datacenter storeDatacenter (default datacenter1). connect() creates the
 * keyspace and its table from schema.cql beside this class when they are missing.
 */
public class KeyspaceStore extends ResourceReader implements Store {

    /**
     * Properties are read inside connect, so a changed host, port or datacenter takes effect only
     * at the next connect.
     */
    private final DynamicPropertyFactory propertyFactory = DynamicPropertyFactory.getInstance();
    private final String keyspace;
    private CqlSession session;
    private PreparedStatement select;

    public KeyspaceStore(String keyspace) {
        this.keyspace = keyspace;
    }

    @Override
    public void connect() {
        String host = propertyFactory.getStringProperty("storeHost", "127.0.0.1").get();
        int port = propertyFactory.getIntProperty("storePort", 9042).get();
        // Zero quiet periods let session.close return without waiting out the driver's event loop
        // grace time.
        session = CqlSession.builder()
                .addContactPoint(new InetSocketAddress(host, port))
                .withLocalDatacenter(propertyFactory.getStringProperty("storeDatacenter", "datacenter1").get())
                .withConfigLoader(DriverConfigLoader.programmaticBuilder()
                        .withInt(DefaultDriverOption.NETTY_IO_SHUTDOWN_QUIET_PERIOD, 0)
                        .withInt(DefaultDriverOption.NETTY_ADMIN_SHUTDOWN_QUIET_PERIOD, 0)
                        .build())
                .build();
        // Statements are split on every ";", so schema.cql may use semicolons only to end
        // statements; the blank piece after the last one is skipped.
        for (String statement : readText("schema.cql").split(";")) {
            if (!statement.isBlank()) {
                // Each KEYSPACE_NAME in a statement becomes this store's keyspace.
                session.execute(statement.replace("KEYSPACE_NAME", keyspace));
            }
        }
        // The keyspace name is pasted into the CQL text, so it must be a valid keyspace
        // identifier.
        select = session.prepare("SELECT value FROM " + keyspace + ".activity"
                + " WHERE key_high = ? AND key_low = ? AND day >= ? AND day <= ?");
    }

    @Override
    public List<byte[]> query(long rowKeyLow, long rowKeyHigh, long fromDay, long toDay) {
        // Parameters arrive low first, but the select names key_high first, so the bind puts
        // rowKeyHigh first; binding them in parameter order would look up another key.
        return values(session.execute(select.bind(rowKeyHigh, rowKeyLow, fromDay, toDay)));
    }

    @Override
    public void query(long rowKeyLow, long rowKeyHigh, long fromDay, long toDay, Consumer<List<byte[]>> callback) {
        // Only the first page of the async result reaches the callback, while the sync form
        // iterates the whole result set, paging as it goes. If the query fails, thenAccept skips
        // the callback, so it is never called.
        session.executeAsync(select.bind(rowKeyHigh, rowKeyLow, fromDay, toDay))
                .thenAccept(rows -> callback.accept(values(rows.currentPage())));
    }

    private static List<byte[]> values(Iterable<Row> rows) {
        List<byte[]> values = new ArrayList<>();
        for (Row row : rows) {
            ByteBuffer value = row.getByteBuffer("value");
            byte[] bytes = new byte[value.remaining()];
            // get copies from the buffer's position to its limit, so the array holds exactly the
            // stored value.
            value.get(bytes);
            values.add(bytes);
        }
        return values;
    }

    @Override
    public void shutdown() {
        session.close();
    }
}
