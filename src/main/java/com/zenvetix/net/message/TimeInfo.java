/*
 * Encodes a time int, weekday and zone bytes, and a label string, in the same order for read and
 * write.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class TimeInfo implements Codec {
    public int time;
    public byte weekday;
    public byte zone;
    public StringField label = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.time = buf.readInt();
        this.weekday = buf.readByte();
        this.zone = buf.readByte();
        this.label.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeInt(this.time);
        buf.writeByte(this.weekday);
        buf.writeByte(this.zone);
        this.label.write(buf);
    }

    @Override
    public int size() {
        // 4 for the time int plus 2 for the two single bytes, then the label's own size.
        return 4 + 2 + this.label.size();
    }
}
