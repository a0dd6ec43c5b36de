/*
 * Encodes a state byte, two ints for mission id and progress, and a detail string, in that order
 * for both read and write.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class MissionInfo implements Codec {
    public byte state;
    public int missionId;
    public int progress;
    public StringField detail = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.state = buf.readByte();
        this.missionId = buf.readInt();
        this.progress = buf.readInt();
        this.detail.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeByte(this.state);
        buf.writeInt(this.missionId);
        buf.writeInt(this.progress);
        this.detail.write(buf);
    }

    @Override
    public int size() {
        // 1 for the state byte and 8 for the two 4-byte ints, then the detail's own size.
        return 1 + 8 + this.detail.size();
    }
}
