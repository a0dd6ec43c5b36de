/*
 * Encodes a grade byte and a points int, then a note string, with read mirroring write's order.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class ScoreInfo implements Codec {
    public byte grade;
    public int points;
    public StringField note = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.grade = buf.readByte();
        this.points = buf.readInt();
        this.note.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeByte(this.grade);
        buf.writeInt(this.points);
        this.note.write(buf);
    }

    @Override
    public int size() {
        // 5 is the 1-byte grade plus the 4-byte points int; the note adds its own size.
        return 5 + this.note.size();
    }
}
