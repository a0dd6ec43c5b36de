/*
 * Encodes a short round number, three ints for attacker, defender and damage, and then a log
 * string. The fields sit back to back in declaration order, so read and write must keep the same
 * sequence.
 */
package com.zenvetix.net.message;

import app.wire.Codec;
import app.wire.StringField;
import org.jboss.netty.buffer.ChannelBuffer;

public class BattleInfo implements Codec {
    public short round;
    public int attackerId;
    public int defenderId;
    public int damage;
    public StringField log = new StringField();

    @Override
    public void read(ChannelBuffer buf) {
        this.round = buf.readShort();
        this.attackerId = buf.readInt();
        this.defenderId = buf.readInt();
        this.damage = buf.readInt();
        this.log.read(buf);
    }

    @Override
    public void write(ChannelBuffer buf) {
        buf.writeShort(this.round);
        buf.writeInt(this.attackerId);
        buf.writeInt(this.defenderId);
        buf.writeInt(this.damage);
        this.log.write(buf);
    }

    @Override
    public int size() {
        // 2 bytes for the short round plus 12 for three 4-byte ints; for example, an empty-sized
        // log gives 14.
        return 2 + 12 + this.log.size();
    }
}
