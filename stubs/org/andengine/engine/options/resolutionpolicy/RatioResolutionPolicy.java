// Stand-in for AndEngine: resolution policy: the largest size with the given aspect ratio.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy extends BaseResolutionPolicy {
	public RatioResolutionPolicy(final float pWidth, final float pHeight) {
		super(pWidth, pHeight);
	}
}
