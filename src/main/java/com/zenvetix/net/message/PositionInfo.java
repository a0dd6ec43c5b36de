/*
 * Encodes two ints, map id and seed, followed by a label string, in the same order for both read
 * and write.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class PositionInfo implements Codec {
    public int mapId;
    public int seed;
    public StringField label = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.mapId = buf.readInt();
        this.seed = buf.readInt();
        this.label.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeInt(this.mapId);
        buf.writeInt(this.seed);
        this.label.write(buf);
    }

    @Override
    public int size() {
        // 8 covers the two 4-byte ints, and the label adds its own size.
        return 8 + this.label.size();
    }
}
