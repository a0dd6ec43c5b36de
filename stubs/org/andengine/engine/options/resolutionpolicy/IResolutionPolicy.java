// Stand-in for AndEngine: how the camera's view is fitted to the screen.
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
