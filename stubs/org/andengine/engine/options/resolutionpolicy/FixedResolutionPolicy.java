// Stand-in for AndEngine: resolution policy: a fixed pixel size.
package org.andengine.engine.options.resolutionpolicy;

public class FixedResolutionPolicy extends BaseResolutionPolicy {
	public FixedResolutionPolicy(final int pWidth, final int pHeight) {
		super(pWidth, pHeight);
	}
}
