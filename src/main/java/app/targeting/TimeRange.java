/*
 * Represents a time span in epoch milliseconds, keeps duration as end minus start, orders spans by
 * start then end, and packs them compactly. encode stores the start as an offset from a fixed base
 * plus the duration; readRange reverses this.
 */
package app.targeting;

import app.core.common.enums.DayType;
import app.core.model.Describable;
import app.core.util.DateUtils;
import com.b.codec.core.ByteArraySource;
import com.b.codec.core.Encoder;
import com.b.codec.core.ByteArrayBuilder;
import com.b.codec.core.Decoder;
import com.b.codec.core.VarInt;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeRange implements Decoder, Encoder, Serializable, Comparable, Describable {
    // Serialized start times are stored relative to this epoch millisecond value.
    static final long base = 1483200000000L;
    /**
     * The two-argument constructor, setStart and setEnd each recompute duration as end - start.
     */
    long start, end, duration;

    public static final String[] fieldNames = {"Start Time", "End Time", "Day Type"};

    static final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
        this.duration = end - start;
    }

    public TimeRange(){

    }

    @Override
    public String[] getValues() {
        // Day type is taken from the start only.
        return new String[]{DateUtils.format(start), DateUtils.format(end), DayType.of(start).name()};
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public void setStart(long start) {
        this.start = start;
        this.duration = end - start;
    }

    public void setEnd(long end) {
        this.end = end;
        this.duration = end - start;
    }

    public TimeRange readRange(ByteArraySource bai) {
        long startDiff = VarInt.readVarLong(bai);
        long diff = VarInt.readVarLong(bai);
        // Returns a new object and leaves this one untouched, so decode's result must be used.
        // E.g. offsets 5000 and 3000 give start base+5000 and end base+8000.
        return new TimeRange(base + startDiff, base + startDiff + diff);
    }

    @Override
    public void encode(ByteArrayBuilder pack) {
        VarInt.writeVarLong(start - base, pack);
        VarInt.writeVarLong(duration, pack);
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder("Time{");
        sb.append("diff=").append(duration);
        sb.append(", start=").append(df.format(new Date(start)));
        sb.append(", end=").append(df.format(new Date(end)));
        sb.append('}');
        return sb.toString();
    }

    public int compareRange(TimeRange r) {
        int lc = Long.compare(start, r.start);
        // Ties on start fall back to end, e.g. [10,20] sorts before [10,30] and after [5,50].
        return lc == 0 ? Long.compare(end, r.end) : lc;
    }


    @Override
    public Object decode(ByteArraySource byteArrayInput) {
        return readRange(byteArrayInput);
    }

    @Override
    public int compareTo(Object o) {
        return compareRange((TimeRange) o);
    }
}
