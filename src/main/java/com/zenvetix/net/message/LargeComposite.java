package com.zenvetix.net.message;

import org.jboss.netty.buffer.ChannelBuffer;

import app.wire.Codec;

/**
 * Encodes only the fifteen inherited configN fields, in numbered order, with nothing before or
 * after them.
 */
public class LargeComposite extends ConfigHolder implements Codec {

	public LargeComposite() {
		super();
	}

	@Override
	public void read(ChannelBuffer buffer) {
		config1.read(buffer);
		config2.read(buffer);
		config3.read(buffer);
		config4.read(buffer);
		config5.read(buffer);
		config6.read(buffer);
		config7.read(buffer);
		config8.read(buffer);
		config9.read(buffer);
		config10.read(buffer);
		config11.read(buffer);
		config12.read(buffer);
		config13.read(buffer);
		config14.read(buffer);
		config15.read(buffer);
	}

	@Override
	public void write(ChannelBuffer buffer) {

		config1.write(buffer);
		config2.write(buffer);
		config3.write(buffer);
		config4.write(buffer);
		config5.write(buffer);
		config6.write(buffer);
		config7.write(buffer);
		config8.write(buffer);
		config9.write(buffer);
		config10.write(buffer);
		config11.write(buffer);
		config12.write(buffer);
		config13.write(buffer);
		config14.write(buffer);
		config15.write(buffer);

	}

	@Override
	public int size() {
		return (config1.size() + config2.size() + config3.size() + config4.size() + config5.size()
				+ config6.size() + config7.size() + config8.size() + config9.size() + config10.size()
				+ config11.size() + config12.size() + config13.size() + config14.size() + config15.size());
	}

}
