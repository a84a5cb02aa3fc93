/*
 * Copies one DailyRecord into a client DailyActivity, turning internal codes into readable values.
 * App ids become dictionary names, IP values become strings through IpUtils, enums become their
 * constant names, and cells become Points holding a lat/lon pair.
 */
package app.export;

import app.core.dict.Dictionary;
import app.targeting.UserActivity;
import app.core.util.IpUtils;
import app.core.util.GeoUtils;

import client.DailyActivity;

import com.google.common.geometry.S2CellId;

import java.util.stream.Collectors;

public class DailyActivityMapper {

    public static DailyActivity toDailyActivity(UserActivity dailyRecord){
        DailyActivity activity = new DailyActivity();
        activity.setCount(dailyRecord.getCount());
        activity.setDay(String.valueOf(dailyRecord.getDay()));
        // getOs() and getManufacturer() must return non-null values, because name() is called on
        // them directly.
        activity.setOs(dailyRecord.getOs().name());
        activity.setManufacturer(dailyRecord.getManufacturer().name());
        // Collecting into sets merges duplicates, so two app ids that resolve to the same name
        // leave a single entry.
        activity.setApps(dailyRecord.getApps().stream().map(e->Dictionary.getInstance().nameOf(e.intValue())).collect(Collectors.toSet()));
        activity.setIps(dailyRecord.getIps().stream().map(e-> IpUtils.ipFromLong(e)).collect(Collectors.toSet()));
        activity.setPlatforms(dailyRecord.getPlatforms().stream().map(e->e.name()).collect(Collectors.toSet()));

        // each cell id is converted to a lat/lon pair
        activity.setCells(dailyRecord.getCells().stream().map(e-> {
            double[] latlon = GeoUtils.toLatLon(new S2CellId(e).toPoint());
            return new DailyActivity.Point(latlon);
        }).collect(Collectors.toSet()));
        return activity;
    }

}
