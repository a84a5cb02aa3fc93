package app.targeting;

import com.codahale.metrics.Counter;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.compact.io.codec.ByteArrayInput;
import com.compact.io.codec.ByteArrayOutput;
import com.compact.io.codec.Decimals;
import com.compact.io.codec.Readable;
import com.compact.io.codec.Varints;
import com.compact.io.codec.Writable;

import java.io.Serializable;
import java.math.BigDecimal;

import app.core.Metrics;
import app.core.common.types.Browser;
import app.core.common.types.DeviceModel;
import app.core.common.types.DeviceType;
import app.core.common.types.Manufacturer;
import app.core.common.types.OsType;
import app.core.model.Describable;
import app.core.parser.ParsedDevice;

/**
 * Device attributes parsed from a user agent. FIELD_NAMES and getValues must stay in the same
 * order.
 */
public class DeviceInfo implements Writable,Readable,Serializable,Describable {
    // parsed user agents, keyed by the raw user agent string
    static final Cache PARSE_CACHE = CacheBuilder.newBuilder().maximumSize(200000).build();

    public static final String[] FIELD_NAMES = {"Device Type", "Manufacturer", "Device Model", "Browser", "Os", "Os Version"};
    static Counter CACHE_HITS = Metrics.counter(DeviceInfo.class,"ua-cache-hits");

    @Override
    public String[] getValues() {
        // The sixth column, labelled Os Version, reports ratio.
        return new String[]{deviceType.name(), manufacturer.name(), deviceModel.name(), browser.name(), os.name(), ratio.toString()};
    }



    DeviceType deviceType = DeviceType.NULL;
    Browser browser = Browser.NULL;
    OsType os = OsType.NULL;
    BigDecimal ratio = BigDecimal.ZERO;
    Manufacturer manufacturer = Manufacturer.NULL;
    DeviceModel deviceModel = DeviceModel.NULL;

    private static final int FORMAT_VERSION = 1;

    public DeviceInfo() {
    }

    /**
     * With a null user agent, every field keeps its NULL or ZERO default.
     */
    public DeviceInfo(String ua){

        if(ua == null){
            return;
        }

        // Check and put are not atomic, so two threads may both parse the same string; the result
        // is the same either way.
        ParsedDevice device = (ParsedDevice)PARSE_CACHE.getIfPresent(ua);

        if(device == null){

            device = new ParsedDevice();
            device.parse(ua);
            PARSE_CACHE.put(ua, device);
        }else{
            CACHE_HITS.inc();
        }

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

    public OsType getOs() {
        return os;
    }

    public Manufacturer getManufacturer() {
        return manufacturer;
    }

    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setBrowser(Browser browser) {
        this.browser = browser;
    }

    public void setOs(OsType os) {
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

    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Fields are read in write order; ratio sits between os and manufacturer.
     */
    public DeviceInfo readFrom(ByteArrayInput in) {
        this.deviceType = DeviceType.fromOrdinal((int)Varints.readLong(in));
        this.browser = Browser.fromOrdinal((int)Varints.readLong(in));
        this.os = OsType.fromOrdinal((int)Varints.readLong(in));
        this.ratio = Decimals.read(in, FORMAT_VERSION);
        this.manufacturer = Manufacturer.fromOrdinal((int)Varints.readLong(in));
        this.deviceModel = DeviceModel.fromOrdinal((int)Varints.readLong(in));
        return this;
    }

    @Override
    public void write(ByteArrayOutput out) {
        Varints.writeLong(this.deviceType.ordinal(), out);
        Varints.writeLong(this.browser.ordinal(), out);
        Varints.writeLong(this.os.ordinal(), out);
        Decimals.write(this.ratio, FORMAT_VERSION, out);
        Varints.writeLong(this.manufacturer.ordinal(), out);
        Varints.writeLong(this.deviceModel.ordinal(), out);
    }

    @Override
    public String toString() {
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
    public Object read(ByteArrayInput in) {
        return this.readFrom(in);
    }
}
