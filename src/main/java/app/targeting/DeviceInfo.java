/*
 * Holds a device description (type, browser, os, manufacturer, model and a ratio) built from a
 * user agent string. The string constructor looks the agent up in a static cache of parsed
 * results, parsing and storing it on a miss and counting a hit otherwise, then copies five values
 * out. ratio stays zero there and is set only through setRatio or readFrom. encode and readFrom
 * carry the enums as ordinals and the ratio as a decimal, in one fixed order.
 */
package app.targeting;

import com.codahale.metrics.Counter;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.b.codec.core.ByteArraySource;
import com.b.codec.core.ByteArrayBuilder;
import com.b.codec.core.DecimalCodec;
import com.b.codec.core.Decoder;
import com.b.codec.core.VarInt;
import com.b.codec.core.Encoder;

import java.io.Serializable;
import java.math.BigDecimal;

import app.metrics.Metrics;
import app.support.types.Browser;
import app.support.types.Marker;
import app.support.types.DeviceType;
import app.support.types.Manufacturer;
import app.support.types.Os;
import app.core.model.Describable;
import app.core.parser.ParsedDevice;

public class DeviceInfo implements Encoder,Decoder,Serializable,Describable {
    // parsed user agents, keyed by the raw user agent string
    static final Cache PARSE_CACHE = CacheBuilder.newBuilder().maximumSize(200000).build();

    /**
     * Column headers in the same order as getValues; Event concatenates them into its own header
     * row.
     */
    public static final String[] FIELD_NAMES = {"Device Type", "Manufacturer", "Device Model", "Browser", "Os", "Os Version"};
    static Counter CACHE_HITS = Metrics.counter2(DeviceInfo.class,"ua-cache-hits");

    @Override
    public String[] getValues() {
        // The sixth slot, headed Os Version in FIELD_NAMES, is filled from ratio.
        return new String[]{deviceType.name(), manufacturer.name(), deviceModel.name(), browser.name(), os.name(), ratio.toString()};
    }



    /**
     * Every field defaults to a NULL constant or zero, and a null user agent or the no-argument
     * constructor leaves these defaults in place.
     */
    DeviceType deviceType = DeviceType.NULL;
    Browser browser = Browser.NULL;
    Os os = Os.NULL;
    BigDecimal ratio = BigDecimal.ZERO;
    Manufacturer manufacturer = Manufacturer.NULL;
    Marker deviceModel = Marker.NULL;

    /**
     * Passed to both DecimalCodec calls so the ratio is written and read with the same format.
     */
    private static final int FORMAT_VERSION = 1;

    public DeviceInfo() {
    }

    public DeviceInfo(String ua){

        if(ua == null){
            return;
        }

        // The cache get and put are separate steps, so two threads that miss on the same string at
        // once may each parse it; the later put replaces the earlier entry.
        ParsedDevice device = (ParsedDevice)PARSE_CACHE.getIfPresent(ua);

        if(device == null){

            device = new ParsedDevice();
            device.parse(ua);
            PARSE_CACHE.put(ua, device);
        }else{
            // Only hits are counted; misses are not recorded.
            CACHE_HITS.inc();
        }

        // Only these five values are copied out, so later setters on this object leave the cached
        // ParsedDevice untouched.
        browser = device.getBrowser();
        os = device.getOs();
        manufacturer = device.getManufacturer();
        deviceModel = device.getDeviceModel();
        deviceType = device.getDeviceType();
    }

    public DeviceType getDeviceType() {
        return deviceType;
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

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setBrowser(Browser browser) {
        this.browser = browser;
    }

    public void setOs(Os os) {
        this.os = os;
    }

    public BigDecimal getRatio() {
        return ratio;
    }

    public void setRatio(BigDecimal ratio) {
        this.ratio = ratio;
    }

    public void setManufacturer(Manufacturer manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setDeviceModel(Marker deviceModel) {
        this.deviceModel = deviceModel;
    }

    public DeviceInfo readFrom(ByteArraySource in) {
        // Reads in exactly the order encode writes: type, browser, os, ratio, manufacturer, model.
        this.deviceType = DeviceType.fromOrdinal((int)VarInt.readVarLong(in));
        this.browser = Browser.fromOrdinal((int)VarInt.readVarLong(in));
        this.os = Os.fromOrdinal((int)VarInt.readVarLong(in));
        // The ratio is written with writeFixedScale and read back with readDecimal, both under
        // FORMAT_VERSION.
        this.ratio = DecimalCodec.readDecimal(in, FORMAT_VERSION);
        this.manufacturer = Manufacturer.fromOrdinal((int)VarInt.readVarLong(in));
        this.deviceModel = Marker.fromOrdinal((int)VarInt.readVarLong(in));
        return this;
    }

    @Override
    public void encode(ByteArrayBuilder out) {
        // Enums go out as ordinal numbers, so the bytes written depend on the declaration order of
        // each enum's constants.
        VarInt.writeVarLong(this.deviceType.ordinal(), out);
        VarInt.writeVarLong(this.browser.ordinal(), out);
        VarInt.writeVarLong(this.os.ordinal(), out);
        DecimalCodec.writeFixedScale(this.ratio, FORMAT_VERSION, out);
        VarInt.writeVarLong(this.manufacturer.ordinal(), out);
        VarInt.writeVarLong(this.deviceModel.ordinal(), out);
    }

    @Override
    public String toString() {
        // ratio is left out of this text.
        StringBuilder sb = new StringBuilder("Device{");
        sb.append("device=").append(this.deviceType);
        sb.append(", browser=").append(this.browser);
        sb.append(", os=").append(this.os);
        sb.append(", manufacturer=").append(this.manufacturer);
        sb.append(", deviceModel=").append(this.deviceModel);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public Object decode(ByteArraySource in) {
        // Fills and returns this instance.
        return this.readFrom(in);
    }
}
