/*
 * Holds a reply body made of 28 array sections, one raw flag byte and a trailing string, each
 * handled by its own field object except the flag. read and write visit the parts in one fixed
 * order: section1 through section28, then flag, then footer. size sums each part's size plus 1 for
 * the flag. Sections 1 to 8, 10, 11 and 20 to 26 are int arrays, section9 is a byte array, and 12
 * to 19, 27 and 28 are record arrays.
 */
package com.zenvetix.net.message;

import app.wire.ByteArrayField;
import app.wire.Codec;
import app.wire.IntArrayField;
import app.wire.RecordArrayField;
import app.wire.StringField;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Battle history reply, message type 56 (0x38).
 */
public class PkHistoryReply implements Codec {

    /**
     * The field objects are created once per instance and read and write reuse them; their
     * declaration order has no effect, only the call order in read and write does.
     */
    public IntArrayField section1 = new IntArrayField();
    public IntArrayField section2 = new IntArrayField();
    public IntArrayField section3 = new IntArrayField();
    public IntArrayField section4 = new IntArrayField();
    public IntArrayField section5 = new IntArrayField();
    public IntArrayField section6 = new IntArrayField();
    public IntArrayField section7 = new IntArrayField();
    public IntArrayField section8 = new IntArrayField();
    /**
     * section9 is the only byte array; swapping it with a neighbouring int array in read or write
     * would shift every later field.
     */
    public ByteArrayField section9 = new ByteArrayField();
    public IntArrayField section10 = new IntArrayField();
    public IntArrayField section11 = new IntArrayField();

    /**
     * Sections 12 through 19 are record arrays, read after section11 and before section20.
     */
    public RecordArrayField section12 = new RecordArrayField();
    public RecordArrayField section13 = new RecordArrayField();
    public RecordArrayField section14 = new RecordArrayField();
    public RecordArrayField section15 = new RecordArrayField();
    public RecordArrayField section16 = new RecordArrayField();
    public RecordArrayField section17 = new RecordArrayField();
    public RecordArrayField section18 = new RecordArrayField();
    public RecordArrayField section19 = new RecordArrayField();

    public IntArrayField section20 = new IntArrayField();
    public IntArrayField section21 = new IntArrayField();
    public IntArrayField section22 = new IntArrayField();
    public IntArrayField section23 = new IntArrayField();
    public IntArrayField section24 = new IntArrayField();

    public IntArrayField section25 = new IntArrayField();
    public IntArrayField section26 = new IntArrayField();
    public RecordArrayField section27 = new RecordArrayField();
    public RecordArrayField section28 = new RecordArrayField();

    /**
     * flag sits on the wire between section28 and footer, as a single raw byte rather than a field
     * object.
     */
    public byte flag;
    public StringField footer = new StringField();

    @Override
    public void read(ChannelBuffer b) {
        // The order of these reads is the wire layout and must stay identical to write, because
        // read tells the fields apart by position alone.
        section1.read(b);
        section2.read(b);
        section3.read(b);
        section4.read(b);
        section5.read(b);
        section6.read(b);
        section7.read(b);
        section8.read(b);
        section9.read(b);
        section10.read(b);
        section11.read(b);
        section12.read(b);
        section13.read(b);
        section14.read(b);
        section15.read(b);
        section16.read(b);
        section17.read(b);
        section18.read(b);
        section19.read(b);
        section20.read(b);
        section21.read(b);
        section22.read(b);
        section23.read(b);
        section24.read(b);
        section25.read(b);
        section26.read(b);
        section27.read(b);
        section28.read(b);
        // The flag byte is taken raw, so any value from -128 to 127 is accepted as is.
        flag = b.readByte();
        footer.read(b);
    }

    /**
     * Writes in exactly the read order; a section added to one method has to be added to the other
     * and to size at the same position.
     */
    @Override
    public void write(ChannelBuffer b) {
        section1.write(b);
        section2.write(b);
        section3.write(b);
        section4.write(b);
        section5.write(b);
        section6.write(b);
        section7.write(b);
        section8.write(b);
        section9.write(b);
        section10.write(b);
        section11.write(b);
        section12.write(b);
        section13.write(b);
        section14.write(b);
        section15.write(b);
        section16.write(b);
        section17.write(b);
        section18.write(b);
        section19.write(b);
        section20.write(b);
        section21.write(b);
        section22.write(b);
        section23.write(b);
        section24.write(b);
        section25.write(b);
        section26.write(b);
        section27.write(b);
        section28.write(b);
        b.writeByte(flag);
        footer.write(b);
    }

    @Override
    public int size() {
        // Flag byte occupies the single "+1" slot in the byte budget.
        return footer.size() + 1
                + section1.size() + section2.size() + section3.size() + section4.size() + section5.size()
                + section6.size() + section7.size() + section8.size() + section9.size() + section10.size()
                + section11.size() + section12.size() + section13.size() + section14.size() + section15.size()
                + section16.size() + section17.size() + section18.size() + section19.size() + section20.size()
                + section21.size() + section22.size() + section23.size() + section24.size() + section25.size()
                + section26.size() + section27.size() + section28.size();
    }
}
