/*
 * Encodes a record array followed by a title string. Its size is just the two fields' own sizes
 * added together, with no extra count or tag bytes added at this level.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.RecordArrayField;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class ItemList implements Codec {
    public RecordArrayField items = new RecordArrayField();
    public StringField title = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.items.read(buf);
        this.title.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        this.items.write(buf);
        this.title.write(buf);
    }

    @Override
    public int size() {
        return this.items.size() + this.title.size();
    }
}
