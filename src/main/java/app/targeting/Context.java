package app.targeting;

import app.core.common.enums.Network;
import app.core.common.enums.Placement;
import app.core.common.enums.Platform;
import app.core.dict.Dictionary;
import app.core.model.Describable;
import com.binpack.codec.io.ByteArrayInput;
import com.binpack.codec.io.Packable;
import com.binpack.codec.io.Packer;
import com.binpack.codec.io.StringCodec;
import com.binpack.codec.io.Unpackable;
import com.binpack.codec.io.VarInts;
import com.google.common.base.Joiner;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Media placement of an event. equals and hashCode use only target, so contexts that differ only
 * in network, platform or tags are treated as equal.
 */
public class Context implements Unpackable, Packable, Serializable, Describable {
    Network network = Network.NULL;
    Placement sourceType = Placement.NULL;
    String target = "";
    int targetCode = 0;
    Platform platform = Platform.na;
    List tags = new ArrayList();
    /**
     * The dictionary maps target names to integer codes; write stores the code rather than the
     * name.
     */
    private Dictionary dictionary = Dictionary.getInstance();

    static final Set brandTargets = Sets.newHashSet("tencent_brand", "toutiao");

    public static final String[] fieldNames = {"Network", "Platform", "Media Type", "Media Name", "Tags"};

    public Context() {
    }

    public Context(String network, Placement sourceType, String target) {
        this.network = Network.fromName(network);
        this.sourceType = sourceType;
        if (target != null) {
            this.target = target.trim();
        }
        targetCode = dictionary.codeOf(this.target);
    }

    public Context(String network, Placement sourceType, String target, String platform) {
        this.network = Network.fromName(network);
        this.sourceType = sourceType;
        if (target != null) {
            this.target = target.trim();
        }
        // Brand platforms use the platform name itself as the target.
        if (brandTargets.contains(platform)) {
            this.target = platform;
        }
        targetCode = dictionary.codeOf(this.target);
        setPlatformName(platform);
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public void setSourceType(Placement sourceType) {
        this.sourceType = sourceType;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public List getTags() {
        return tags;
    }

    public void setTags(List tags) {
        this.tags = tags;
    }

    public void setPlatformName(String name) {
        this.platform = Platform.fromName(name);

    }

    public Network getNetwork() {
        return network;
    }

    public Placement getSourceType() {
        return sourceType;
    }

    public String getTarget() {
        return target;
    }

    public int getTargetCode() {
        return targetCode;
    }

    /**
     * Writes the name form of target without tags; readBasic is the matching reader. read() uses
     * readWithTags and does not match this layout.
     */
    public void writeTo(Packer pack) {
        // Enum ordinals are written, so reordering the Network, Placement or Platform constants
        // changes how stored data decodes.
        VarInts.write(network.ordinal(), pack);
        VarInts.write(sourceType.ordinal(), pack);
        VarInts.write(platform.ordinal(), pack);

        StringCodec.write(target, pack);
    }

    /**
     * Counterpart of writeTo: three ordinals, then the target string, with the code looked up
     * again.
     */
    public Context readBasic(ByteArrayInput bai) {
        network = Network.fromOrdinal((int) VarInts.read(bai));
        sourceType = Placement.fromOrdinal((int) VarInts.read(bai));
        platform = Platform.fromOrdinal((int) VarInts.read(bai));
        target = StringCodec.read(bai);
        targetCode = dictionary.codeOf(target);
        return this;
    }

    /**
     * Counterpart of write: three ordinals, the target code resolved back to a name, a tag count,
     * then each tag as a varint.
     */
    public Context readWithTags(ByteArrayInput bai) {
        network = Network.fromOrdinal((int) VarInts.read(bai));
        sourceType = Placement.fromOrdinal((int) VarInts.read(bai));
        platform = Platform.fromOrdinal((int) VarInts.read(bai));

        int code = (int) VarInts.read(bai);
        target = dictionary.nameOf(code);
        targetCode = code;
        long cnt = VarInts.read(bai);
        tags = new ArrayList();
        // A count of zero or less leaves tags as an empty list.
        if (cnt > 0) {
            for (int i = 0; i < cnt; i++) {
                // Tags are read back as the values VarInts.read returns, which write then casts to
                // long.
                tags.add(VarInts.read(bai));
            }
        }

        return this;
    }

    @Override
    public String[] getValues() {
        return new String[]{network.name(), platform.name(), sourceType.name(), target, Joiner.on(",").join(tags)};
    }

    @Override
    public void write(Packer pack) {
        VarInts.write(network.ordinal(), pack);
        VarInts.write(sourceType.ordinal(), pack);
        VarInts.write(platform.ordinal(), pack);
        // The target is stored as its dictionary code, so decoding needs the same dictionary to
        // recover the name.
        VarInts.write(dictionary.codeOf(target), pack);

        VarInts.write(tags.size(), pack);
        // Each tag must be a Long; any other element type makes the cast throw when writing.
        tags.forEach(x -> VarInts.write(((long) x), pack));
    }

    @Override
    public boolean equals(Object o) {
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
    public Object read(ByteArrayInput byteArrayInput) {
        return readWithTags(byteArrayInput);
    }

}
