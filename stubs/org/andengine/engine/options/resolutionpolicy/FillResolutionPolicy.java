// Stand-in for AndEngine: resolution policy: fills the whole screen.
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy extends BaseResolutionPolicy {
	public FillResolutionPolicy() {
		super(0, 0);
	}
}
