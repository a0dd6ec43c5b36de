/*
 * Encodes a record array of items, an int array of prices and a note string. The wire order is
 * items, prices, note, which is the reverse of the order the fields are declared.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.IntArrayField;
import app.wire.RecordArrayField;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class TradeInfo implements Codec {
    /**
     * Declared first but written last, after items and prices.
     */
    public StringField note = new StringField();
    public IntArrayField prices = new IntArrayField();
    public RecordArrayField items = new RecordArrayField();

    @Override
    public void read(ChannelBuffer buf) {
        this.items.read(buf);
        this.prices.read(buf);
        this.note.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        this.items.write(buf);
        this.prices.write(buf);
        this.note.write(buf);
    }

    @Override
    public int size() {
        // The terms follow neither wire order nor declaration order, but they sum to the same
        // total.
        return this.items.size() + this.note.size() + this.prices.size();
    }
}
