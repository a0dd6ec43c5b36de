/*
 * Encodes eighteen array fields, a tier byte and a name string. Sixteen of the arrays are int
 * arrays and two, skills and buffs, are record arrays. On the wire the arrays come first in a
 * fixed sequence, then the tier byte, then the name, and read mirrors write step for step. No
 * field carries a tag, so changing the order on one side alone would make every later field decode
 * from the wrong bytes.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.IntArrayField;
import app.wire.RecordArrayField;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class LargeState implements Codec {
    /**
     * Declared first, but it travels after all eighteen arrays, not at the start of the message.
     */
    public byte tier;
    public IntArrayField ids = new IntArrayField();
    public IntArrayField hp = new IntArrayField();
    public IntArrayField mp = new IntArrayField();
    public IntArrayField atk = new IntArrayField();
    public IntArrayField def = new IntArrayField();
    public RecordArrayField skills = new RecordArrayField();
    public IntArrayField speed = new IntArrayField();
    public IntArrayField crit = new IntArrayField();
    public IntArrayField dodge = new IntArrayField();
    public IntArrayField hit = new IntArrayField();
    public IntArrayField resist = new IntArrayField();
    public RecordArrayField buffs = new RecordArrayField();
    public IntArrayField spawn = new IntArrayField();
    public IntArrayField weight = new IntArrayField();
    public IntArrayField range = new IntArrayField();
    public IntArrayField cooldown = new IntArrayField();
    public IntArrayField duration = new IntArrayField();
    public IntArrayField bonus = new IntArrayField();
    public StringField name = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.ids.read(buf);
        this.hp.read(buf);
        this.mp.read(buf);
        this.atk.read(buf);
        this.def.read(buf);
        this.skills.read(buf);
        this.speed.read(buf);
        this.crit.read(buf);
        this.dodge.read(buf);
        this.hit.read(buf);
        this.resist.read(buf);
        this.buffs.read(buf);
        this.spawn.read(buf);
        this.weight.read(buf);
        this.range.read(buf);
        this.cooldown.read(buf);
        this.duration.read(buf);
        this.bonus.read(buf);
        // The tier is read here, after bonus and before name, to match where write puts it;
        // reading it first would misalign everything that follows.
        this.tier = buf.readByte();
        this.name.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        this.ids.write(buf);
        this.hp.write(buf);
        this.mp.write(buf);
        this.atk.write(buf);
        this.def.write(buf);
        this.skills.write(buf);
        this.speed.write(buf);
        this.crit.write(buf);
        this.dodge.write(buf);
        this.hit.write(buf);
        this.resist.write(buf);
        this.buffs.write(buf);
        this.spawn.write(buf);
        this.weight.write(buf);
        this.range.write(buf);
        this.cooldown.write(buf);
        this.duration.write(buf);
        this.bonus.write(buf);
        // Written at the same position read expects it, between the last array and the name.
        buf.writeByte(this.tier);
        this.name.write(buf);
    }

    @Override
    public int size() {
        // 1 for the tier byte plus the name and all eighteen array sizes. The terms follow a
        // different order than the wire, but the sum is the same.
        return 1 + this.name.size() + this.ids.size() + this.hp.size() + this.mp.size() + this.atk.size() + this.def.size() + this.skills.size() + this.speed.size() + this.crit.size() + this.dodge.size() + this.hit.size() + this.resist.size() + this.buffs.size() + this.spawn.size() + this.weight.size() + this.range.size() + this.cooldown.size() + this.duration.size() + this.bonus.size();
    }
}
