// Stand-in for AndEngine: resolution policy: a scale of the screen size.
package org.andengine.engine.options.resolutionpolicy;

public class RelativeResolutionPolicy extends BaseResolutionPolicy {
	public RelativeResolutionPolicy(final float pWidth, final float pHeight) {
		super(pWidth, pHeight);
	}
}
