/*
 * Plans how many enemies of which types each wave sends. setup stores the configuration and a
 * budget equal to the soldier count. Each buildWave call advances waveIndex and computes that
 * wave's spend limit. It then fills a type-to-count map by one of two purchase strategies, using
 * WeiSoldier.soldierPrices as unit costs, and deducts the spend from the budget. isFinished ends
 * the sequence after totalWaves calls or once the budget is used up. OneLine and OneLineRow modes
 * skip the budget and send the full count of the first type on every call.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.unit;

import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.RandomHelper;

import java.util.ArrayList;
import java.util.HashMap;

/** Soldier wave composition descriptor used during level spawning. */
public final class SoldierWave {

    public int waveId;

    int startTile;

    int spawnDelay;

    /** Layout used when spawning. */
    LayoutMode spawnMode = LayoutMode.Default;

    float spawnRatio = 0.0f;

    ArrayList<Integer> typeIdList = null;

    /** Type IDs to recruit from. */
    int[] soldierTypeIds;

    /** Step added to the running total after each wave. */
    int growthMode;

    /** Budget remaining for this wave. */
    int remainingBudget;

    int totalWaves;
    int waveIndex;
    int runningTotal;
    int soldierCount;

    public SoldierWave() {
    }

    /**
     * Uses the Default layout, ratio 0, delay -1 and start tile 0.
     */
    public SoldierWave(int baseQty, int[] typeIds, int modeId, int peopleCount, int replyNum) {
        setup(baseQty, typeIds, modeId, peopleCount, replyNum, LayoutMode.Default, 0.0f, -1, 0);
    }

    public SoldierWave(int baseQty, int[] typeIds, int modeId, int peopleCount, int replyNum,
            LayoutMode mode, float ratio) {
        setup(baseQty, typeIds, modeId, peopleCount, replyNum, mode, ratio, -1, 0);
    }

    public SoldierWave(int baseQty, int[] typeIds, int modeId, int peopleCount, int replyNum,
            LayoutMode mode, float ratio, int delay) {
        setup(baseQty, typeIds, modeId, peopleCount, replyNum, mode, ratio, delay, 0);
    }

    public SoldierWave(int baseQty, int[] typeIds, int modeId, int peopleCount, int replyNum,
            LayoutMode mode, float ratio, int delay, int tile) {
        setup(baseQty, typeIds, modeId, peopleCount, replyNum, mode, ratio, delay, tile);
    }

    /** Single-wave variant without a growth step. */
    public SoldierWave(int baseQty, int[] typeIds, int replyNum, LayoutMode mode, int delay, int tile) {
        // The third argument becomes the soldier count and the wave total is fixed at 1, so
        // isFinished is true after one buildWave call.
        setup(baseQty, typeIds, 0, replyNum, 1, mode, 0.0f, delay, tile);
    }

    public int getStartTile() {
        return startTile;
    }

    public int getSpawnDelay() {
        return spawnDelay;
    }

    public LayoutMode getSpawnMode() {
        return spawnMode;
    }

    public float getSpawnRatio() {
        return spawnRatio;
    }

    /** Applies the wave parameters and resets progression counters. */
    private void setup(int baseQty, int[] typeIds, int modeId, int peopleCount, int replyNum,
            LayoutMode mode, float ratio, int delay, int tile) {
        this.waveId = baseQty;
        // runningTotal starts at the base quantity and grows by growthMode on every buildWave
        // call.
        this.runningTotal = baseQty;
        this.soldierTypeIds = typeIds;
        this.growthMode = modeId;
        this.soldierCount = peopleCount;
        this.totalWaves = replyNum;
        // The budget starts equal to the soldier count; only the Default mode with several types
        // reduces it.
        this.remainingBudget = this.soldierCount;
        this.waveIndex = 0;
        this.spawnMode = mode;
        this.spawnRatio = ratio;
        this.spawnDelay = delay;
        this.startTile = tile;
    }

    public int getRunningTotal() {
        return runningTotal;
    }

    public int getWaveSize() {
        // With growthMode 0 this is the base quantity; otherwise, for example, growthMode 5 and 4
        // waves give 20.
        return growthMode == 0 ? waveId : growthMode * totalWaves;
    }

    public int[] getSoldierTypeIds() {
        return soldierTypeIds;
    }

