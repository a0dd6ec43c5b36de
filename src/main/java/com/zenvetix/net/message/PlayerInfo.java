/*
 * Encodes a player record: four small fixed fields, three ints, two more bytes, one last int, and
 * then seven string fields. The eight fixed fields always take 21 bytes, and the strings follow in
 * a fixed order. Read mirrors write exactly, because nothing on the wire marks where one field
 * ends except each field's own encoding.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class PlayerInfo implements Codec {
    public byte level;
    public short flags;
    public int exp;
    public int gold;
    public int diamond;
    public byte vip;
    public byte status;
    public int lastLogin;
    public StringField bag = new StringField();
    public StringField equip = new StringField();
    public StringField skill = new StringField();
    public StringField buff = new StringField();
    public StringField task = new StringField();
    public StringField mail = new StringField();
    public StringField friend = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.level = buf.readByte();
        this.flags = buf.readShort();
        this.exp = buf.readInt();
        this.gold = buf.readInt();
        this.diamond = buf.readInt();
        // The vip and status bytes sit between diamond and lastLogin on the wire, so the four ints
        // are not stored next to each other.
        this.vip = buf.readByte();
        this.status = buf.readByte();
        this.lastLogin = buf.readInt();
        this.bag.read(buf);
        this.equip.read(buf);
        this.skill.read(buf);
        this.buff.read(buf);
        this.task.read(buf);
        this.mail.read(buf);
        this.friend.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeByte(this.level);
        buf.writeShort(this.flags);
        buf.writeInt(this.exp);
        buf.writeInt(this.gold);
        buf.writeInt(this.diamond);
        buf.writeByte(this.vip);
        buf.writeByte(this.status);
        buf.writeInt(this.lastLogin);
        this.bag.write(buf);
        this.equip.write(buf);
        this.skill.write(buf);
        this.buff.write(buf);
        this.task.write(buf);
        this.mail.write(buf);
        this.friend.write(buf);
    }

    @Override
    public int size() {
        // 5 sums level (1), flags (2), vip (1) and status (1). 16 is the four 4-byte ints exp,
        // gold, diamond and lastLogin. The seven strings then add their own sizes.
        return 5 + 16 + this.bag.size() + this.equip.size() + this.skill.size() + this.buff.size() + this.task.size() + this.mail.size() + this.friend.size();
    }
}
