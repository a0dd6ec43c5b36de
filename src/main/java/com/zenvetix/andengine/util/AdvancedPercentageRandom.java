/*
 * Draws short ids with weights treated as percentages, without replacement. Each draw bumps the
 * id's tally in _statistics, and an id whose tally reaches its setting leaves the live pool
 * _theIds. addPercent registers ids, getRandomId rebuilds thresholds from _allIds when needed and
 * then draws, and reset empties everything.
 */
package com.zenvetix.andengine.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

public class AdvancedPercentageRandom
{
	public static final short INVALID_ID = Short.MIN_VALUE;
	
	// cumulative percentage thresholds, rebuilt on the first draw after ids change
	private int _counts[];
	private ArrayList<Short> _allIds = new ArrayList<Short>();
	private ArrayList<Short> _theIds = new ArrayList<Short>();
	private HashMap<Short, Count> _settings = new HashMap<Short, Count>();
	private HashMap<Short, Count> _statistics = new HashMap<Short, Count>();
	
	private Random _random = new Random(System.currentTimeMillis());

	/**
	 * Re-adding an id replaces its count, zeroes its tally and returns it to the live pool.
	 */
	public void addPercent(short id, int count)
	{
		Count setting = _settings.get(id);
		if (setting == null)
			_settings.put(id, new Count(count));
		else
			setting.count = count;
		
		Count statistic = _statistics.get(id);
		if (statistic == null)
			_statistics.put(id, new Count(0));
		else
			statistic.count = 0;
		
		if (_theIds.contains(id) == false)
			_theIds.add(id);
		
		if (_allIds.contains(id) == false)
			_allIds.add(id);
		
		_counts = null;
	}
	
	public void resetCounts()
	{
		Set<Short> keys = _statistics.keySet();
		for (short key : keys)
		{
			Count statistic = _statistics.get(key);
			if (statistic != null)
				statistic.count = 0;
		}
	}
	
	
	// Picks an id by percentage; once every id has used up its count the pool is refilled.
	public short getRandomId()
	{
		int id = 0;
		int theIdSize = _theIds.size();
		
		if (_counts == null)
		{
			_counts = new int[_allIds.size()];
			for (int i=0; i < _allIds.size(); ++i)
			{
				if (i == 0)
				{
					_counts[i] = _settings.get(_allIds.get(i)).count;
				}
				else
				{
					_counts[i] = _settings.get(_allIds.get(i)).count + _counts[i - 1];
				}
			}
		}
				
		// An empty pool is refilled, one id is chosen uniformly and all tallies are zeroed.
		if (theIdSize <= 0)
		{
			int allIdSize = _allIds.size();
			
			_theIds = new ArrayList<Short>();
			for (int i=0; i < allIdSize; ++i)
			{
				_theIds.add(_allIds.get(i));
			}
			
			id = _random.nextInt(_theIds.size());
			resetCounts();
		}
		else if(1 == theIdSize)
		{
			// With one id left, it is returned regardless of the thresholds.
			id = 0;
		}
		else
		{
			boolean isBreak = false;
			// Thresholds accumulate in _allIds order, so counts 30, 50, 20 give 30, 80, 100, and a
			// value of 45 picks the second id; indexOf gives -1, hence INVALID_ID, if that id is
			// already used up.
			int randomValue = _random.nextInt(100) + 1;
		
			for (int i = 0 ; i < _counts.length ; ++i)
			{
				if (i == 0)
				{
					if (randomValue >= 1 && randomValue <= _counts[0])
					{
						id = _theIds.indexOf(_allIds.get(i));
						isBreak = true;
						break;
					}
				}
				else
				{
					if (randomValue > _counts[i-1] && randomValue <= _counts[i])
					{
						id = _theIds.indexOf(_allIds.get(i));
						isBreak = true;
						break;
					}
				}
			}
			
			// No threshold reached the value, so the first id left in the pool is taken.
			if (false == isBreak)
			{
				id = 0;
			}
		}
		
		short retId = INVALID_ID;
		
		if (id < 0)
			return retId;
		
		Short key = _theIds.get(id);
		
		Count statistic = _statistics.get(key);
		Count setting = _settings.get(key);
		// An id whose setting is zero or less never passes this test, stays in the pool and yields
		// INVALID_ID.
		if (statistic.count < setting.count) 
		{
			statistic.count++;
			
			if (statistic.count >= setting.count)
				_theIds.remove(key);
			
			retId = key;
		}

		
		return retId;
	}
	
	/**
	 * Also clears _allIds and the built thresholds.
	 */
	public void reset()
	{
		_settings.clear();
		_statistics.clear();
		_theIds.clear();
		_allIds.clear();
		_counts = null;
	}
	
	
	static class Count
	{
		public int count = 0;
		
		public Count(int value)
		{
			count = value;
		}
	}
}