    /** Rolls the soldier types and counts of the next wave. */
    public HashMap<Integer, Integer> buildWave() {
        int totalSpent = 0;

        HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();

        // Incremented first, so the first wave uses index 1.
        waveIndex++;

        if (spawnMode == LayoutMode.Default) {
            // Budget pacing: rampUp scales each wave proportionally
            int rampUp = soldierCount * 2 * waveIndex / (totalWaves * (totalWaves + 1)) + 100;

            if (soldierTypeIds.length == 1) {
                // Single type: the whole soldier count of this type
                DebugLog.warn("魏国出兵 initSoldiersTypes[0]：" + soldierTypeIds[0]);
                // The single-type path ignores rampUp and spends nothing from the budget, so it
                // ends only by wave count.
                int qty = this.soldierCount;

                result.put(soldierTypeIds[0], qty);
                DebugLog.warn("魏国出兵: ID_" + soldierTypeIds[0] + " , Count:" + qty);
            } else {
                // Multi-type: the highest usable type index grows with each wave
                int maxTypeIdx;

                // Both branches give waveIndex + length - totalWaves - 1, so the last type becomes
                // usable on the final wave. Example: 4 types over 3 waves allow indices up to 1,
                // 2, then 3. With 2 types over 4 waves, the index stays at 0 until the fourth wave
                // allows 1.
                if (soldierTypeIds.length >= this.totalWaves) {
                    maxTypeIdx = waveIndex + soldierTypeIds.length - this.totalWaves - 1;
                } else {
                    maxTypeIdx = soldierTypeIds.length - this.totalWaves + waveIndex - 1;
                }
                maxTypeIdx = maxTypeIdx < 0 ? 0 : maxTypeIdx;
                // Pick a shopping strategy
                int randomStop = RandomHelper.randomInteger(0, 1);
                shopping:
                switch (randomStop) {
                    case 0: {
                        // Sequential: buy each type iteratively down
                        DebugLog.warn("魏国出兵 固定模式");

                        for (int ti = maxTypeIdx; ti >= 0; ti--) {
                            int unitCost = WeiSoldier.soldierPrices.get(soldierTypeIds[ti]);
                            // Each affordable type takes as many units as the remaining limit
                            // buys. Example with costs 60 and 25 and a limit of 150: 2 of the
                            // first for 120, then 1 of the second for 25, spending 145.
                            if (unitCost <= rampUp - totalSpent) {
                                int qty = (rampUp - totalSpent) / unitCost;
                                DebugLog.warn("魏国出兵: ID_" + soldierTypeIds[ti] + " , Count:" + qty + " 消耗血量:" + qty * unitCost);

                                result.put(soldierTypeIds[ti], qty);
                                totalSpent = totalSpent + (unitCost * qty);
                            }
                        }
                        break;
                    }
                    default: {
                        // Random: at most one of the top type, then randomly chosen affordable types
                        DebugLog.warn("魏国出兵 随机模式 maxTypeIndex:" + maxTypeIdx);

                        int baseIdx = maxTypeIdx;
                        int unitCost = WeiSoldier.soldierPrices.get(soldierTypeIds[baseIdx]);
                        // At most one unit of the top type; if it costs more than the limit, the
                        // count is 0 and is still stored.
                        int qty = (rampUp - 0) / unitCost;
                        if (qty > 1) {
                            qty = 1;
                        }

                        DebugLog.warn("魏国出兵: ID_" + soldierTypeIds[baseIdx] + " , Count:" + qty + " 消耗血量:" + qty * unitCost);
                        result.put(soldierTypeIds[baseIdx], qty);
                        totalSpent = 0 + qty * unitCost;

                        ArrayList<Integer> affordable = new ArrayList<Integer>();
                        for (int ci = 0; ci < soldierTypeIds.length; ci++) {
                            // A type whose price lookup throws is left out of the candidates.
                            try {
                                int ci_cost = WeiSoldier.soldierPrices.get(soldierTypeIds[ci]);
                                if (ci_cost <= rampUp - totalSpent) {
                                    affordable.add(soldierTypeIds[ci]);
                                }
                            } catch (Exception e) {
                                // skip
                            }
                        }

                        // Fill the budget with randomly chosen affordable types
                        while (baseIdx != 0) {
                            for (int fi = 0; fi < affordable.size(); fi++) {
                                if (WeiSoldier.soldierPrices.get(affordable.get(fi)) > rampUp - totalSpent) {
                                    // fi is stepped back after removal so the element that moved
                                    // into this slot is also checked.
                                    affordable.remove(fi);
                                    fi--;
                                }
                            }
                            if (affordable.size() == 0) {
                                break shopping;
                            }

                            int randomIdx = RandomHelper.randomInteger(0, affordable.size() - 1);
                            int typeId = affordable.get(randomIdx);
                            unitCost = WeiSoldier.soldierPrices.get(typeId);
                            qty = (rampUp - totalSpent) / unitCost;
                            // bought keeps only the new units, so totalSpent is not charged again
                            // for earlier counts merged into the map.
                            int bought = qty;
                            if (result.containsKey(typeId)) {
                                qty = result.get(typeId) + qty;
                            }
                            if (qty > 0) {
                                DebugLog.warn("魏国出兵: ID_" + typeId + " , Count:" + qty + " 消耗血量:" + qty * unitCost);

                                result.put(typeId, qty);
                                totalSpent = totalSpent + (bought * unitCost);
                            } else {
                                affordable.remove(randomIdx);
                            }
                        }

                        // Final pass: spend the remaining budget on the first type
                        unitCost = WeiSoldier.soldierPrices.get(soldierTypeIds[0]);
                        qty = (rampUp - totalSpent) / unitCost;
                        int bought = qty;

                        if (result.containsKey(soldierTypeIds[0])) {
                            qty = result.get(soldierTypeIds[0]) + qty;
                        }
                        // Puts the first type in the map even when its count is 0.
                        result.put(soldierTypeIds[0], qty);
                        DebugLog.warn("魏国出兵: ID_" + soldierTypeIds[0] + " , Count:" + qty + " 消耗血量:" + qty * unitCost);
                        totalSpent = totalSpent + (bought * unitCost);
                        break;
                    }
                }
            }
            // Each limit includes the flat 100, so the budget can reach zero before totalWaves
            // waves. Example: 300 soldiers over 3 waves can spend up to 150 and then 200, ending
            // after two waves.
            remainingBudget -= totalSpent;

        } else if (spawnMode == LayoutMode.OneLine) {
            result.put(soldierTypeIds[0], soldierCount);
        } else if (spawnMode == LayoutMode.OneLineRow) {
            result.put(soldierTypeIds[0], soldierCount);
        }

        // Applied in every layout mode.
        runningTotal += growthMode;

        return result;
    }

    public boolean isFinished() {
        return waveIndex >= totalWaves || remainingBudget <= 0;
    }

    public int startWave() {
        // Logs only before the first buildWave; returns the growth step without changing any
        // state.
        if (waveIndex == 0) {
            DebugLog.info("[出兵]出兵大波开始......");
        }
        return growthMode;
    }

    public int getTotalWaves() {
        return totalWaves;
    }

}
