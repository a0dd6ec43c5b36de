/*
 * Serializes the battle result as a fixed record of one byte and three ints. read and write handle
 * the fields in the same order, so size() always matches the bytes write emits.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;

/**
 * Online battle result, message type 23: result (1 won, 2 lost), score, count and hp.
 */
public class BattleReport implements Codec {
	public byte result;
	public int score;
	public int count;
	public int hp;

	@Override
	public void read(ChannelBuffer buffer) {
		result = buffer.readByte();
		score = buffer.readInt();
		count = buffer.readInt();
		hp = buffer.readInt();
	}

	@Override
	public void write(ChannelBuffer buffer) {
		buffer.writeByte(result);
		buffer.writeInt(score);
		buffer.writeInt(count);
		buffer.writeInt(hp);
	}

	@Override
	public int size() {
		// 1 byte for result plus three 4-byte ints gives 13 bytes.
		return 1 + 4 + 4 + 4;
	}
}
