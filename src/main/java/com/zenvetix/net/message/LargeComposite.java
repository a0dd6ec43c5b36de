/*
 * Reads, writes and sizes only the inherited codec fields, in the same sequence CompositeRecord
 * uses for its leading block, so both messages share that prefix. Each field consumes its bytes
 * from where the previous one stopped, so read and write must list the fields identically, and
 * every inherited field must be non-null before any of these methods runs.
 */
package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;

/**
 * Encodes only the fifteen inherited fields, in declared order, with nothing before or
 * after them.
 */
public class LargeComposite extends ConfigHolder implements Codec {

	public LargeComposite() {
		super();
	}

	@Override
	public void read(ChannelBuffer buffer) {
		ids.read(buffer);
		hpTable.read(buffer);
		atkTable.read(buffer);
		defTable.read(buffer);
		speedTable.read(buffer);
		costs.read(buffer);
		times.read(buffer);
		rewards.read(buffer);
		levelCaps.read(buffer);
		weights.read(buffer);
		ranges.read(buffer);
		groups.read(buffer);
		rules.read(buffer);
		entries.read(buffer);
		header.read(buffer);
	}

	@Override
	public void write(ChannelBuffer buffer) {

		ids.write(buffer);
		hpTable.write(buffer);
		atkTable.write(buffer);
		defTable.write(buffer);
		speedTable.write(buffer);
		costs.write(buffer);
		times.write(buffer);
		rewards.write(buffer);
		levelCaps.write(buffer);
		weights.write(buffer);
		ranges.write(buffer);
		groups.write(buffer);
		rules.write(buffer);
		entries.write(buffer);
		header.write(buffer);

	}

	@Override
	public int size() {
		// The result is the sum of the fifteen inherited sizes, with no fixed bytes added, since
		// this class writes nothing of its own.
		return (ids.size() + hpTable.size() + atkTable.size() + defTable.size() + speedTable.size()
				+ costs.size() + times.size() + rewards.size() + levelCaps.size() + weights.size()
				+ ranges.size() + groups.size() + rules.size() + entries.size() + header.size());
	}

}
