/*
 * Mutable bean made with the default constructor, filled by its setters and printed whole by
 * toString; ActivityMapper hands it out for a UserActivity, and Point carries each cell's centre.
 */
package client;

import com.google.common.base.Objects;

import java.util.Set;

/**
 * One user's activity for one day in readable form: app names, IP strings, constant names and
 * cell centres.
 */
public class DailyActivity {

    /**
     * DailyActivityMapperTest expects this to equal the value passed to addCount on the source
     * record, 4 there.
     */
    protected long count;
    /**
     * A yyyyMMdd string, for example "20231224" for a record made with day 20231224.
     */
    protected String day;
    /**
     * An enum constant name; "NULL" when the source record never set one.
     */
    protected String os;
    protected String manufacturer;
    /**
     * Names from the app dictionary; an unknown code becomes "", and because this is a set,
     * several unknown codes leave a single "" entry.
     */
    protected Set<String> apps;
    protected Set<String> ips;
    protected Set<String> platforms;
    /**
     * Point does not override equals or hashCode, so this set keeps two points with the same
     * coordinates as separate entries.
     */
    protected Set<Point> cells;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public Set<String> getApps() {
        return apps;
    }

    public void setApps(Set<String> apps) {
        this.apps = apps;
    }

    public Set<String> getIps() {
        return ips;
    }

    public void setIps(Set<String> ips) {
        this.ips = ips;
    }

    public Set<String> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(Set<String> platforms) {
        this.platforms = platforms;
    }

    public Set<Point> getCells() {
        return cells;
    }

    public void setCells(Set<Point> cells) {
        this.cells = cells;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("count", count)
                .add("day", day)
                .add("os", os)
                .add("manufacturer", manufacturer)
                .add("apps", apps)
                .add("ips", ips)
                .add("platforms", platforms)
                .add("cells", cells)
                .toString();
    }

    /**
     * A cell's centre as latitude and longitude in degrees.
     */
    public static class Point {
        protected double lat;
        protected double lon;

        /**
         * Expects the {lat, lon} order that GeoUtils.toLatLon returns; an array with fewer than
         * two entries throws ArrayIndexOutOfBoundsException.
         */
        public Point(double[] latlon) {
            this.lat = latlon[0];
            this.lon = latlon[1];
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        @Override
        public String toString() {
            return "(" + lat + ", " + lon + ")";
        }
    }
}
