/*
 * Runs the battlefield layer of a grid battle. On start it sets music, layout and tutorial state,
 * then turns touches into cell taps, press-and-hold drags and drops of the player's soldiers. A
 * press on an occupied cell sets pressPending, and onUpdate adds to holdTime; once holdThreshold
 * is reached it shows the move checkers, while a quick release opens the edit or add child scene
 * for that cell. Dropping a dragged soldier leads to a merge scene, a paid move or an unpaid move.
 * Tapping the lantern button drops food or spawns a rune button, whose click onEvent parses, and
 * runeTimer in onUpdate expires unclaimed runes.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import android.graphics.Point;

import com.zenvetix.andengine.audio.AudioManager;
import com.zenvetix.andengine.audio.MusicManager;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.en.gm.sanguo.defenderscreed.database2.BattleUseRecorder;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.PurseItem;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.TutorialStep;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.sprite.CardSprite;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.Analytics;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.RandomHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.UnitHelper;
import com.zenvetix.en.gm.sanguo.dc2online.battle2.BattleGridHelper;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;

import java.util.Iterator;

//一个层次  战场层
public class BattleScene extends BaseBattleScene
{
	
	/**
	 * Set by a press on a cell that holds a soldier. It is cleared when the hold triggers, on
	 * release, or when the press lands off the grid or on an empty cell.
	 */
	boolean pressPending;
	float pressProgress;
	/**
	 * Seconds since the current press began; onUpdate adds elapsed time only while pressPending is
	 * set.
	 */
	float holdTime;
	/**
	 * Seconds a press must last before it counts as a hold that starts a drag rather than a tap.
	 */
	final float holdThreshold = 0.3F;
	/**
	 * Last touch position, used as the base for the drag offset on each move event.
	 */
	float lastTouchX;
	float lastTouchY;
	/**
	 * Seconds since the latest rune button appeared; the value -1 stops the countdown in onUpdate.
	 */
	protected float runeTimer;
	/**
	 * True once the rune buttons have started blinking, so the blink loop is registered only once
	 * per countdown.
	 */
	protected boolean runeBlinking;
    public com.zenvetix.andengine.entity.Image moveCostImage;
    public Text moveCostText;
	
	public BattleScene()
	{
		super();
	}
	@Override
	public void onStart()
	{
		super.onStart();
		Analytics.logStageStart(this);
		WallCraft_Activity.updateAdPositionOnUi(false,null);
		// 播放音乐
		if (GameData.currentChapter == 3)
		{
			MusicManager.play("battleOnLineMusic");
		}
		else
		{
			MusicManager.play("battleMusic");
		}
		// 配置一些关卡特有数据
        GameState.currentWave = 0;
        this.getScene().setTouchAreaBindingOnActionDownEnabled(true);
		mScene.setRotationCenter(78.0F, 20.0F);
		this.initScene();
        // The cost image and text are looked up only after initScene, and the image starts hidden.
        moveCostImage = (Image)getEntityManager().getEntity("imgMoveCost");
        moveCostImage.hide();
        moveCostText = (Text)getEntityManager().getEntity("txtMoveSoliderCost");
		//重新排列按钮位置
		if (this.battleType == 32 || this.battleType == 34)
		{
			((Button)getEntityManager().getEntity("btn_SaveConfig")).getEntity().setPosition(800F, 15F);
			// Types 32 and 34 move the save button and the flag layer and put the create layer at
			// the origin; types 31 and 33 below put the menu layer there instead.
			getEntityManager().getEntity("layerWeiFlag").getEntity().setPosition(1024F, 0.0F);
			getEntityManager().getEntity("layerOnLineCreate").getEntity().setPosition(0.0F, 0.0F);
		}
		else if (this.battleType == 31 || this.battleType == 33)
		{

			((Button)getEntityManager().getEntity("btnPause")).getEntity().setPosition(1745F, 15F);
			getEntityManager().getEntity("layerWeiFlag").getEntity().setPosition(800F, 0.0F);
			getEntityManager().getEntity("layerOnLineMenu").getEntity().setPosition(0.0F, 0.0F);
		}
        // The move checkers are laid out once here and stay hidden until a hold on a soldier
        // reveals them.
        BattleGridHelper.layoutMoveCheckers(this, battleLayer2);
        battleLayer2.setVisible(false);
		// 是否有新手指引
        if (GameState.pendingIds != null && GameState.pendingIds.size() != 0)
		{
            // The first-play step is armed only when nothing has been killed yet and this is stage
            // 1 at difficulty 1; it locks the cards and becomes the current step.
            if(GameState.killCount==0)
            {
	            //新手关卡
	            if(GameState.stageLevel==1&&GameState.difficulty==1)
	            {
	            	if(GameState.pendingIds.contains(TutorialStep.FirstPlay.getStepId()))
	            	{
	            		isCardLocked=true;
	            		GameState.currentStep=TutorialStep.FirstPlay;
	            	}
	            }
            }
			((Text)this.getEntityManager().getEntity("txt_BattleTitle")).setText("");
		}
	}

	public void initScene()
	{
        // Fury effects are cleared before the base init, and the hold state is reset afterwards,
        // so a press left over from an earlier run cannot trigger a drag.
        this.clearFuryEMP();
		super.initScene();
        holdTime = 0.0F;
        pressPending = false;
	}
	
	public void onUpdate(float pSecondsElapsed)
	{
		super.onUpdate(pSecondsElapsed);
        // While the lantern tutorial step is pending and the lantern button is visible with x in
        // 50..750 and y in 50..450, the cursor is pointed at the button each frame; for example, a
        // button at (300, 200) sets cursorCell to (300, 200).
        if (this.closeButton!=null&&this.closeButton.getEntity().isVisible()&&GameState.pendingIds != null && GameState.pendingIds.size() > 0 && GameState.pendingIds.contains(TutorialStep.ClickKongMing.getStepId())
                && this.closeButton.getEntity().getX()>=50&&this.closeButton.getEntity().getX()<=750
                &&this.closeButton.getEntity().getY()>=50&&this.closeButton.getEntity().getY()<=450)
		{
            GameState.cursorCell = new Point((int)this.closeButton.getEntity().getX(),(int)this.closeButton.getEntity().getY());
            GameState.currentStep = TutorialStep.ClickKongMing;
		}
		// The countdown runs only while rune buttons exist and runeTimer is not negative. At 10 s
		// every button starts an endless 0.4 s fade to 40% alpha and back. At 15 s, once blinking
		// has started, every button is disabled, shrunk from 0.83 to 0 and removed, and the
		// indicator's animations stop.
		if (this.runeTimer >= 0.0F && this.buttons.size() > 0)
		{
			this.runeTimer += pSecondsElapsed;
			if (this.runeTimer >= 15.0F&&this.runeBlinking)
			{
				this.runeBlinking = false;
				this.runeTimer = -1.0F;
				this.emptyIndicator.setVisible(false);
                this.emptyIndicator.getChild(0).clearEntityModifiers();
                this.emptyIndicator.getChild(1).clearEntityModifiers();
				// Buttons are always taken from index 0, so the list empties without skipping any
				// entry.
				while (this.buttons.size() > 0)
				{
					com.zenvetix.andengine.entity.Button b = this.buttons.get(0);
					b.setDisable(Boolean.valueOf(true), Boolean.valueOf(false));
					b.getEntity().registerEntityModifier(new ScaleModifier(0.40F, 0.83F, 0.0F));
					this.buttons.remove(0);
				}
			}
			else if (this.runeTimer >= 10.0F&& !this.runeBlinking)
			{
				this.runeBlinking = true;
				for(Button b : buttons)
				{
					AlphaModifier hide = new AlphaModifier(0.4F,1.0F,0.4F);
					AlphaModifier show = new AlphaModifier(0.4F,0.4F,1.0F);
					SequenceEntityModifier sequence = new SequenceEntityModifier(hide, show);
					LoopEntityModifier loop = new LoopEntityModifier(sequence);
					b.getEntity().registerEntityModifier(loop);
				}
			}
		}
        if(pressPending)
        {
            holdTime += pSecondsElapsed;
            // After 0.3 s the press becomes a drag, but only a living, unflagged, non-catapult
            // selected soldier shows the checkers and the empty child scene; otherwise the press
            // just ends.
            if (holdTime >= holdThreshold)
            {
                pressProgress=0.0F;
                pressPending=false;
                Soldier soldier = this.getSelectBaseShuSolider();
                if (soldier != null && soldier.isAlive()&& soldier.type != UnitKind.SHUCatapult && ! soldier.isFlagged() )
                {
                    DebugLog.info("\u5175\u5e94\u8be5\u79fb\u52a8\u5230\u7684\u683c\u5b50  onupdate \u663e\u793alayerMove ");
                    BattleGridHelper.updateMoveCheckers(this, battleLayer2);
                    showChildScene(BattleEmptyScene.class.getSimpleName(),false);
                }
            }
        }
	}


	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		boolean touchHandled = true;
		// Touches act only while helpPending is set; otherwise the event is reported as handled
		// and nothing happens.
		if (this.helpPending)
		{
			// Type 23 goes to the helper only when lastWaveIndex is above 0, so with index 0 it
			// falls through to normal cell handling. Types 33 and 34 with a negative index do
			// nothing.
			if (this.battleType == 23 && lastWaveIndex > 0)
			{
				BattleGridHelper.handleSoliderTouch(this, lastWaveIndex, pSceneTouchEvent);
			}
            else if (this.battleType == 33 || this.battleType == 34)
            {
                if (lastWaveIndex >= 0)
                    BattleGridHelper.handleWeiSoliderTouch(this, lastWaveIndex, pSceneTouchEvent);
            }
            else
            {
				if (pSceneTouchEvent.isActionDown())
				{
                    holdTime=0.0F;
                    pressPending=true;
                    // Point.x :row; Point.y: coin;
                    Point tmpPoint = GridMath.pixelToCell(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
                    // A press off the grid goes to the base scene handler and never starts a hold.
                    if (tmpPoint==null)
                    {
                        pressPending=false;
                        touchHandled = super.onSceneTouchEvent(pScene, pSceneTouchEvent);
                    }
                    else
                    {
                        setCurrentLattice(tmpPoint.x, tmpPoint.y);
                        Soldier soldider = getSelectBaseShuSolider(tmpPoint.x, tmpPoint.y);
                        // On an empty cell the tap acts at once on press (add a defender or edit a
                        // catapult) instead of waiting for release.
                        if (soldider == null)
                        {
                            pressPending=false;
                            DebugLog.info("[Touch] Down \u683c\u5b50\u4f4d\u7f6e: r:" + tmpPoint.x + " c:" + tmpPoint.y + " \u5224\u65ad\u4e0b\u6765 \u4f4d\u7f6e\u6ca1\u6709\u5175");
                            volidateSoldierChild(tmpPoint.x, tmpPoint.y, true);
                        }
                        // Recorded for empty cells too, so a later drag measures its offset from
                        // here.
                        lastTouchX=pSceneTouchEvent.getX();
                        lastTouchY=pSceneTouchEvent.getY();
                    }
				}
				else if (pSceneTouchEvent.isActionUp())
				{
                    this.moveCostImage.hide();
                    if(pressPending)
                    {
                        DebugLog.info("\u5175\u5e94\u8be5\u79fb\u52a8\u5230\u7684\u683c\u5b50 \u9690\u85cflayerMove [1]");
                        battleLayer2.setVisible(false);
                        pressPending = false;
                        // The threshold was crossed before an update tick could start the drag, so
                        // the release is swallowed and not treated as a tap.
                        if (holdTime > holdThreshold)
                        {
                            return touchHandled;
                        }
                        Point currentTapCell = GridMath.pixelToCell(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
                        // A tap counts only when the finger is released on the cell recorded at
                        // press; a release anywhere else goes to the base handler.
                        if (currentTapCell == null || currentRow != currentTapCell.x || currentCol != currentTapCell.y)
                        {
                            touchHandled = super.onSceneTouchEvent(pScene, pSceneTouchEvent);
                            return touchHandled;
                        }
                        volidateSoldierChild(currentRow, currentCol, false);
                    }
					else if (battleLayer2.isVisible())
					{
                        if(mCurrentChildScene  instanceof BattleEmptyScene)
                            mCurrentChildScene.showParentScene();
                        pressPending = false;
                        DebugLog.info("\u5175\u5e94\u8be5\u79fb\u52a8\u5230\u7684\u683c\u5b50 \u9690\u85cflayerMove [0]");
						battleLayer2.setVisible(false);
                        Soldier attackerSoldier = this.getSelectBaseShuSolider();
						if (attackerSoldier != null && attackerSoldier.type != UnitKind.SHUCatapult && !attackerSoldier.isFlagged())
						{
							// The soldier's getRewardGold value is the food price of moving it.
							int moveGold = attackerSoldier.getRewardGold();
							attackerSoldier.setScale(1.0F);
							BattleGridHelper.updateMoveTarget(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), this, battleLayer2);
                            moveCostImage.hide();
                            moveCostText.setText("");
							// With no target tile the soldier snaps back through refreshPosition.
							if (attackerSoldier.tilePoint == null)
							{
								attackerSoldier.refreshPosition();
							}
							else
							{
								// The target tile is in pixels and is turned back into a cell; a
								// target off the grid also snaps the soldier back.
								Point tmpPoint = GridMath.pixelToCell(attackerSoldier.tilePoint.x, attackerSoldier.tilePoint.y);
								if (tmpPoint == null)
								{
									attackerSoldier.refreshPosition();
									return touchHandled;
								}
								DebugLog.info("\u5175\u5e94\u8be5\u79fb\u52a8\u5230\u7684\u683c\u5b50(" + tmpPoint.x + "," + tmpPoint.y + ")");
								// On an occupied target, a living, unflagged soldier of the same
								// kind opens the merge scene when summoning is allowed; any other
								// occupant sends the dragged soldier back.
								if (this.gridCells[tmpPoint.x][tmpPoint.y] != null && gridCells[tmpPoint.x][tmpPoint.y].isAlive())
								{
									if(UnitHelper.canSummonUnits()&&gridCells[tmpPoint.x][tmpPoint.y]!=null&&!gridCells[tmpPoint.x][tmpPoint.y].isFlagged()&&gridCells[tmpPoint.x][tmpPoint.y].isAlive()&&gridCells[tmpPoint.x][tmpPoint.y].type==attackerSoldier.type)
									{
										this.showChildScene("BattleMoveUpLvScene", false);
									}
									else
									{
										DebugLog.debug("Error:\u79fb\u52a8\u4f4d\u7f6e\u6709\u5175\u4f46\u662f\u4e0d\u662f\u548c\u5f53\u524d\u5175\u4e00\u4e2a\u7c7b\u578b\u7684\uff0c\u6240\u4ee5\u8fd9\u91cc\u662f\u5f02\u5e38\uff0c\u67e5\u627e\u5230\u4f4d\u7f6e");
										attackerSoldier.refreshPosition();
									}
								}
								else if (GameState.food >= moveGold&&(enemies == null || !enemies.containsKey(tmpPoint.x * 10 + tmpPoint.y)))
								{
									this.move(attackerSoldier, true, moveGold, tmpPoint);
								}
								else
								{
									this.move(attackerSoldier, false, 0, tmpPoint);
								}
							}
							DebugLog.info("\u5175\u5e94\u8be5\u79fb\u52a8\u5230\u7684\u683c\u5b50 \u9690\u85cflayerMove [2]");
							this.battleLayer2.setVisible(false);
						}
					}
				}
				else if (pSceneTouchEvent.isActionMove() && this.battleLayer2.isVisible())
				{
				    if (getSelectBaseShuSolider() != null)
				    {
					    // 如果当前选中的是投石车，则返回不执行后续代码
				        if (getSelectBaseShuSolider().type != UnitKind.SHUCatapult )
				        {
					            // Move events act only while the checkers are visible, that is,
					            // after a hold. The soldier shifts by the finger's offset since
					            // the last event: a finger going from (100, 200) to (110, 195)
					            // moves it by (10, -5).
					            float originX = getSelectBaseShuSolider().getX();
					            float originY = getSelectBaseShuSolider().getY();
					            float newX = originX + (pSceneTouchEvent.getX() - lastTouchX);
					            float newY = originY + (pSceneTouchEvent.getY() - lastTouchY);
					            getSelectBaseShuSolider().setPosition(newX, newY);
					            lastTouchX=pSceneTouchEvent.getX()+0;
					            lastTouchY=pSceneTouchEvent.getY()+0;
	                            this.moveCostImage.hide();
					            BattleGridHelper.updateMoveTarget(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), this, battleLayer2);
				        }
				    }
				}
			}
		}

		return touchHandled;
	}

	/**
	 * On press, only empty, rock-free cells act. If the cell to the left holds a catapult, that
	 * catapult's cell becomes current and its edit scene opens, so tapping just right of a
	 * catapult edits it; otherwise the add scene opens when a battle may start. On release, the
	 * edit scene opens for a living soldier when summoning is allowed.
	 */
	void volidateSoldierChild(int nRow, int nCoin, boolean Down)
	{
		if (Down)
		{
			if (gridCells != null && gridCells[nRow][nCoin] == null && rockGrid[nRow][nCoin] == null)
			{
                // The check nCoin - 1 >= 0 stops column 0 from reading column -1.
                if (nCoin - 1 >= 0 && gridCells[nRow][nCoin - 1] != null && gridCells[nRow][nCoin - 1].type == UnitKind.SHUCatapult)
				{
					if(UnitHelper.canSummonUnits())
					{
						setCurrentLattice(nRow, nCoin - 1);
						this.showChildScene(BattleEditDefenderScene.class.getSimpleName(), false);
						this.gridCells[nRow][nCoin - 1].updateHpBar();
					}
				}
				else if (UnitHelper.canStartBattle())
				{
                    DebugLog.info("\u5224\u65ad\u4e0b\u6765\u662f \u5efa\u9020\u5175\uff01");
					this.showChildScene( BattleAddDefenderScene.class.getSimpleName(), false );
				}
			}
		}
        else
        {

            if (!Down  && gridCells[nRow][nCoin] != null && gridCells[nRow][nCoin].isAlive()&&UnitHelper.canSummonUnits())
            {
                this.showChildScene(BattleEditDefenderScene.class.getSimpleName(), false);
                this.gridCells[nRow][nCoin].updateHpBar();
            }
        }
	}

    /**
     * Restarts the rune countdown and places a rune button near the lantern. The indicator sits at
     * the lantern's position offset by (-19, -49), from +36-55 and +76-125. Child 0 fades in and
     * out every 0.6 s forever. Child 1 grows to half scale, waits 0.8 s, shrinks back, then pulses
     * between 0.25 and 1.
     */
    public void appearKongMingRune(final int kongming_count, final PurseItem pursetype)
    {
        DebugLog.info("\u5b54\u660e\u706f\u70b9\u51fb \u9526\u56ca\u6389\u843d\u89e6\u53d1");
        this.runeTimer = 0.0F;
        this.runeBlinking = false;
        final float baseX = closeButton.getEntity().getX()+36;
        final float baseY = closeButton.getEntity().getY()+76;
        this.emptyIndicator.setPosition(baseX-55, baseY-125);
        this.emptyIndicator.setVisible(true);
        IEntity s  = this.emptyIndicator.getChild(0);
        s.clearEntityModifiers();
        AlphaModifier eSM0 = new AlphaModifier(0.6F,0.0F,1.0F);
        AlphaModifier eSM1 = new AlphaModifier(0.6F,1.0F,0.0F);
        SequenceEntityModifier E =new SequenceEntityModifier(eSM0,eSM1);
        s.registerEntityModifier(new LoopEntityModifier(E));
        s =this.emptyIndicator.getChild(1);
        s.clearEntityModifiers();
        ScaleModifier scaleModifier0 = new ScaleModifier(0.4F,1.0F,0.25F);
        ScaleModifier scaleModifier1 = new ScaleModifier(0.4F,0.25F,1.0F);
        SequenceEntityModifier scaleSequence = new SequenceEntityModifier(scaleModifier1, scaleModifier0);
        SequenceEntityModifier totalSE = new SequenceEntityModifier(
                new ScaleModifier(0.2F, 0.25F, 0.50F),
                new DelayModifier(0.8F),
                new ScaleModifier(0.2F, 0.50F, 0.25F),
                new LoopEntityModifier(scaleSequence));
        this.emptyIndicator.getChild(1).registerEntityModifier(totalSE);
        // The button's event name is "<itemId>_<count>_RunneClick"; for example, item 3 with count
        // 2 gives "3_2_RunneClick", which onEvent splits back into 3 and 2.
        Button temp = SpriteFactory.createButton(this, emptyIndicator.getX() + 7, emptyIndicator.getY() + 25, "get" + pursetype.toString(),
                pursetype.getItemId() + "_" + kongming_count+"_RunneClick");
        org.andengine.entity.text.Text starCount = SpriteFactory.createText(this, 20, 3, "scoreFont", kongming_count+"", 10);
        temp.getEntity().attachChild(starCount);
        temp.getEntity().setScale(0.83F);
        this.getScene().attachChild(temp.getEntity());
        Entity e = temp.getEntity();
        // The button grows from 0.166 to 0.83, dips to 80% alpha and back, and rises 3 px. After
        // that it bobs between 3 px above and below its initial Y every 0.8 s.
        SequenceEntityModifier masterJump = new SequenceEntityModifier(
                new ScaleModifier(0.2F, 0.166F, 0.83F),
                new AlphaModifier(0.4F, 1.0F, 0.80F),
                new AlphaModifier(0.4F, 0.80F, 1.0F),
                new MoveYModifier(0.20F, e.getY(), e.getY() - 3.0F));
        SequenceEntityModifier floating = new SequenceEntityModifier(
                new MoveYModifier(0.4F, e.getInitialY()-3.0F, e.getInitialY()+3.0F),
                new MoveYModifier(0.4F, e.getInitialY()+3.0F, e.getInitialY()-3.0F));
        SequenceEntityModifier masterGuideSE = new SequenceEntityModifier(masterJump, new LoopEntityModifier(floating));
        e.registerEntityModifier(masterGuideSE);
        // The countdown in onUpdate and the click handler in onEvent both find the button through
        // this list.
        this.buttons.add(temp);

    }
	public void onEvent(String t)
	{
		// The base scene handles every event first.
		super.onEvent(t);
        if (t.equals("btnKongMing"))
        {
            //点击孔明灯首先，隐藏掉孔明灯
            this.closeButton.hide();
            this.closeButton.getEntity().clearEntityModifiers();
            ((AnimatedSprite)this.closeButton.getEntity().getChild(0)).stopAnimation();
            // 孔明灯掉落 食物
            if(RandomHelper.randomInteger(1, 100)<=tipDialog.foodChance*100)//食物的概率掉落
            {
                addFood(closeButton.getEntity().getX(), closeButton.getEntity().getY()+38,
                        RandomHelper.randomInteger(tipDialog.foodMin, tipDialog.foodMax));
            }
            else//锦囊的概率掉落
            {
                // 随机掉落
                if(RandomHelper.randomInteger(1, 100)<=tipDialog.runeChance*100)// 随机掉落方法
                {
                    int type = RandomHelper.randomInteger(1, 2);
                    appearKongMingRune(RandomHelper.randomInteger(tipDialog.runeMin, tipDialog.runeMax), PurseItem.fromItemId(type));
                }
                else
                {
                    int type = RandomHelper.randomInteger(3, 6);
                    appearKongMingRune(RandomHelper.randomInteger(tipDialog.runeMin, tipDialog.runeMax), PurseItem.fromItemId(type));
                }

            }

        }
        else if(t.contains("_RunneClick"))
        {
            // Parsing "3_2_RunneClick" leaves params {"3", "2"}, and recordUse receives 3 and 2.
            String[] params = t.replace("_RunneClick", "").split("_");
            // The tapped rune button is the one animated out and removed.
            Button temp = null;
            // The tapped button is found by its button-up event name; if several match, the last
            // one wins.
            for (Button rune : this.buttons)
                if (t.equals(rune.getConfig().getOnButtonUp()))
                    temp = rune;
            // The claimed rune falls to y 800 while shrinking and fading over 1 s, and it leaves
            // the list so the countdown no longer touches it.
            temp.setDisable(Boolean.valueOf(true), Boolean.valueOf(false));
            temp.getEntity().clearEntityModifiers();
            MoveYModifier moveYModifier = new MoveYModifier(1.0F, temp.getEntity().getY(), 800.0F);
            temp.getEntity().registerEntityModifier(moveYModifier);
            ScaleModifier scaleModifier = new ScaleModifier(1.0F, 0.83F,0.0F);
            temp.getEntity().registerEntityModifier(scaleModifier);
            AlphaModifier alphaModifier = new AlphaModifier(1.0F, 1.0F, 0.0F);
            temp.getEntity().registerEntityModifier(alphaModifier);
            this.buttons.remove(temp);
            int type = Integer.parseInt(params[1]);
            BattleUseRecorder.recordUse(Integer.parseInt(params[0]), type);
            // The indicator is hidden along with the last rune.
            if(this.buttons.size()==0)
                this.emptyIndicator.setVisible(false);
            Iterator<PurseItem> cardType = cardSpriteMap.keySet().iterator();
            while (cardType.hasNext())
            {    // 清空锦囊技能
                // After any rune claim, the skill list on the first sprite of each card-type entry
                // is cleared.
                PurseItem tempType = (PurseItem)cardType.next();
                ((CardSprite)cardSpriteMap.get(tempType)[0]).skill.clear();
            }


        }


	}

	@Override
	public void onStop()
	{
        super.onStop();

        // Leaving the scene sets audio effects back to the stored effects setting.
        AudioManager.enable(GameState.effectsOn);
	}

}
