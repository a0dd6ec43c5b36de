package com.zenvetix.en.gm.sanguo.dc2online.battle;

import java.util.ArrayList;
import java.util.List;

import com.zenvetix.en.gm.sanguo.defenderscreed.unit.SoldierWave;

/**
 * Data for a given wave of units.
 * @see SoldierTraining
 */
public class WaveData {
	/** Entries for this wave. */
	List<SoldierTraining> entries;
	/** Reward for this wave. */
	ArrayList<SoldierWave> rewards;

	/** Duration of this wave. */
	float duration;
	
	/**
	 * Construct the data for a given wave
	 * @param duration the duration
	 * @param entries the soldier entries
	 * @param rewards the rewards
	 */
	public WaveData(float duration, List<SoldierTraining> entries, ArrayList<SoldierWave> rewards) {
		// The lists are stored as given, not copied. The getters expose the caller's own lists, so
		// changes on either side are shared.
		this.entries = entries;
		this.duration = duration;
		this.rewards = rewards;
	}
	
	/**
	 * @return the entries
	 */
	public List<SoldierTraining> getEntries() {
		return entries;
	}
	
	/**
	 * @return the rewards
	 */
	public ArrayList<SoldierWave> getRewards() {
		return rewards;
	}
	
	/**
	 * @return the duration
	 */
	public float getDuration() {
		return duration;
	}
}
