package app.targeting;

import com.compact.io.codec.ByteArrayInput;
import com.compact.io.codec.ByteArrayOutput;
import com.compact.io.codec.Readable;
import com.compact.io.codec.Strings;
import com.compact.io.codec.Varints;
import com.compact.io.codec.Writable;

import java.io.Serializable;

import app.core.common.types.Action;
import app.core.common.types.Browser;
import app.core.common.types.LocationType;
import app.core.model.Describable;
import app.core.util.StringArrays;
import app.core.util.Triple;

/**
 * One event row: time, position, device and context, plus action, count and extra. FIELD_NAMES is
 * their concatenation in the same order as getValues.
 */
public class Event implements Writable,Readable,Serializable,Describable{

    TimeRange time;
    Position position;
    DeviceInfo device;
    Context context;
    Action action = Action.NULL;
    long count;
    String extra = "";

    private static final String[] EXTRA_NAMES = new String[]{"Extra Info","Action", "Count"};


    public static final String[] FIELD_NAMES = StringArrays.concat(TimeRange.FIELD_NAMES, Position.FIELD_NAMES, DeviceInfo.FIELD_NAMES, Context.FIELD_NAMES, EXTRA_NAMES);

    @Override
    public String[] getValues() {
        // Every component must be non-null, or this throws.
        return StringArrays.concat(time.getValues(), position.getValues(), device.getValues(), context.getValues(), new String[]{extra, action.name(), String.valueOf(count)});
    }

    public Event(long start, long end, Position position, DeviceInfo device, Context context, Action action, long count, String extra) {
        this.time = new TimeRange(start, end);
        this.position = position;
        this.device = device;
        this.context = context;
        this.action = action;
        this.count = count;
        this.extra = extra;
        // Runs after the fields are set because it reads context and changes device.
        resetBrowserIfContext();
    }

    /**
     * The triple carries DeviceInfo first, Position second and Context third, which differs from
     * the constructor's parameter order.
     */
    public Event(long start, Long second, Triple t, Action a, long count) {
        this(start, second.longValue(), (Position) t.getSecond(), (DeviceInfo) t.getFirst(), (Context) t.getThird(), a, count, "");
    }

    /**
     * A non-empty context target clears the browser on the shared DeviceInfo. That object may come
     * from a triple and be used elsewhere.
     */
    private void resetBrowserIfContext() {
        if (!context.target.isEmpty()) {
            device.browser = Browser.NULL;
        }
    }

    /**
     * extra is passed into Context, while ext becomes this event's own extra.
     */
    public Event(long start, long end, String cell, String lat, String lon, String net, String ua, LocationType loc, String extra, Action action, long count, String ext) {
        this(start, end, new Position(cell, lat, lon), new DeviceInfo(ua), new Context(net, loc, extra), action, count, ext);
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

    public Action getAction() {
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

    public void setAction(Action action) {
        this.action = action;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void write(ByteArrayOutput out) {
        // Each component writes itself in turn, so reading must follow the same sequence.
        time.write(out);
        position.write(out);
        device.write(out);
        context.write(out);
        Varints.writeLong(action.ordinal(), out);
        Varints.writeLong(count, out);
        Strings.write(extra, out);

    }

    /**
     * Always returns null and consumes nothing from the stream.
     */
    public Event readFrom(ByteArrayInput in) {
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
    public Object read(ByteArrayInput in) {
        return this.readFrom(in);
    }
}
