/*
 * A single shared player state holds the currency balance, online counts, two pending flags, story
 * progress and four item-count maps keyed by category. initStoryValues and initItems rebuild the
 * maps from comma-separated "id:value" strings. The getters then report 0 for missing or
 * non-positive entries. The use and spend methods lower local counts and send a BattleInfo through
 * MessageDispatcher with code 11 and the given listener, deriving its damage field from GameState
 * stage and difficulty. initItems has to run before addItemCount, useGoods or useHeroSkill,
 * because the item maps stay null until then.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle;

import com.zenvetix.net.message.BattleInfo;
import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ServerResponseListener;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.ItemIds;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.database2.BattleUseTable;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;

import java.util.HashMap;

public class PlayerData
{
    /**
     * Created eagerly when the class loads, so every caller reads and writes the same state
     * through this one object.
     */
    public static PlayerData instance = new PlayerData();

    public void setYuanBao(int yb)
    {
        yuanBao = yb;
    }

    public int getStoryLevel()
    {
        return storyLevel;
    }

    /**
     * The balance is always overwritten, but the online count changes only when the reported value
     * is positive, so 0 or negative reports keep the previous count. The dialog call is posted
     * with runOnUiThread instead of running on the calling thread.
     */
    public void updateOnline(int yb, int onlineconut, boolean needShow)
    {
        yuanBao = yb;
        DebugLog.info("新 在线人数：" + onlineconut);
        if (onlineconut > 0)
        {
            onlineCount = onlineconut;
        }
        if (needShow)
        {
            WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ((WallCraft_Activity) WSWAndEngineActivity.getInstance())
                            .showNewPkDialog();
                }
            });
        }
    }

    public int getOnlineCount()
    {
        return onlineCount;
    }

    /**
     * A flag becomes true only when its byte is exactly 1; any other value, such as 2 or -1,
     * clears it.
     */
    public void setFlags(byte b1, byte b2)
    {
        pendingOne = b1 == 1 ? true : false;
        pendingTwo = b2 == 1 ? true : false;
    }

    public void clearPendingOne()
    {
        pendingOne = false;
    }

    public void clearPendingTwo()
    {
        pendingTwo = false;
    }

    public boolean hasPendingOne()
    {
        return pendingOne;
    }

    public boolean hasPendingTwo()
    {
        return pendingTwo;
    }

    public void setOnlineTotal(int total)
    {
        this.onlineTotal = total;
    }

    public int getOnlineTotal()
    {
        return onlineTotal;
    }

    /**
     * An id counts as newly opened when it is absent or stored with a value of 0 or less, and only
     * then does storyLevel rise by one. For example, id 5 stored as 0 and then set to 3 raises the
     * level, while setting it to 4 afterwards does not.
     */
    public void setStoryValue(int id, int val)
    {
        if (storyValues != null && storyValues.containsKey(id)
                && storyValues.get(id) > 0)
        {
            storyValues.put(id, val);
        }
        else
        {
            //new opened
            storyLevel++;
            storyValues.put(id, val);
        }
    }

    /**
     * Returns 0 both before initStoryValues has created the map and for ids that have no entry.
     */
    public int getStoryValue(int id)
    {
        return storyValues != null && storyValues.containsKey(id)
                ? storyValues.get(id) : 0;
    }

    /**
     * Resets the level to 1 and rebuilds the map, so the level ends as 1 plus the number of pairs
     * with a positive value. For example, "1:3,2:0,3:1" gives level 3. Pieces without exactly one
     * colon are skipped, and non-numeric parts throw NumberFormatException.
     */
    public void initStoryValues(String val)
    {
        storyLevel = 1;
        storyValues = new HashMap<Integer, Integer>();
        if (val != null && !"".equals(val))
        {
            String[] values = val.split(",");
            DebugLog.info("initStoryValue:" + val);
            for (String value : values)
            {
                String[] keyVal = value.split(":");
                if (keyVal.length == 2)
                {
                    storyValues.put(Integer.parseInt(keyVal[0]),
                                    Integer.parseInt(keyVal[1]));
                    if (Integer.parseInt(keyVal[1]) > 0)
                    {
                        storyLevel++;
                    }
                }
            }
        }
    }

    public int getYuanBao()
    {
        return yuanBao;
    }

    /**
     * Replaces all four maps, then tests each "id:count" id against the purse, hero, sub-item and
     * creep checks in that order. The id is stored only under the first match and dropped if none
     * match. Ids that convert to the same enum key overwrite each other.
     */
    public void initItems(String items)
    {
        goodsCounts = new HashMap<PurseItem, Integer>();
        itemCounts = new HashMap<Hero, Integer>();
        categoryCounts = new HashMap<Integer, Integer>();
        skillCounts = new HashMap<UnitType, Integer>();
        if (items != null && !"".equals(items))
        {
            String[] itemVals = items.split(",");
            for (String item : itemVals)
            {
                String[] itemIdCount = item.split(":");
                int id = Integer.parseInt(itemIdCount[0]);
                int count = Integer.parseInt(itemIdCount[1]);
                if (ItemIds.isPurseId(id))
                {
                    goodsCounts.put(PurseItem.fromItemId(id), count);
                }
                else if (ItemIds.isHeroId(id))
                {
                    itemCounts.put(Hero.fromHeroId(id), count);
                }
                else if (ItemIds.isSubItemId(id))
                {
                    categoryCounts.put(id, count);
                }
                else if (ItemIds.isCreepId(id))
                {
                    skillCounts.put(UnitType.fromIndexRange(id), count);
                }
            }
        }
    }

    /**
     * All four count getters share one rule: 0 when the map is null, the key is missing or the
     * stored count is not positive, so a negative stored count reads as 0.
     */
    public int getGoodsCount(PurseItem purseItem)
    {
        return goodsCounts != null && goodsCounts.containsKey(purseItem)
                && goodsCounts.get(purseItem) > 0
                ? goodsCounts.get(purseItem).intValue() : 0;
    }

    public int getItemCount(Hero hero)
    {
        return itemCounts != null && itemCounts.containsKey(hero)
                && itemCounts.get(hero) > 0 ? itemCounts.get(hero).intValue()
                : 0;
    }

    public int getCategoryCount(int itemId)
    {
        return categoryCounts != null && categoryCounts.containsKey(itemId)
                && categoryCounts.get(itemId) > 0
                ? categoryCounts.get(itemId).intValue() : 0;
    }

    public int getSkillCount(UnitType unitType)
    {
        return skillCounts != null && skillCounts.containsKey(unitType)
                && skillCounts.get(unitType) > 0
                ? skillCounts.get(unitType).intValue() : 0;
    }

    /**
     * Succeeds only with a positive count, and lowers the local count by one before sending,
     * whatever the server later answers.
     */
    public boolean useGoods(PurseItem purseItem, ServerResponseListener scene)
    {
        if (getGoodsCount(purseItem) > 0)
        {
            goodsCounts.put(purseItem, goodsCounts.get(purseItem) - 1);
            // 道具使用
            BattleInfo bi = new BattleInfo();
            bi.round=(2);
            bi.attackerId=(purseItem.getItemId());
            // count
            bi.defenderId=(1);
            if (scene instanceof BaseBattleScene)
            {
                if (((BaseBattleScene) scene).battleMode != 10)
                {
                    // For example, stage 3 at difficulty 2 gives 302 here and 32 in battleMode 10.
                    bi.damage=(GameState.stageLevel * 100 + GameState.difficulty);
                }
                else
                {
                    bi.damage=(GameState.stageLevel * 10 + GameState.difficulty);
                }
            }
            else
            {
                // Listeners that are not battle scenes always get -1.
                bi.damage=(-1);
            }
            bi.log.setText("Use Purse");
            MessageDispatcher.send((short) 11, scene, bi);

            return true;
        }
        return false;
    }

    /**
     * Follows the same flow as useGoods, but over categoryCounts keyed by the raw item id, with
     * round 4 instead of 2.
     */
    public boolean useHeroSkill(int itemId, ServerResponseListener scene)
    {
        if (getCategoryCount(itemId) > 0)
        {
            categoryCounts.put(itemId, categoryCounts.get(itemId) - 1);
            BattleInfo bi = new BattleInfo();
            bi.round=(4);
            bi.attackerId=(itemId);
            // count
            bi.defenderId=(1);
            if (scene instanceof BaseBattleScene)
            {
                if (((BaseBattleScene) scene).battleMode != 10)
                {
                    bi.damage=(GameState.stageLevel * 100 + GameState.difficulty);
                }
                else
                {
                    bi.damage=(GameState.stageLevel * 10 + GameState.difficulty);
                }
            }
            else
            {
                bi.damage=(-1);
            }
            bi.log.setText("Use Shu Hero Skill");
            MessageDispatcher.send((short) 11, scene, bi);

            return true;
        }
        return false;
    }

    /**
     * Delegates with an empty label, so the log text ends in a trailing space.
     */
    public boolean spendYuanBao(int yb, ServerResponseListener scene)
    {
        return spendYuanBaoFor("", yb, scene);
    }
    /**
     * Changes only the local balance and sends nothing. The absolute value is used, so 5 and -5
     * both deduct 5.
     */
    public boolean trySpendYuanBao(int yb)
    {
        if (yuanBao < Math.abs(yb))
        {
            return false;
        }
        yuanBao -= Math.abs(yb);
        return true;
    }
    /**
     * The balance check and the deduction use |yb|, while defenderId carries yb as passed. The
     * balance drops only after the message is sent.
     */
    public boolean spendYuanBaoFor(String string, int yb, ServerResponseListener scene)
    {
        if (yuanBao < Math.abs(yb))
        {
            return false;
        }
        BattleInfo bi = new BattleInfo();
        bi.round=(1);
        bi.defenderId=(yb);
        if (scene instanceof BaseBattleScene)
        {
            if (GameData.currentChapter==1)
            {
                bi.damage=(GameState.stageLevel * 10 + GameState.difficulty);
            }
            else if(GameData.currentChapter==2)
            {
                // For example, chapter 2 at difficulty 3 gives 103.
                bi.damage=(GameState.difficulty + 100);
            }
            else
            {
                bi.damage=(-1);
            }
        }
        else
        {
            bi.damage=(-1);
        }
        bi.log.setText("Use YuanBao " + string);
        MessageDispatcher.send((short) 11, scene, bi);
        yuanBao -= Math.abs(yb);
        return true;
    }

    public void addYuanBao(int yb)
    {
        yuanBao += yb;
    }

    /**
     * Compares against yb as given, unlike the spend methods, which use its absolute value.
     */
    public boolean hasYuanBao(int yb)
    {
        return yuanBao >= yb;
    }

    /**
     * Adds c, which may be negative, to whichever category itemId falls in, using the same check
     * order as initItems. Hero and creep counts are floored at 0 and created only for positive c.
     * Purse and sub-item counts take c as is and can go below zero, though the getters still
     * report those as 0.
     */
    public void addItemCount(int itemId, int c)
    {
        if (ItemIds.isPurseId(itemId))
        {
            PurseItem purseItem = PurseItem.fromItemId(itemId);
            if (goodsCounts.containsKey(purseItem))
            {
                goodsCounts.put(purseItem, goodsCounts.get(purseItem) + c);
            }
            else
            {
                goodsCounts.put(purseItem, c);
            }
        }
        else if (ItemIds.isHeroId(itemId))
        {
            Hero hero = Hero.fromHeroId(itemId);
            if (itemCounts.containsKey(hero))
            {
                if (itemCounts.get(hero) + c < 0)
                {
                    itemCounts.put(hero, 0);
                }
                else
                {
                    itemCounts.put(hero, itemCounts.get(hero) + c);
                }
            }
            else
            {
                //new hero
                if (c > 0)
                {
                    itemCounts.put(hero, c);
                }
            }
        }
        else if (ItemIds.isSubItemId(itemId))
        {
            if (categoryCounts.containsKey(itemId))
            {
                categoryCounts.put(itemId, categoryCounts.get(itemId) + c);
            }
            else
            {
                categoryCounts.put(itemId, c);
            }
        }
        else if (ItemIds.isCreepId(itemId))
        {
            UnitType unitType = UnitType.fromIndexRange(itemId);
            if (skillCounts.containsKey(unitType))
            {
                if (skillCounts.get(unitType) + c < 0)
                {
                    skillCounts.put(unitType, 0);
                }
                else
                {
                    skillCounts.put(unitType, skillCounts.get(unitType) + c);
                }
            }
            else
            {
                //new unit
                if (c > 0)
                {
                    skillCounts.put(unitType, c);
                }
            }
        }
    }

    private int yuanBao;
    private int onlineCount;
    /**
     * Set together by setFlags and cleared one at a time by the clear methods.
     */
    private boolean pendingOne = false, pendingTwo = false;
    /**
     * Stays null until initStoryValues runs.
     */
    HashMap<Integer, Integer> storyValues = null;
    /**
     * This map and the next three stay null until initItems creates them.
     */
    HashMap<PurseItem, Integer> goodsCounts;
    HashMap<Hero, Integer> itemCounts;
    HashMap<Integer, Integer> categoryCounts;
    HashMap<UnitType, Integer> skillCounts;
    private int onlineTotal;
    /**
     * Starts at 1, and each story id opened with a positive value adds one.
     */
    private int storyLevel=1;

    /**
     * Records the amount in BattleUseTable under key "0" first, then returns whatever spendYuanBao
     * returns.
     */
    public boolean spendYuanBaoTracked(int yuanBao, ServerResponseListener scene)
    {
        BattleUseTable.getInstance().consume("0", yuanBao);
        return spendYuanBao(yuanBao, scene);
    }
}
