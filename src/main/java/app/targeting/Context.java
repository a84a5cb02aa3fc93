/*
 * Describes where an ad event came from (network, channel, ad source, a target name with its
 * dictionary code, and numeric tags) and packs it into bytes in two layouts. writeTo stores the
 * target as text and pairs with readBasic. encode stores the target's dictionary code plus the
 * tags and pairs with readWithTags, which decode uses. Both readers take the three enum ordinals
 * in the order the writers emit them. The shared Dictionary turns names into codes and back, so
 * targetCode follows target in the setter, constructors and readers.
 */
package app.targeting;

import app.support.types.NetworkType;
import app.support.types.Channel;
import app.support.types.AdSource;
import app.core.dict.Dictionary;
import app.core.model.Describable;
import com.b.codec.core.ByteArraySource;
import com.b.codec.core.Encoder;
import com.b.codec.core.ByteArrayBuilder;
import com.b.codec.core.StringCodec;
import com.b.codec.core.Decoder;
import com.b.codec.core.VarInt;
import com.google.common.base.Joiner;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Context implements Decoder, Encoder, Serializable, Describable {
    NetworkType network = NetworkType.NULL;
    Channel sourceType = Channel.NULL;
    String target = "";
    int targetCode = 0;
    AdSource platform = AdSource.na;
    List tags = new ArrayList();
    /**
     * Shared singleton mapping target names to integer codes; the constructors, setTarget and both
     * readers go through it.
     */
    private Dictionary dictionary = Dictionary.getInstance();

    static final Set brandTargets = Sets.newHashSet("tencent_brand", "toutiao");

    /**
     * Column headers in the same order as getValues: Media Type is sourceType and Media Name is
     * target.
     */
    public static final String[] fieldNames = {"Network", "Platform", "Media Type", "Media Name", "Tags"};

    public Context() {
    }

    /**
     * A null target keeps the empty default; otherwise whitespace is trimmed before the code
     * lookup, so " news " and "news" get the same code.
     */
    public Context(String network, Channel sourceType, String target) {
        this.network = NetworkType.fromName(network);
        this.sourceType = sourceType;
        if (target != null) {
            this.target = target.trim();
        }
        targetCode = dictionary.codeOf(this.target);
    }

    public Context(String network, Channel sourceType, String target, String platform) {
        this.network = NetworkType.fromName(network);
        this.sourceType = sourceType;
        if (target != null) {
            this.target = target.trim();
        }
        // Brand platforms use the platform name itself as the target.
        if (brandTargets.contains(platform)) {
            this.target = platform;
        }
        targetCode = dictionary.codeOf(this.target);
        // The brand check above compares the raw platform string, before it is resolved to an
        // AdSource here.
        setPlatformName(platform);
    }

    public void setNetwork(NetworkType network) {
        this.network = network;
    }

    public void setSourceType(Channel sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Unlike the constructors, no trimming happens here, so the code is looked up for the exact
     * string given.
     */
    public void setTarget(String target) {
        this.target = target;
        targetCode = dictionary.codeOf(target);
    }

    public AdSource getPlatform() {
        return platform;
    }

    public void setPlatform(AdSource platform) {
        this.platform = platform;
    }

    public List getTags() {
        return tags;
    }

    public void setTags(List tags) {
        this.tags = tags;
    }

    public void setPlatformName(String name) {
        this.platform = AdSource.fromName(name);

    }

    public NetworkType getNetwork() {
        return network;
    }

    public Channel getSourceType() {
        return sourceType;
    }

    public String getTarget() {
        return target;
    }

    public int getTargetCode() {
        return targetCode;
    }

    public void writeTo(ByteArrayBuilder pack) {
        // Enum ordinals are written, so reordering the NetworkType, Channel or AdSource constants
        // changes how stored data decodes.
        VarInt.writeVarLong(network.ordinal(), pack);
        VarInt.writeVarLong(sourceType.ordinal(), pack);
        VarInt.writeVarLong(platform.ordinal(), pack);

        // Target goes last as text and no tags are written, so only readBasic reads this layout
        // back.
        StringCodec.write(target, pack);
    }

    public Context readBasic(ByteArraySource bai) {
        network = NetworkType.fromOrdinal((int) VarInt.readVarLong(bai));
        sourceType = Channel.fromOrdinal((int) VarInt.readVarLong(bai));
        platform = AdSource.fromOrdinal((int) VarInt.readVarLong(bai));
        target = StringCodec.read(bai);
        targetCode = dictionary.codeOf(target);
        return this;
    }

    public Context readWithTags(ByteArraySource bai) {
        network = NetworkType.fromOrdinal((int) VarInt.readVarLong(bai));
        sourceType = Channel.fromOrdinal((int) VarInt.readVarLong(bai));
        platform = AdSource.fromOrdinal((int) VarInt.readVarLong(bai));

        // The target arrives as a dictionary code and the name is recovered from it, the reverse
        // of readBasic.
        int code = (int) VarInt.readVarLong(bai);
        target = dictionary.nameOf(code);
        targetCode = code;
        long cnt = VarInt.readVarLong(bai);
        // A fresh list replaces any earlier tags, so decoding into a reused object does not
        // append.
        tags = new ArrayList();
        if (cnt > 0) {
            for (int i = 0; i < cnt; i++) {
                // Tags are read back as the longs VarInt.readVarLong returns, which encode then
                // casts to long.
                tags.add(VarInt.readVarLong(bai));
            }
        }

        return this;
    }

    @Override
    public String[] getValues() {
        // Tags join with commas, e.g. tags 3 and 7 give "3,7".
        return new String[]{network.name(), platform.name(), sourceType.name(), target, Joiner.on(",").join(tags)};
    }

    @Override
    public void encode(ByteArrayBuilder pack) {
        VarInt.writeVarLong(network.ordinal(), pack);
        VarInt.writeVarLong(sourceType.ordinal(), pack);
        VarInt.writeVarLong(platform.ordinal(), pack);
        // The code is looked up again from target rather than taken from targetCode, so the
        // current target is always what gets encoded.
        VarInt.writeVarLong(dictionary.codeOf(target), pack);

        VarInt.writeVarLong(tags.size(), pack);
        // Each tag is cast to Long, so the list must hold Long values.
        tags.forEach(x -> VarInt.writeVarLong(((long) x), pack));
    }

    @Override
    public boolean equals(Object o) {
        // Only target decides equality, so two contexts with the same target but different network
        // or platform are equal and collide in sets and maps.
        Context context = (Context) o;
        return target.equals(context.target);
    }

    @Override
    public int hashCode() {
        return target.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Context{");
        sb.append("platform=").append(platform);
        sb.append(", network=").append(network);
        sb.append(", sourceType=").append(sourceType);
        sb.append(", tags=").append(tags);
        sb.append(", target='").append(target).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public Object decode(ByteArraySource byteArrayInput) {
        return readWithTags(byteArrayInput);
    }

}
