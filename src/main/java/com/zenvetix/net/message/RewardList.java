/*
 * Encodes four string fields back to back, first through fourth. Read must take them in that same
 * sequence, because nothing separates one field from the next beyond each field's own encoding.
 * Size adds the four fields' sizes together.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class RewardList implements Codec {
    public StringField first = new StringField();
    public StringField second = new StringField();
    public StringField third = new StringField();
    public StringField fourth = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.first.read(buf);
        this.second.read(buf);
        this.third.read(buf);
        this.fourth.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        this.first.write(buf);
        this.second.write(buf);
        this.third.write(buf);
        this.fourth.write(buf);
    }

    @Override
    public int size() {
        return this.first.size() + this.second.size() + this.third.size() + this.fourth.size();
    }
}
