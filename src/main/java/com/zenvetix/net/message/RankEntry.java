/*
 * Encodes a score int followed by a name string; read mirrors write's order.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class RankEntry implements Codec {
    public int score;
    public StringField name = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.score = buf.readInt();
        this.name.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeInt(this.score);
        this.name.write(buf);
    }

    @Override
    public int size() {
        // 4 bytes for the score int plus the name's size.
        return 4 + this.name.size();
    }
}
