package app.targeting;

import com.google.common.base.Objects;
import com.google.common.collect.Sets;
import com.compact.io.codec.ByteArrayInput;
import com.compact.io.codec.ByteArrayOutput;
import com.compact.io.codec.Readable;
import com.compact.io.codec.Varints;
import com.compact.io.codec.Writable;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

import app.core.common.types.Manufacturer;
import app.core.common.types.OsType;
import app.core.common.types.Platform;

/**
 * One user's activity for one day, stored in compact varint form.
 */
public class UserActivity implements Writable,Readable,Serializable{
    private long userId;
    private long day;
    private long count;
    private OsType os = OsType.NULL;
    private Manufacturer manufacturer = Manufacturer.NULL;
    private Set ips = Sets.newHashSet();
    private Set platforms = Sets.newHashSet();
    private Set apps = Sets.newHashSet();
    private Set cells = Sets.newHashSet();

    public UserActivity() {
    }

    public UserActivity(long day) {
        this.day = day;
    }

    /**
     * Sets are added to rather than replaced, so reusing an instance merges the old contents into
     * the newly read ones.
     */
    public UserActivity readFrom(ByteArrayInput in) {
        userId = Varints.readLong(in);
        // Narrowed to int before widening back, so days above the int range are truncated.
        day = (int)Varints.readLong(in);
        count = Varints.readLong(in);
        os = OsType.fromOrdinal((int)Varints.readLong(in));
        manufacturer = Manufacturer.fromOrdinal((int)Varints.readLong(in));

        long ipSize = Varints.readLong(in);
        if (ipSize > 0) {
            for (int i = 0; i < ipSize; i++) {
                ips.add(Varints.readLong(in));
            }
        }

        long platformSize = Varints.readLong(in);

        if (platformSize > 0) {
            for (int i = 0; i < platformSize; i++) {
                platforms.add(Platform.fromOrdinal((int)Varints.readLong(in)));
            }
        }

        long appSize = Varints.readLong(in);

        if (appSize > 0) {
            for (int i = 0; i < appSize; i++) {
                apps.add(Varints.readLong(in));
            }
        }

        long cellSize = Varints.readLong(in);

        if (cellSize > 0) {
            for (int i = 0; i < cellSize; i++) {
                cells.add(Varints.readLong(in));
            }
        }

        // the os is derived from the manufacturer
        if (manufacturer == Manufacturer.Apple){
            os = OsType.IOS;
        }else{
            os = OsType.Android;
        }

        return this;
    }

    @Override
    public void write(ByteArrayOutput out) {
        Varints.writeLong(userId, out);
        Varints.writeLong(day, out);
        Varints.writeLong(count, out);
        // Ordinals are written, so reordering any enum constant changes how stored data decodes.
        Varints.writeLong(os.ordinal(), out);
        Varints.writeLong(manufacturer.ordinal(), out);

        Varints.writeLong(ips.size(), out);
        Iterator ipIter = ips.iterator();
        while (ipIter.hasNext()){
            Long r = (Long) ipIter.next();
            Varints.writeLong(r, out);
        }

        Varints.writeLong(platforms.size(), out);
        Iterator platIter = platforms.iterator();
        while (platIter.hasNext()){
            Platform r = (Platform) platIter.next();
            Varints.writeLong(r.ordinal(), out);
        }

        Varints.writeLong(apps.size(), out);
        Iterator appIter = apps.iterator();
        while (appIter.hasNext()){
            Long r = (Long) appIter.next();
            Varints.writeLong(r, out);
        }

        Varints.writeLong(cells.size(), out);
        Iterator cellIter = cells.iterator();
        while (cellIter.hasNext()){
            Long r = (Long) cellIter.next();
            Varints.writeLong(r, out);
        }
    }

    public long getDay() {
        return day;
    }

    /**
     * Takes an int while the field is a long.
     */
    public void setDay(int day) {
        this.day = day;
    }

    public long getCount() {
        return count;
    }

    public void addCount(long count) {
        this.count += count;
    }

    public OsType getOs() {
        return os;
    }

    /**
     * NULL is ignored so a known value is never cleared; setManufacturer follows the same rule.
     */
    public void setOs(OsType os) {
        if(os != OsType.NULL){
            this.os = os;
        }
    }

    public Manufacturer getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(Manufacturer manufacturer) {
        if(manufacturer != Manufacturer.NULL){
            this.manufacturer = manufacturer;
        }
    }

    public Set getIps() {
        return ips;
    }

    /**
     * Zero and negative IPs are dropped; apps and cells have no such filter.
     */
    public void addIp(long ip) {
        if(ip > 0){
            ips.add(ip);
        }
    }

    public Set getPlatforms() {
        return platforms;
    }

    public void addPlatform(Platform os) {
        if(os != Platform.na){
            platforms.add(os);
        }
    }

    public Set getApps() {
        return apps;
    }

    public void addApp(long app) {
        apps.add(app);
    }

    public Set getCells() {
        return cells;
    }

    public void addCell(long cell) {
        cells.add(cell);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("day", day)
                .add("count", count)
                .add("os", os)
                .add("manufacturer", manufacturer)
                .add("ips", ips)
                .add("platforms", platforms)
                .add("apps", apps)
                .add("cells", cells)
                .toString();
    }

    @Override
    public Object read(ByteArrayInput in) {
        return this.readFrom(in);
    }
}
