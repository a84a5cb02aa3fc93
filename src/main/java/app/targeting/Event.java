/*
 * Bundles one ad event: a time range, position, device, context, an action, a count and extra
 * text. The string-based constructor builds each part from raw request fields and delegates to the
 * main constructor. The main constructor clears the device's browser whenever the context has a
 * non-empty target. getValues and FIELD_NAMES line up column for column because both concatenate
 * the parts in the same sequence. encode writes the parts, followed by the action ordinal, the
 * count and extra.
 */
package app.targeting;

import com.b.codec.core.ByteArraySource;
import com.b.codec.core.ByteArrayBuilder;
import com.b.codec.core.Decoder;
import com.b.codec.core.StringCodec;
import com.b.codec.core.VarInt;
import com.b.codec.core.Encoder;

import java.io.Serializable;

import app.support.types.AdAction;
import app.support.types.Browser;
import app.support.types.Channel;
import app.core.model.Describable;
import app.core.util.StringArrays;
import app.core.util.Triple;

public class Event implements Encoder,Decoder,Serializable,Describable{

    TimeRange time;
    Position position;
    DeviceInfo device;
    Context context;
    AdAction action = AdAction.NULL;
    long count;
    String extra = "";

    /**
     * Headers for the three trailing values of getValues, in the same order: extra, action name,
     * count.
     */
    private static final String[] EXTRA_NAMES = new String[]{"Extra Info","Action", "Count"};


    /**
     * This static header row must change in step with getValues, or the columns will misalign.
     */
    public static final String[] FIELD_NAMES = StringArrays.concat(TimeRange.fieldNames, Position.fieldNames, DeviceInfo.FIELD_NAMES, Context.fieldNames, EXTRA_NAMES);

    @Override
    public String[] getValues() {
        // Needs time, position, device and context all set; the no-argument constructor leaves
        // them null, so calling this first throws NullPointerException.
        return StringArrays.concat(time.getValues(), position.getValues(), device.getValues(), context.getValues(), new String[]{extra, action.name(), String.valueOf(count)});
    }

    public Event(long start, long end, Position position, DeviceInfo device, Context context, AdAction action, long count, String extra) {
        this.time = new TimeRange(start, end);
        this.position = position;
        this.device = device;
        this.context = context;
        this.action = action;
        this.count = count;
        this.extra = extra;
        // Runs after every field is set because it reads context and writes into device; a null
        // context or null target throws here.
        resetBrowserIfContext();
    }

    public Event(long start, Long end, Triple t, AdAction action, long count) {
        // The triple is unpacked as first the device, second the position and third the context;
        // end is unboxed, so a null end throws NullPointerException.
        this(start, end, (Position) t.getSecond(), (DeviceInfo) t.getFirst(), (Context) t.getThird(), action, count, "");
    }

    private void resetBrowserIfContext() {
        if (!context.target.isEmpty()) {
            // This changes the DeviceInfo object that was passed in, so any other holder of that
            // object also sees browser become NULL.
            device.browser = Browser.NULL;
        }
    }

    /**
     * target is passed into Context, while extra becomes this event's own extra.
     */
    public Event(long start, long end, String ip, String lat, String lon, String net, String ua, Channel sourceType, String target, AdAction action, long count, String extra) {
        // A new DeviceInfo is made on each call, so the browser reset never touches a cached parse
        // result.
        this(start, end, new Position(ip, lat, lon), new DeviceInfo(ua), new Context(net, sourceType, target), action, count, extra);
    }

    public Event() {

    }

    public TimeRange getTime() {
        return time;
    }

    public Position getPosition() {
        return position;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public Context getContext() {
        return context;
    }

    public AdAction getAction() {
        return action;
    }

    public long getCount() {
        return count;
    }

    public String getExtra() {
        return extra;
    }

    public void setTime(TimeRange time) {
        this.time = time;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAction(AdAction action) {
        this.action = action;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void encode(ByteArrayBuilder out) {
        // Each part encodes itself first, then the action goes out as an ordinal, the count as a
        // VarInt and extra through StringCodec; a reader must consume them in this sequence.
        time.encode(out);
        position.encode(out);
        device.encode(out);
        context.encode(out);
        VarInt.writeVarLong(action.ordinal(), out);
        VarInt.writeVarLong(count, out);
        StringCodec.write(extra, out);

    }

    public Event readFrom(ByteArraySource in) {
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Event{");
        sb.append("time=").append(time);
        sb.append(", context='").append(context).append('\'');
        sb.append(", position=").append(position);
        sb.append(", device=").append(device);
        sb.append(", action=").append(action);
        sb.append(", count=").append(count);
        sb.append(", extra='").append(extra).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public Object decode(ByteArraySource in) {
        return this.readFrom(in);
    }
}
