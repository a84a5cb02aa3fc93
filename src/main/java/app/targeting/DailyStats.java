/*
 * Accumulates a day's event counts across maps keyed by ip, district, app, network, hour, os,
 * brand and keyword, plus an ordered list of cell and hour-segment triples. Each add method bumps
 * one tally through addToIntMap or addToLongMap. Only addIpCount also raises totalCount. encode
 * and readFrom turn the whole object into a VarInt stream and back in one fixed field sequence, so
 * the two must change together. decode fills the receiving instance and returns it.
 */
package app.targeting;

import com.google.common.base.Objects;
import com.google.common.collect.Maps;
import com.b.codec.core.ByteArraySource;
import com.b.codec.core.ByteArrayBuilder;
import com.b.codec.core.Decoder;
import com.b.codec.core.VarInt;
import com.b.codec.core.Encoder;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import app.core.util.CellHourCounter;
import app.core.util.Triple;

/**
 * Per-day counters for one key. write and readFrom must keep the exact same field order.
 */
public class DailyStats implements Encoder,Decoder,Serializable{

    /**
     * Written first by encode and overwritten by readFrom; nothing here branches on it.
     */
    int version = 1;
    protected int day;
    protected int totalCount;
    /**
     * These are raw maps: ipCount and keywordCount hold Long keys, the rest hold Integer keys, and
     * all hold Integer counts; the write methods cast to exactly these types.
     */
    protected Map ipCount = Maps.newHashMap();
    protected Map districtCount = Maps.newHashMap();
    protected Map workDistrictCount = Maps.newHashMap();
    protected Map homeDistrictCount = Maps.newHashMap();
    /**
     * An ordered list of (cell, hour segment, count) triples rather than a map, filled by
     * addCellHour.
     */
    protected CellHourCounter cellHourCount = new CellHourCounter();
    protected Map appCount = Maps.newHashMap();
    protected Map networkCount = Maps.newHashMap();
    protected Map hourCount = Maps.newHashMap();
    protected Map osCount = Maps.newHashMap();
    protected Map brandCount = Maps.newHashMap();
    protected Map keywordCount = Maps.newHashMap();

    /**
     * This is the only adder that touches totalCount, so totalCount tracks the sum of all ip
     * counts added.
     */
    public void addIpCount(long ip, int c){
        addToLongMap(ipCount, ip, c);
        totalCount += c;
    }

    public DailyStats(int day) {
        this.day = day;
    }

    public DailyStats() {
    }

    /**
     * Every call adds to districtCount, and only the hour decides the two extra maps. Hour 8 or 19
     * lands in districtCount only, hour 12 also counts toward workDistrictCount, and hour 22 or 3
     * also counts toward homeDistrictCount.
     */
    public void addDistrictCount(int district, int hour, int count){
        addToIntMap(districtCount, district, count);
        // working hours
        if (hour >= 10 && hour <= 17){
            addToIntMap(workDistrictCount, district, count);
        }
        // evening and night hours
        if (hour >= 20 || hour <= 6){
            addToIntMap(homeDistrictCount, district, count);
        }
    }

    /**
     * Only the most recent triple is checked, so calls must arrive grouped by cell and segment to
     * merge. For example, (7,3,2) then (7,3,5) leaves one triple with count 7, while cells 7, 8, 7
     * in segment 3 leave three triples.
     */
    public void addCellHour(long cell, int hourSeg, int count){
        // merge with the last entry when cell and hour segment repeat
        Triple l = cellHourCount.last();
        // Both stored values are unboxed for the comparison; a null from last() means the counter
        // is still empty.
        if (l == null || ((Long)l.getFirst()) != cell || ((Integer)l.getSecond()) != hourSeg) {
            cellHourCount.add(cell, hourSeg, count);
        } else{
            l.setThird((Integer)l.getThird() + count);
        }
    }

    public void addAppCount(int appId, int count){
        addToIntMap(appCount, appId, count);
    }

    public void addNetworkCount(int network, int count){
        // Values of zero or below are dropped rather than counted; addOsCount and addBrandCount
        // apply the same rule.
        if (network > 0) {
            addToIntMap(networkCount, network, count);
        }
    }
    public void addHourCount(int hour, int count){
        addToIntMap(hourCount, hour, count);
    }


    public void addOsCount(int os, int count){
        if (os > 0) {
            addToIntMap(osCount, os, count);
        }
    }
    public void addBrandCount(int brand, int count){
        if (brand > 0) {
            addToIntMap(brandCount, brand, count);
        }
    }
    public void addKeywords(List keywords, int count){
        // Each keyword receives the full count, and every element must be a Long or the cast
        // throws ClassCastException.
        keywords.forEach(k -> addToLongMap(keywordCount, (Long)k, count));
    }

    /**
     * The key is boxed as Long, so it is a different map entry from the same number stored through
     * addToIntMap, and writeLongMap's cast rejects Integer keys.
     */
    public void addToLongMap(Map map, long key, int count){
        // A missing key starts from 0, so the first call stores count itself.
        Integer c = (Integer) map.getOrDefault(key, 0);
        c += count;
        map.put(key, c);
    }

    /**
     * Same accumulation with an Integer key, which matches the cast in writeIntMap.
     */
    public void addToIntMap(Map map, int key, int count){
        Integer c = (Integer) map.getOrDefault(key, 0);
        c += count;
        map.put(key, c);
    }



