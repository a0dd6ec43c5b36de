// Stand-in for AndEngine: a change of an item over time, driven by update ticks.
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Advances by up to pSecondsElapsed; returns the seconds used. */
	public float onUpdate(float pSecondsElapsed, T pItem);

	public boolean isFinished();

	public void reset();

	public static interface IModifierListener<T> {
		public void onModifierStarted(IModifier<T> pModifier, T pItem);

		public void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
