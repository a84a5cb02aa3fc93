/*
 * Builds one UserActivity full of codes and checks that the mapper turns each into readable text:
 * app codes into names, the IP long into dotted form, constants into their names and the cell id
 * back into its centre.
 */
package app.export;

import app.core.dict.Dictionary;
import app.core.util.IpUtils;
import app.support.types.AdSource;
import app.support.types.Manufacturer;
import app.targeting.UserActivity;
import client.DailyActivity;
import com.google.common.geometry.S2CellId;
import com.google.common.geometry.S2LatLng;
import org.junit.jupiter.api.Test;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class DailyActivityMapperTest {

    @Test
    void codesBecomeReadableValues() {
        UserActivity record = new UserActivity(20231224);
        record.addCount(4);
        record.setManufacturer(Manufacturer.Xiaomi);
        record.addApp(Dictionary.getInstance().codeOf("com.tencent.mm"));
        record.addApp(Dictionary.getInstance().codeOf("com.sina.weibo"));
        // 9999 is outside the dictionary, so it maps to "", the third entry of the expected set.
        record.addApp(9999);
        record.addIp(IpUtils.toLong("114.114.114.114"));
        record.addPlatform(AdSource.tencent);
        // fromLatLng gives a leaf cell, whose centre lies within the 1e-6 degree tolerance of
        // these coordinates.
        record.addCell(S2CellId.fromLatLng(S2LatLng.fromDegrees(-33.8688, 151.2093)).id());

        DailyActivity activity = DailyActivityMapper.toDailyActivity(record);
        assertEquals(4, activity.getCount());
        assertEquals("20231224", activity.getDay());
        // The os is never set on the record, so its constant name "NULL" is expected.
        assertEquals("NULL", activity.getOs());
        assertEquals("Xiaomi", activity.getManufacturer());
        assertEquals(Set.of("com.tencent.mm", "com.sina.weibo", ""), activity.getApps());
        assertEquals(Set.of("114.114.114.114"), activity.getIps());
        assertEquals(Set.of("tencent"), activity.getPlatforms());
        DailyActivity.Point point = activity.getCells().iterator().next();
        assertEquals(-33.8688, point.getLat(), 1e-6);
        assertEquals(151.2093, point.getLon(), 1e-6);
    }
}