    /**
     * Field order must mirror write exactly.
     */
    public DailyStats readFrom(ByteArraySource in) {
        // Replaces every field with freshly built maps and a new counter, so counts added before
        // the call are discarded; each int field comes back through a cast from the long VarInt.
        version = (int) VarInt.readVarLong(in);
        day = (int) VarInt.readVarLong(in);
        totalCount = (int) VarInt.readVarLong(in);
        ipCount = readLongMap(in);
        districtCount = readIntMap(in);
        workDistrictCount = readIntMap(in);
        homeDistrictCount = readIntMap(in);
        appCount = readIntMap(in);
        networkCount = readIntMap(in);
        hourCount = readIntMap(in);
        osCount = readIntMap(in);
        keywordCount = readLongMap(in);
        brandCount = readIntMap(in);
        // Cell triples come last in the stream even though the field is declared earlier.
        cellHourCount = readCellHours(in);
        return this;
    }

    @Override
    public void encode(ByteArrayBuilder out) {
        // Writes version, day and totalCount, then ten maps, then the cell triples. The stream
        // order follows this method, not the field declarations; for example, keywordCount
        // precedes brandCount.
        VarInt.writeVarLong(version, out);
        VarInt.writeVarLong(day, out);
        VarInt.writeVarLong(totalCount, out);
        writeLongMap(ipCount, out);
        writeIntMap(districtCount, out);
        writeIntMap(workDistrictCount, out);
        writeIntMap(homeDistrictCount, out);
        writeIntMap(appCount, out);
        writeIntMap(networkCount, out);
        writeIntMap(hourCount, out);
        writeIntMap(osCount, out);
        writeLongMap(keywordCount, out);
        writeIntMap(brandCount, out);
        writeCellHours(cellHourCount, out);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("version", version)
                .add("day", day)
                .add("totalCount", totalCount)
                .add("ipCount", ipCount)
                .add("districtCount", districtCount)
                .add("workDistrictCount", workDistrictCount)
                .add("homeDistrictCount", homeDistrictCount)
                .add("cellHourCount", cellHourCount)
                .add("appCount", appCount)
                .add("networkCount", networkCount)
                .add("hourCount", hourCount)
                .add("osCount", osCount)
                .add("brandCount", brandCount)
                .add("keywordCount", keywordCount)
                .toString();
    }
    private CellHourCounter readCellHours(ByteArraySource in) {

        // The layout is a VarInt entry count followed by that many (cell, segment, count) triples;
        // a count of 0 yields an empty counter.
        int length = (int) VarInt.readVarLong(in);
        CellHourCounter counter = new CellHourCounter();
        if (length == 0){
            return counter;
        }
        for (int i = 0; i < length; i++) {
            long l = VarInt.readVarLong(in);
            int h = (int) VarInt.readVarLong(in);
            int c = (int) VarInt.readVarLong(in);

            counter.add(l,h,c);
        }
        return counter;
    }

    private void writeCellHours(CellHourCounter c, ByteArrayBuilder out) {
        // Triples are written by index in list order, so merged entries stay merged after a round
        // trip.
        int length = c.size();
        VarInt.writeVarLong(length, out);
        for (int i = 0; i < length; i++) {
            Triple triple = c.get(i);
            VarInt.writeVarLong((Long)triple.getFirst(), out);
            VarInt.writeVarLong((Integer) triple.getSecond(), out);
            VarInt.writeVarLong((Integer) triple.getThird(), out);
        }
    }

    private void writeLongMap(Map map, ByteArrayBuilder out) {
        // Writes the entry count first, then key and value pairs in HashMap iteration order, which
        // can vary; readers rebuild with put, so the order does not change the decoded map.
        VarInt.writeVarLong(map.size(), out);
        map.forEach((k,v)->{
            VarInt.writeVarLong((Long)k, out);
            VarInt.writeVarLong((Integer)v, out);
        });
    }
    private Map readLongMap(ByteArraySource in) {
        int length = (int) VarInt.readVarLong(in);
        Map map = Maps.newHashMap();
        if (length == 0){
            return map;
        }
        for (int i = 0; i < length; i++) {
            // Keys keep their full long range, while values are narrowed to int.
            long k = VarInt.readVarLong(in);
            int v = (int) VarInt.readVarLong(in);
            map.put(k, v);
        }
        return map;
    }
    private Map readIntMap(ByteArraySource in) {
        int length = (int) VarInt.readVarLong(in);
        Map map = Maps.newHashMap();
        if (length == 0){
            return map;
        }
        for (int i = 0; i < length; i++) {
            // Keys are narrowed to int here, pairing with the Integer cast in writeIntMap.
            int k = (int)VarInt.readVarLong(in);
            int v = (int) VarInt.readVarLong(in);
            map.put(k, v);
        }
        return map;
    }
    private void writeIntMap(Map map, ByteArrayBuilder out) {
        VarInt.writeVarLong(map.size(), out);
        map.forEach((k,v)->{
            VarInt.writeVarLong((Integer)k, out);
            VarInt.writeVarLong((Integer)v, out);
        });
    }

    public int getVersion() {
        return version;
    }

    public int getDay() {
        return day;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Getters return the live maps, so changes made through them alter this object and its next
     * encode.
     */
    public Map getIpCount() {
        return ipCount;
    }

    public Map getDistrictCount() {
        return districtCount;
    }

    public Map getWorkDistrictCount() {
        return workDistrictCount;
    }

    public Map getHomeDistrictCount() {
        return homeDistrictCount;
    }

    public CellHourCounter getCellHourCount() {
        return cellHourCount;
    }

    public Map getAppCount() {
        return appCount;
    }

    public Map getNetworkCount() {
        return networkCount;
    }

    public Map getHourCount() {
        return hourCount;
    }

    public Map getOsCount() {
        return osCount;
    }

    public Map getBrandCount() {
        return brandCount;
    }

    public Map getKeywordCount() {
        return keywordCount;
    }

    @Override
    public Object decode(ByteArraySource in) {
        // Fills this instance from the stream and returns it rather than building a new object.
        return this.readFrom(in);
    }
}
