/*
 * Encodes score and level ints, a name string, a flag byte and a title string in that order; size
 * is 9 fixed bytes plus both strings, at least 13 when both are null.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;
import app.wire.StringField;

public class PlayerStats implements Codec {
	public int score;
	public int level;
	public StringField name;
	public byte flag;
	public StringField title;

	public PlayerStats() {
		name = new StringField();
		title = new StringField();
	}

	public void read(ChannelBuffer buffer) {
		score = buffer.readInt();
		level = buffer.readInt();
		name.read(buffer);
		flag = buffer.readByte();
		title.read(buffer);
	}

	public void write(ChannelBuffer buffer) {
		buffer.writeInt(score);
		buffer.writeInt(level);
		name.write(buffer);
		buffer.writeByte(flag);
		title.write(buffer);

	}

	@Override
	public int size() {
		return (4 + 4 + name.size() + 1 + title.size());
	}
}
