/*
 * Holds a client IP with latitude and longitude, turning bad coordinates into 0/0, and packs the
 * record into bytes. encode writes the IP as a long followed by both coordinates at scale six, and
 * readFrom reads the same three values in that order, also filling ipLong. getValues adds country,
 * city and province looked up from the IP.
 */
package app.targeting;

import app.core.model.Describable;
import app.core.util.GeoUtils;
import app.core.util.IpUtils;
import com.b.codec.core.ByteArraySource;
import com.b.codec.core.DecimalCodec;
import com.b.codec.core.Encoder;
import com.b.codec.core.ByteArrayBuilder;
import com.b.codec.core.Decoder;
import com.b.codec.core.VarInt;

import java.io.Serializable;
import java.math.BigDecimal;

public class Position implements Decoder, Encoder, Serializable, Describable {
    public static final String[] fieldNames = {"Ip", "Lat", "Lng", "Country", "City", "Province"};
    String ip;
    /**
     * Transient and set only by readFrom; a Position built by a constructor reports 0 here.
     */
    transient long ipLong;
    BigDecimal lat = BigDecimal.ZERO, lng = BigDecimal.ZERO;
    /**
     * status and code are neither encoded nor decoded, so they are lost across the byte format.
     */
    int status;
    int code;

    private static final int FIELD_COUNT = 6;

    public Position() {

    }

    @Override
    public String[] getValues() {
        // getRegion is expected to return at least three entries, read as country, city and
        // province per fieldNames.
        String[] region = IpUtils.getRegion(ip);
        return new String[]{ip, lat.toString(), lng.toString(), region[0], region[1], region[2]};
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Position(String ip, Double lat, Double lng) {
        this.ip = ip;
        this.setCoordinates(lat, lng);
    }

    // Invalid or missing coordinates fall back to 0/0.
    private void setCoordinates(Double lat, Double lng) {
        // GeoUtils.isValid takes longitude first.
        if (lat == null || lng == null || !GeoUtils.isValid(lng, lat)) {
            this.lat = BigDecimal.ZERO;
            this.lng = BigDecimal.ZERO;
        } else {
            this.lat = BigDecimal.valueOf(lat);
            this.lng = BigDecimal.valueOf(lng);
        }
    }

    public Position(String ip, String lat, String lng) {
        this.ip = ip;


        // Only lat is checked for the "-1" and "null" markers; when it passes, lng is parsed too,
        // so both must then be numeric. E.g. ("30.5", "120.1") goes to setCoordinates, while
        // ("-1", anything) gives 0/0.
        if (lat == null || "-1".equals(lat) || "null".equalsIgnoreCase(lat)) {
            this.lat = BigDecimal.ZERO;
            this.lng = BigDecimal.ZERO;
        } else {
            setCoordinates(Double.parseDouble(lat), Double.parseDouble(lng));
        }

    }

    public String getIp() {
        return ip;
    }

    public BigDecimal getLat() {
        return lat;
    }

    public BigDecimal getLng() {
        return lng;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLat(BigDecimal lat) {
        this.lat = lat;
    }

    public void setLng(BigDecimal lng) {
        this.lng = lng;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public long getIpLong() {
        return ipLong;
    }

    public Position readFrom(ByteArraySource bai) {
        ipLong = VarInt.readVarLong(bai);
        ip = IpUtils.ipFromLong(ipLong);

        lat = DecimalCodec.readDecimal(bai, 6);
        lng = DecimalCodec.readDecimal(bai, 6);
        return this;
    }

    @Override
    public void encode(ByteArrayBuilder pack) {
        VarInt.writeVarLong(IpUtils.toLong(ip), pack);
        // Both coordinates use scale six, matching the readDecimal calls in readFrom.
        DecimalCodec.writeFixedScale(lat, 6, pack);
        DecimalCodec.writeFixedScale(lng, 6, pack);
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder("Position{");
        sb.append("ip=").append(ip);
        sb.append(", lat=").append(lat);
        sb.append(", lng=").append(lng);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public Object decode(ByteArraySource byteArrayInput) {
        return readFrom(byteArrayInput);
    }
}
