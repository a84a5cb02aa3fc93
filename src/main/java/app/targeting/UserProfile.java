/*
 * Collects one user's timed events in a map ordered by time span and serializes the whole profile.
 * The user id is given directly or hashed from a string with Murmur3. Records go through addRecord
 * or addKeyedRecord, which cap the map at 500 unless enableUnlimited was called first. encode then
 * writes version, uid, prefix, an offset count and each key with its event in key order.
 */
package app.targeting;

import com.b.codec.core.Murmur3;
import app.core.util.StringArrays;
import com.b.codec.core.ByteArraySource;
import com.b.codec.core.Encoder;
import com.b.codec.core.ByteArrayBuilder;
import com.b.codec.core.StringCodec;
import com.b.codec.core.Decoder;
import com.b.codec.core.VarInt;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserProfile implements Decoder, Encoder, Serializable {
    private static final Logger logger = LoggerFactory.getLogger(UserProfile.class);

    protected int version = 1;
    protected int uid;
    protected String prefix = "";
    /**
     * Sorted by TimeRange.compareTo, start then end; a second record with the same span replaces
     * the first.
     */
    private Map records = new ConcurrentSkipListMap();
    private boolean unlimited = false;

    public UserProfile() {
    }

    /**
     * Must be called before adding records to lift the cap; records already dropped are not
     * brought back.
     */
    public UserProfile enableUnlimited() {
        this.unlimited = true;
        return this;
    }

    public UserProfile(int uid) {
        this.uid = uid;
    }

    public UserProfile(String uidStr) {
        uid = Murmur3.hash(uidStr);
    }

    public void setPrefix(String prefix) {
        // Keeps the first two characters only for strings longer than two, e.g. "abcd" becomes
        // "ab"; a two-character value is logged and ignored, leaving the prefix unchanged.
        if (prefix != null && prefix.length() > 2) {
            this.prefix = prefix.substring(0, 2);
        } else {
            logger.warn("invalid uid : {}", prefix);
        }
    }

    public List toRows(String identity) {
        final ArrayList arrayList = Lists.newArrayList();
        // Rows follow the map's time order, each being identity followed by the event's own
        // values.
        records.forEach((time, event) -> arrayList.add(StringArrays.concat(new String[]{identity}, ((Event)event).getValues())));
        return arrayList;
    }

    // Records beyond 500 are dropped unless the profile is unlimited.
    public void addRecord(TimeRange time, Event event) {
        // The size check comes before the put, so at the cap even replacing an existing key is
        // skipped.
        if (records.size() < 500 || unlimited)
            records.put(time, event);
    }

    public void addKeyedRecord(Event event) {
        if (records.size() < 500 || unlimited)
            records.put(event.time, event);
    }

    /**
     * putAll and setRecords bypass the 500 cap.
     */
    public void putAll(Map r) {
        records.putAll(r);
    }

    public void clear() {
        records.clear();
    }

    public Map getRecords() {
        return records;
    }

    public void setRecords(Map records) {
        this.records = records;
    }

    public int getUid() {
        return uid;
    }

    public UserProfile readFrom(ByteArraySource bai) {
        return null;
    }

    @Override
    public void encode(ByteArrayBuilder pack) {
        VarInt.writeVarLong(version, pack);
        VarInt.writeVarLong(uid, pack);
        StringCodec.write(prefix, pack);
        // The record count is written offset by 100000.
        if (records == null || records.size() == 0) {
            VarInt.writeVarLong(100000, pack);
        } else {

            // E.g. three records write 100003, then each TimeRange followed by its Event.
            VarInt.writeVarLong(100000 + records.size(), pack);
            records.forEach((k, v) -> {
                ((TimeRange)k).encode(pack);
                ((Event)v).encode(pack);
            });
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        stringBuilder.append("uid : ").append(uid);

        stringBuilder.append(" prefix : ").append(prefix).append("\n");
        records.forEach((key, value) -> {
            // Times printed come from the event's own time, not from the map key.
            TimeRange time = ((Event) value).time;
            stringBuilder.append("time[").append(formatter.format(new Date(time.start))).append("--").append(formatter.format(new Date(time.end))).append("]");
            stringBuilder.append(value);
            stringBuilder.append("\n");
        });
        return stringBuilder.toString();
    }

    @Override
    public Object decode(ByteArraySource byteArrayInput) {
        return readFrom(byteArrayInput);
    }

}
