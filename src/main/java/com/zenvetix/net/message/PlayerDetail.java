/*
 * Encodes a kind byte and a total int, then six int arrays, a record array and a label string.
 * Read and write walk the fields in the same fixed order, so any change must be made on both sides
 * together. The fixed part is always 5 bytes, and the rest depends on each field's own size.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.IntArrayField;
import app.wire.RecordArrayField;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class PlayerDetail implements Codec {
    public byte kind;
    public int total;
    public IntArrayField slots = new IntArrayField();
    public IntArrayField costs = new IntArrayField();
    public IntArrayField levels = new IntArrayField();
    public IntArrayField scores = new IntArrayField();
    public IntArrayField tags = new IntArrayField();
    public IntArrayField marks = new IntArrayField();
    public RecordArrayField entries = new RecordArrayField();
    public StringField label = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.kind = buf.readByte();
        this.total = buf.readInt();
        this.slots.read(buf);
        this.costs.read(buf);
        this.levels.read(buf);
        this.scores.read(buf);
        this.tags.read(buf);
        this.marks.read(buf);
        this.entries.read(buf);
        this.label.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeByte(this.kind);
        buf.writeInt(this.total);
        this.slots.write(buf);
        this.costs.write(buf);
        this.levels.write(buf);
        this.scores.write(buf);
        this.tags.write(buf);
        this.marks.write(buf);
        this.entries.write(buf);
        this.label.write(buf);
    }

    @Override
    public int size() {
        // 4 is the total int and the lone 1 is the kind byte. The array terms are listed out of
        // wire order, with tags and marks before scores, but they still cover all eight
        // variable-length fields.
        return 4 + this.slots.size() + 1 + this.costs.size() + this.levels.size() + this.tags.size() + this.marks.size() + this.scores.size() + this.entries.size() + this.label.size();
    }
}
