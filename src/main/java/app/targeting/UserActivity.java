/*
 * Collects one day's activity for a user: an event count, an os and manufacturer, and deduplicated
 * sets of ips, platforms, apps and cells. Setters ignore NULL values, addIp ignores non-positive
 * ips and addPlatform ignores AdSource.na, so missing data does not overwrite known values. encode
 * writes the scalars, then each set as a size followed by its elements. readFrom reads them back
 * in the same order and then derives os from manufacturer.
 */
package app.targeting;

import com.google.common.base.Objects;
import com.google.common.collect.Sets;
import com.b.codec.core.ByteArraySource;
import com.b.codec.core.ByteArrayBuilder;
import com.b.codec.core.Decoder;
import com.b.codec.core.VarInt;
import com.b.codec.core.Encoder;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

import app.support.types.Manufacturer;
import app.support.types.Os;
import app.support.types.AdSource;

public class UserActivity implements Encoder,Decoder,Serializable{
    private long userId;
    private long day;
    private long count;
    private Os os = Os.NULL;
    private Manufacturer manufacturer = Manufacturer.NULL;
    /**
     * These are raw sets: ips, apps and cells hold Long values and platforms holds AdSource;
     * encode casts to exactly these types.
     */
    private Set ips = Sets.newHashSet();
    private Set platforms = Sets.newHashSet();
    private Set apps = Sets.newHashSet();
    private Set cells = Sets.newHashSet();

    public UserActivity() {
    }

    public UserActivity(long day) {
        this.day = day;
    }

    public UserActivity readFrom(ByteArraySource in) {
        // Decoded elements are added to the current sets rather than replacing them, so decoding
        // into an instance that already holds data merges the two.
        userId = VarInt.readVarLong(in);
        day = (int)VarInt.readVarLong(in);
        count = VarInt.readVarLong(in);
        os = Os.fromOrdinal((int)VarInt.readVarLong(in));
        manufacturer = Manufacturer.fromOrdinal((int)VarInt.readVarLong(in));

        // Each set is stored as a VarInt size followed by that many elements; a size of 0 leaves
        // the set unchanged.
        long ipSize = VarInt.readVarLong(in);
        if (ipSize > 0) {
            for (int i = 0; i < ipSize; i++) {
                ips.add(VarInt.readVarLong(in));
            }
        }

        long platformSize = VarInt.readVarLong(in);

        if (platformSize > 0) {
            for (int i = 0; i < platformSize; i++) {
                // Platforms arrive as ordinals and are mapped back to AdSource constants.
                platforms.add(AdSource.fromOrdinal((int)VarInt.readVarLong(in)));
            }
        }

        long appSize = VarInt.readVarLong(in);

        if (appSize > 0) {
            for (int i = 0; i < appSize; i++) {
                apps.add(VarInt.readVarLong(in));
            }
        }

        long cellSize = VarInt.readVarLong(in);

        if (cellSize > 0) {
            for (int i = 0; i < cellSize; i++) {
                cells.add(VarInt.readVarLong(in));
            }
        }

        // the os is derived from the manufacturer
        if (manufacturer == Manufacturer.Apple){
            os = Os.IOS;
        }else{
            os = Os.Android;
        }

        return this;
    }

    @Override
    public void encode(ByteArrayBuilder out) {
        // Writes in readFrom's order: userId, day, count, os ordinal, manufacturer ordinal, then
        // ips, platforms, apps and cells.
        VarInt.writeVarLong(userId, out);
        VarInt.writeVarLong(day, out);
        VarInt.writeVarLong(count, out);
        VarInt.writeVarLong(os.ordinal(), out);
        VarInt.writeVarLong(manufacturer.ordinal(), out);

        // Set iteration order is unspecified, so equal objects may produce different bytes, but
        // they decode to the same sets.
        VarInt.writeVarLong(ips.size(), out);
        Iterator ipIter = ips.iterator();
        while (ipIter.hasNext()){
            Long ip = (Long) ipIter.next();
            VarInt.writeVarLong(ip, out);
        }

        VarInt.writeVarLong(platforms.size(), out);
        Iterator platIter = platforms.iterator();
        while (platIter.hasNext()){
            AdSource platform = (AdSource) platIter.next();
            VarInt.writeVarLong(platform.ordinal(), out);
        }

        VarInt.writeVarLong(apps.size(), out);
        Iterator appIter = apps.iterator();
        while (appIter.hasNext()){
            Long app = (Long) appIter.next();
            VarInt.writeVarLong(app, out);
        }

        VarInt.writeVarLong(cells.size(), out);
        Iterator cellIter = cells.iterator();
        while (cellIter.hasNext()){
            Long cell = (Long) cellIter.next();
            VarInt.writeVarLong(cell, out);
        }
    }

    public long getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public long getCount() {
        return count;
    }

    /**
     * This adds rather than replaces: calls with 3 and then 4 leave count at 7.
     */
    public void addCount(long count) {
        this.count += count;
    }

    public Os getOs() {
        return os;
    }

    public void setOs(Os os) {
        // A NULL os is ignored so an earlier known value survives: setOs(IOS) followed by
        // setOs(NULL) keeps IOS.
        if(os != Os.NULL){
            this.os = os;
        }
    }

    public Manufacturer getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(Manufacturer manufacturer) {
        // Same rule as setOs: a NULL manufacturer leaves the current value in place.
        if(manufacturer != Manufacturer.NULL){
            this.manufacturer = manufacturer;
        }
    }

    /**
     * Getters return the live sets, so changes made through them show up in the next encode.
     */
    public Set<Long> getIps() {
        return ips;
    }

    public void addIp(long ip) {
        // Zero and negative ips are dropped.
        if(ip > 0){
            ips.add(ip);
        }
    }

    public Set<AdSource> getPlatforms() {
        return platforms;
    }

    public void addPlatform(AdSource os) {
        // AdSource.na is dropped, so the set holds only other sources.
        if(os != AdSource.na){
            platforms.add(os);
        }
    }

    public Set<Long> getApps() {
        return apps;
    }

    public void addApp(long app) {
        // Unlike addIp there is no filter here; the set keeps a single copy of each value.
        apps.add(app);
    }

    public Set<Long> getCells() {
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
    public Object decode(ByteArraySource in) {
        return this.readFrom(in);
    }
}
