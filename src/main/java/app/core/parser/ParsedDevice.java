package app.core.parser;

import app.support.types.Browser;
import app.support.types.DeviceType;
import app.support.types.Manufacturer;
import app.support.types.Marker;
import app.support.types.Os;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * What a user agent tells of its device, found by plain matching; what it does not tell stays
 * NULL. A browser is found by its token (the Browser constant's name, or "Chrome/"), an Android
 * maker by its name at the start of a word, or by a model prefix.
 */
public class ParsedDevice {

    private static final Map<Manufacturer, Pattern> MAKERS = new EnumMap<>(Manufacturer.class);

    static {
        for (Manufacturer maker : Manufacturer.values()) {
            MAKERS.put(maker, Pattern.compile("\\b" + maker.name().replace('_', ' '), Pattern.CASE_INSENSITIVE));
        }
        MAKERS.put(Manufacturer.Samsung, Pattern.compile("\\bSamsung|\\bSM-", Pattern.CASE_INSENSITIVE));
        MAKERS.put(Manufacturer.Xiaomi, Pattern.compile("\\bXiaomi|\\bRedmi|\\bMI \\w", Pattern.CASE_INSENSITIVE));
        MAKERS.remove(Manufacturer.NULL);
        MAKERS.remove(Manufacturer.Apple);
    }

    private Browser browser = Browser.NULL;
    private Os os = Os.NULL;
    private Manufacturer manufacturer = Manufacturer.NULL;
    private Marker deviceModel = Marker.NULL;
    private DeviceType deviceType = DeviceType.NULL;

    public void parse(String ua) {
        for (Browser candidate : Browser.values()) {
            if (candidate != Browser.NULL && ua.contains(candidate.name())) {
                browser = candidate;
                break;
            }
        }
        if (browser == Browser.NULL && ua.contains("Chrome/")) {
            browser = Browser.ChromeBrowser;
        }

        if (ua.contains("iPhone") || ua.contains("iPad") || ua.contains("iPod")) {
            os = Os.IOS;
            manufacturer = Manufacturer.Apple;
            deviceType = ua.contains("iPad") ? DeviceType.IPAD : ua.contains("iPod") ? DeviceType.IPOD : DeviceType.IPHONE;
        } else if (ua.contains("Android")) {
            os = Os.Android;
            // Android tablets leave "Mobile" out of their user agents.
            deviceType = ua.contains("Mobile") ? DeviceType.APHONE : DeviceType.APAD;
            for (Map.Entry<Manufacturer, Pattern> maker : MAKERS.entrySet()) {
                if (maker.getValue().matcher(ua).find()) {
                    manufacturer = maker.getKey();
                    break;
                }
            }
        }
    }

    public Browser getBrowser() {
        return browser;
    }

    public Os getOs() {
        return os;
    }

    public Manufacturer getManufacturer() {
        return manufacturer;
    }

    public Marker getDeviceModel() {
        return deviceModel;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }
}
