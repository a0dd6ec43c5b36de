// Stand-in for AndEngine: something the engine or an entity calls once per update tick.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(float pSecondsElapsed);

	public void reset();
}
