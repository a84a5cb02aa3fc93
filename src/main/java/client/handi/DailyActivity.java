/*
 * Holds one day's counts for a device: a day number, a total, a CellHourCounter and ten raw maps,
 * each reached through a getter and a setter. Instances come from noActivity as empty placeholders
 * or are filled in through the setters. Because the maps are raw, nothing here fixes their key or
 * value types.
 */
package client.handi;

import com.google.common.base.Objects;
import com.google.common.collect.Maps;

import java.util.Map;

import app.core.util.CellHourCounter;

public class DailyActivity {

    /**
     * Package-private, and set to 1 for every new instance made by either constructor; only
     * setVersion changes it.
     */
    int version = 1;
    protected int day;
    protected int totalCount;

    /**
     * Every instance starts with its own empty HashMap, so two activities share a map only when a
     * setter hands the same one to both.
     */
    protected Map ipCount = Maps.newHashMap();
    protected Map districtCount = Maps.newHashMap();
    protected Map workDistrictCount = Maps.newHashMap();
    protected Map homeDistrictCount = Maps.newHashMap();
    protected CellHourCounter cellHourCount = new CellHourCounter();
    protected Map appCount = Maps.newHashMap();
    protected Map networkCount = Maps.newHashMap();
    protected Map hourCount = Maps.newHashMap();
    protected Map osCount = Maps.newHashMap();
    protected Map brandCount = Maps.newHashMap();
    protected Map keywordCount = Maps.newHashMap();

    public DailyActivity(int day) {
        this.day = day;
    }

    /**
     * Leaves day and totalCount at 0 and every map empty until the setters fill them.
     */
    public DailyActivity() {

    }

    /**
     * The explicit zero matches the field default, so the result is the same as new
     * DailyActivity(day): a placeholder with empty maps.
     */
    public static DailyActivity noActivity(int day) {
        DailyActivity activity = new DailyActivity(day);
        activity.setTotalCount(0);
        return activity;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Getters return the live map, not a copy, so a caller's changes show up in this activity and
     * in its toString.
     */
    public Map getIpCount() {
        return ipCount;
    }

    /**
     * Setters keep the given reference as is; a null stored here is returned by the getter and
     * printed by toString.
     */
    public void setIpCount(Map ipCount) {
        this.ipCount = ipCount;
    }

    public Map getDistrictCount() {
        return districtCount;
    }

    public void setDistrictCount(Map districtCount) {
        this.districtCount = districtCount;
    }

    public Map getWorkDistrictCount() {
        return workDistrictCount;
    }

    public void setWorkDistrictCount(Map workDistrictCount) {
        this.workDistrictCount = workDistrictCount;
    }

    public Map getHomeDistrictCount() {
        return homeDistrictCount;
    }

    public void setHomeDistrictCount(Map homeDistrictCount) {
        this.homeDistrictCount = homeDistrictCount;
    }

    public CellHourCounter getCellHourCount() {
        return cellHourCount;
    }

    public void setCellHourCount(CellHourCounter cellHourCount) {
        this.cellHourCount = cellHourCount;
    }

    public Map getAppCount() {
        return appCount;
    }

    public void setAppCount(Map appCount) {
        this.appCount = appCount;
    }

    public Map getNetworkCount() {
        return networkCount;
    }

    public void setNetworkCount(Map networkCount) {
        this.networkCount = networkCount;
    }

    public Map getHourCount() {
        return hourCount;
    }

    public void setHourCount(Map hourCount) {
        this.hourCount = hourCount;
    }

    public Map getOsCount() {
        return osCount;
    }

    public void setOsCount(Map osCount) {
        this.osCount = osCount;
    }

    public Map getBrandCount() {
        return brandCount;
    }

    public void setBrandCount(Map brandCount) {
        this.brandCount = brandCount;
    }

    public Map getKeywordCount() {
        return keywordCount;
    }

    public void setKeywordCount(Map keywordCount) {
        this.keywordCount = keywordCount;
    }

    @Override
    public String toString() {
        // Prints each field by name in declaration order, with maps rendered by their own
        // toString, e.g. DailyActivity{version=1, day=5, totalCount=0, ipCount={}, ...}.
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
}
