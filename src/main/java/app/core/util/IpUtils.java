package app.core.util;

import app.support.ResourceReader;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * IPv4 addresses as dotted strings and as longs, and the region of an address, looked up in the
 * range table ip-regions.tsv beside this class (first address, last address, country, city,
 * province, tab separated).
 */
public class IpUtils extends ResourceReader {

    private static final String[] UNKNOWN = {"", "", ""};
    private static final TreeMap<Long, String[]> REGIONS = new IpUtils().readRegions();

    /**
     * Each range's region under its first address, and UNKNOWN just past its last address unless
     * another range starts there.
     */
    private TreeMap<Long, String[]> readRegions() {
        TreeMap<Long, String[]> regions = new TreeMap<>();
        for (Object line : readLines("ip-regions.tsv")) {
            String[] columns = ((String) line).split("\t");
            regions.put(toLong(columns[0]), Arrays.copyOfRange(columns, 2, 5));
            regions.putIfAbsent(toLong(columns[1]) + 1, UNKNOWN);
        }
        return regions;
    }

    /**
     * "1.2.3.4" becomes 16909060.
     */
    public static long toLong(String ip) {
        long value = 0;
        for (String part : ip.trim().split("\\.")) {
            value = value << 8 | Integer.parseInt(part);
        }
        return value;
    }

    public static String ipFromLong(long ip) {
        return (ip >> 24 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip & 0xff);
    }

    /**
     * Country, city and province of the address; empty strings when no range holds it.
     */
    public static String[] getRegion(String ip) {
        Map.Entry<Long, String[]> range = REGIONS.floorEntry(toLong(ip));
        return range == null ? UNKNOWN.clone() : range.getValue().clone();
    }
}
