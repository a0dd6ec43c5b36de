/*
 * Encodes a short state code and then five string fields: idle, moving, attacking, dead and extra.
 * They carry no tags, so read has to take them in exactly the order write puts them.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class ComplexState implements Codec {
    public short state;
    public StringField idle = new StringField();
    public StringField moving = new StringField();
    public StringField attacking = new StringField();
    public StringField dead = new StringField();
    public StringField extra = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.state = buf.readShort();
        this.idle.read(buf);
        this.moving.read(buf);
        this.attacking.read(buf);
        this.dead.read(buf);
        this.extra.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeShort(this.state);
        this.idle.write(buf);
        this.moving.write(buf);
        this.attacking.write(buf);
        this.dead.write(buf);
        this.extra.write(buf);
    }

    @Override
    public int size() {
        // The terms are summed in a different order than they are written, which does not change
        // the total: 2 for the short plus each string's own size.
        return 2 + this.dead.size() + this.extra.size() + this.idle.size() + this.moving.size() + this.attacking.size();
    }
}
