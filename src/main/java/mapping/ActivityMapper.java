/*
 * Picks the output by record type: a UserActivity goes through DailyActivityMapper to the readable
 * client.DailyActivity, and a DailyStats is copied into client.handi.DailyActivity with no code
 * lookups.
 */
package mapping;

import app.export.DailyActivityMapper;
import app.targeting.DailyStats;
import app.targeting.UserActivity;
import client.handi.DailyActivity;

/**
 * Turns the stored records into what the history clients hand out.
 */
public class ActivityMapper {

    public static client.DailyActivity map(UserActivity activity) {
        return DailyActivityMapper.toDailyActivity(activity);
    }

    /**
     * Every counter is copied through its getter with one setter call each; a counter added to
     * DailyStats stays out of the result until it gets a line here.
     */
    public static DailyActivity map(DailyStats stats) {
        DailyActivity activity = new DailyActivity(stats.getDay());
        activity.setVersion(stats.getVersion());
        activity.setTotalCount(stats.getTotalCount());
        activity.setIpCount(stats.getIpCount());
        activity.setDistrictCount(stats.getDistrictCount());
        activity.setWorkDistrictCount(stats.getWorkDistrictCount());
        activity.setHomeDistrictCount(stats.getHomeDistrictCount());
        activity.setCellHourCount(stats.getCellHourCount());
        activity.setAppCount(stats.getAppCount());
        activity.setNetworkCount(stats.getNetworkCount());
        activity.setHourCount(stats.getHourCount());
        activity.setOsCount(stats.getOsCount());
        activity.setBrandCount(stats.getBrandCount());
        activity.setKeywordCount(stats.getKeywordCount());
        return activity;
    }
}
