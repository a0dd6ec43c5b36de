/*
 * Shows the upgrade panel for a defender picked on the battle grid: a sell button and three
 * skill-upgrade buttons placed around the selected cell, with HP and attack previews, skill
 * descriptions and optional tutorial hints. onStart resolves food with initFood. On the first
 * entry it builds the buttons through initEditSoliderLayer; on later entries it restyles them with
 * changeEditSoliderLayer. It then fills the labels, positions the panel, and mirrors the layout
 * for columns past 4. Each button fires an event made of its index plus a suffix, which onEvent
 * parses to sell or upgrade through the parent battle scene before returning to it. foodChange and
 * onUpdate keep the panel in step with food and with the selected soldier's survival.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import android.graphics.Point;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.EntityUtil;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GridMath;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.TutorialStep;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.BattleRule;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text.TextOptions.AutoWrap;
import org.andengine.util.color.Color;

public class BattleEditDefenderScene extends SceneBase {
	
    /**
     * Offsets for the skill description labels and their up-arrow children: labelOffset and
     * arrowOffset serve the left layout, while leftLabelOffset's y and rightLabelOffset serve the
     * mirrored layout.
     */
    private static final Point labelOffset = new Point(80, 13);
    private static final Point arrowOffset = new Point(-32, -11);
    private static final Point leftLabelOffset = new Point(0, 13);
    private static final Point rightLabelOffset = new Point(-55, -11);
    BaseBattleScene battleScene;
    
    Entity levelCountLayer;
    Entity soldierLayer;
    Entity helpLayer;
    /**
     * Keyed by skill button index (1 to 3), then by unit kind; only the sprite for the selected
     * soldier's kind is shown, so changing soldiers just toggles visibility.
     */
    HashMap<Integer, HashMap<UnitKind, Sprite>> soldierSprites;
    float soldierX, soldierY;
    boolean initialized = false;
    // upgrade menu data/state
    Soldier selectedSoldier;
    /**
     * Cost of the next upgrade, shared by all three skill buttons and compared against
     * availableFood to enable or grey them.
     */
    int upgradeCost;
    /**
     * Food budget set by initFood, either the summed gold food or GameState.food.
     */
    int availableFood;
    /**
     * Cost checked when the buttons were last built; foodChange compares it with the refreshed
     * food.
     */
    int nextCost;
    /**
     * Number of soldier sprites attached first on each skill button. The button's other children
     * follow at fixed offsets from it: mask, no, three level bars, cost bar, cost text, then the
     * description label.
     */
    int skillCount;
    /**
     * False when the last styling found the upgrade cost above availableFood.
     */
    boolean allAffordable;
    /**
     * Whether onUpdate forwards frame updates to the battle scene; it is cleared while a tutorial
     * hint is shown.
     */
    boolean updateParent;
    public Image selectImage;
    public Image hpImage;
    /**
     * Index 0 is the sell button and 1 to 3 are the skill buttons, matching skillPositions.
     */
    ArrayList<Button> soldierButtons;
    protected Entity editLayer;
    protected Sprite leftBg;
    protected Sprite rightBg;
    protected Sprite topBg;
    protected Sprite bottomBg;
    protected Text pointText;
    protected Text oldHpText;
    protected Text oldAttackText;
    protected Text newHpText;
    protected Text newAttackText;
    protected org.andengine.entity.text.Text skillText1;
    protected org.andengine.entity.text.Text skillText2;
    protected org.andengine.entity.text.Text skillText3;
    /**
     * Event suffixes appended to a button index: usable upgrade or sell, blocked upgrade, and
     * skill already at level 3.
     */
    private final String upLevelSuffix = "_UpLevel";
    private final String noUpLevelSuffix = "_NoUpLevel";
    private final String maxUpLevelSuffix = "_MAXUpLevel";
    /** the table of positions for the 4 buttons: sell, then the skill level upgrades. */
    public final Point[] skillPositions = {
    	    new Point(-77, -53), 	// SELL
    	    new Point(8, -97),
    	    new Point(87, -53),
    	    new Point(108, 43),
    	    };
    
    /**
     * Layout used when the selected column is greater than 4; index 0 is still the sell button.
     */
    public final Point[] skillPositionsMirror = {
    	    new Point(87, -53), 	// SELL
    	    new Point(8, -97),
    	    new Point(-77, -53),
    	    new Point(-112, 43),
    	    };    
    
    @Override
    public void onStart() {
        super.onStart();

        battleScene = getParent();
        this.getScene().setBackgroundEnabled(false);
        
        // Food must be resolved before costs are compared while building or restyling the buttons.
        initFood();
        updateParent = true;
        selectImage = battleScene.getSelectImage();
        // get selected soldier...
        selectedSoldier = battleScene.getSelectBaseShuSolider();
        //取不到士兵,则将选中框隐藏，并显示父Scene.
        if(selectedSoldier == null) {
        	selectImage.hide();
    		showParentScene();
        } else {
            // Entity lookups happen only once; the fields are reused on every later onStart.
            if (!initialized) {
            	pointText = (Text)getEntityManager().getEntity("txt_Point");
            	hpImage = (Image)getEntityManager().getEntity("jp_imgHP");
            	oldHpText = (Text)getEntityManager().getEntity("txtOldHP");
            	oldAttackText = (Text)getEntityManager().getEntity("txtOldAttack");
            	newHpText = (Text)getEntityManager().getEntity("txtNewHP");
            	newAttackText = (Text)getEntityManager().getEntity("txtNewAttack");
            	this.newHpText.getEntity().setColor(Color.GREEN);
            	this.newAttackText.getEntity().setColor(Color.GREEN);
            	
		        this.editLayer = getEntityManager().getEntity("layerEdit").getEntity();
		        this.helpLayer = getEntityManager().getEntity("layerHelp").getEntity();
		        this.levelCountLayer = getEntityManager().getEntity("lvCount").getEntity();
		        soldierLayer = getEntityManager().getEntity("layerLightSoldier").getEntity();
            }

            // Shows the remaining levels, e.g. maxLevel 10 at level 3 shows 7.
            pointText.setText((selectedSoldier.maxLevel - selectedSoldier.level) + "");
            // The next-level value from scaleAttack serves as the upgrade cost for every skill
            // button.
            upgradeCost = selectedSoldier.scaleAttack(selectedSoldier.level + 1);
            nextCost = upgradeCost;
            // The first entry builds the buttons and the skill labels that initSoldierInfo and
            // initSkillPosition need. Later entries only restyle the existing buttons for the new
            // soldier and food.
            if (!initialized) {
                soldierSprites = new HashMap<Integer, HashMap<UnitKind, Sprite>>();
                this.initEditSoliderLayer();

                this.leftBg = (Sprite)getEntityManager().getEntity("bgLeft").getEntity();
                this.rightBg = (Sprite)getEntityManager().getEntity("bgRight").getEntity();
                this.topBg = (Sprite)getEntityManager().getEntity("bgTop").getEntity();
                this.bottomBg = (Sprite)getEntityManager().getEntity("bgBottom").getEntity();
            }
            else {
                changeEditSoliderLayer();
            }
            
            //为hp和attack标签赋值
            this.initSoldierInfo();
            
            
            
         // aligning capture...
            Sprite selectImageSprite = selectImage.getEntity();
            // Moves the selection frame onto the current cell and wraps the four border sprites
            // around its bounds.
            Point gridLocation = GridMath.cellToPoint(battleScene.currentRow, battleScene.currentCol);
            selectImageSprite.setPosition(gridLocation.x, gridLocation.y);
            SpriteFactory.layoutBorderSprites(gridLocation.x, gridLocation.y, selectImageSprite.getWidth(), selectImageSprite.getHeight(), leftBg, rightBg, topBg, bottomBg);
            // Panel anchor derived from the cell; the edit layer and the tutorial hand are both
            // placed relative to it.
            Point layoutPoint = GridMath.adjustForDirection(gridLocation, battleScene.currentRow, battleScene.currentCol);
            selectImage.show();
            // reset our tooltip.
            this.helpLayer.setVisible(false);
            
            // help support 
        	if(GameState.currentStep != null)
            {
            	BattleRule battleRule = new BattleRule(WSWAndEngineActivity.getInstance());
            	// Only the ShuHurt and SoliderLV steps draw a hint. Each shows once, because
            	// currentStep is cleared and the step is recorded as shown, after which the
            	// pending help ids are reloaded.
            	switch(GameState.currentStep)
            	{
            		case ShuHurt:
            		{
            			updateParent = false;
            			this.helpLayer.detachChildren();
            			this.helpLayer.setVisible(true);
            			this.helpLayer.attachChild(SpriteFactory.createSpriteSized(battleScene, 0, 476, 1024, 161, "helpBlureBar"));
            			this.helpLayer.attachChild(SpriteFactory.createSprite(battleScene, 279, 497, "help7"));
            			
            			// Points the hand at the sell button, using the same left-or-mirrored
            			// choice as initSkillPosition; +35 moves it into the button, e.g. column 3
            			// gives layoutPoint plus (-42, -18).
            			Point sell = (battleScene.currentCol <= 4 ? skillPositions : skillPositionsMirror)[0];
            			this.helpLayer.attachChild(
            					SpriteFactory.createSprite(battleScene, 
            							layoutPoint.x + sell.x + 35, 
            							layoutPoint.y + sell.y + 35, "hand_for_help"));
            			GameState.currentStep = null;
            			battleRule.markHelpShown(TutorialStep.ShuHurt.getStepId());
            			GameState.pendingIds = WallCraft_Activity.battleRule.getNeedHelps();
            			break;
            		}
            		case SoliderLV:
            		{
            			updateParent = false;
            			this.helpLayer.detachChildren();
            			this.helpLayer.setVisible(true);
            			this.helpLayer.attachChild(SpriteFactory.createSpriteSized(battleScene, 0, 476, 1024, 161, "helpBlureBar"));
            			this.helpLayer.attachChild(SpriteFactory.createSprite(battleScene, 162, 499, "help10"));
            			
            			// Always uses the left table's first skill button, (8, -97), so the hand
            			// lands at layoutPoint plus (43, -62) on either side.
            			this.helpLayer.attachChild(
            					SpriteFactory.createSprite(battleScene, 
            							layoutPoint.x + skillPositions[1].x + 35, 
            							layoutPoint.y + skillPositions[1].y + 35, "hand_for_help"));
            			GameState.currentStep = null;
            			battleRule.markHelpShown(TutorialStep.SoliderLV.getStepId());
            			GameState.pendingIds = WallCraft_Activity.battleRule.getNeedHelps();
            			break;
            		}
            		default:
            		{
            			// Any other step leaves parent updates running.
            			updateParent = true;
            		}
            	}
        	}
            
            // At max level the buttons keep their current positions and the preview values are
            // blanked.
            if (!selectedSoldier.isAtMaxLevel()) {
                this.initSkillPosition();
            } else {
            	//当士兵达到最大等级的时候，就只处理卖士兵按钮，其它按钮不用处理。
            	//但也要把Text值付为空字符串
            	this.newAttackText.setText("");
            	this.newHpText.setText("");
            }
            // The labels are shown for every soldier, including one at max level; they hold either
            // descriptions or empty strings.
            this.skillText1.setVisible(true);
            this.skillText2.setVisible(true);
            this.skillText3.setVisible(true);
            
            // move panel!
            this.editLayer.setPosition(layoutPoint.x, layoutPoint.y);
            // show our soldier! 
            if (this.soldierLayer.getChildCount() > 0) {
                // Removes the previous soldier's sprite so only the current one is drawn.
                this.soldierLayer.detachChildren();
            }
            // Redraws the selected soldier as an animated sprite at its screen position on the
            // highlight layer.
            Point point = selectedSoldier.getScreenPosition();
            soldierX = point.x;
            soldierY = point.y;
            AnimatedSprite soliderFront = SpriteFactory.createAnimatedSprite(battleScene, soldierX, soldierY, selectedSoldier.getTextureKey());
            this.soldierLayer.attachChild(soliderFront);
		}
    }

    /** Global Food Helper  */
    private void initFood() {
    	// Called on every onStart and by foodChange, so availableFood reflects the current source
    	// before costs are compared.
    	int currentRow = battleScene.currentRow;
    	int currentCol = battleScene.currentCol;
    	// Enemy keys are row * 10 + column, e.g. row 2, column 3 gives 23. Only battle type 24
    	// with an enemy in this cell uses the summed gold food; every other case uses
    	// GameState.food.
    	boolean disableGold = !(battleScene.enemies != null && battleScene.battleType == 24 && battleScene.enemies.containsKey(currentRow * 10 + currentCol));
        if (!disableGold) {
        	availableFood = battleScene.getSumGoldFood();
        } else {
        	availableFood = GameState.food;
        }    	
    }
    
    /**
     * Lays out the buttons and skill labels around the panel anchor. Columns up to 4 use
     * skillPositions with labels to the right; later columns use skillPositionsMirror with labels
     * whose right edge is fixed to the left of their buttons.
     */
    private void initSkillPosition() {
        boolean isLeftSkillPostion = false;

        if (battleScene.currentCol <= 4) {
            // The level counter shifts as well: x -100 on the left layout and -20 on the mirrored
            // one.
            this.levelCountLayer.setPosition(-100, 55);
            isLeftSkillPostion = true;
        } else {
            this.levelCountLayer.setPosition(-20, 55);
        }

        for (int i = 0; i < soldierButtons.size(); i++) {
            Button button = soldierButtons.get(i);
            Entity entity = button.getEntity();
            if (isLeftSkillPostion) {
                entity.setPosition(this.skillPositions[i].x, this.skillPositions[i].y);
                switch (i) {
                case 0:
                    break;
                case 1:
                    // The first label sits 20 higher than the other two (y -7 instead of 13).
                    // getChild(0) is the up-arrow attached to each label when it was created.
                    this.skillText1.setPosition(BattleEditDefenderScene.labelOffset.x, BattleEditDefenderScene.labelOffset.y - 20);
                    this.skillText1.getChild(0).setPosition(BattleEditDefenderScene.arrowOffset.x, BattleEditDefenderScene.arrowOffset.y);
                    DebugLog.info(" txtSkill1 width:" + skillText1.getWidth());
                    break;
                case 2:
                    this.skillText2.setPosition(BattleEditDefenderScene.labelOffset.x, BattleEditDefenderScene.labelOffset.y);
                    this.skillText2.getChild(0).setPosition(BattleEditDefenderScene.arrowOffset.x, BattleEditDefenderScene.arrowOffset.y);

                    break;
                case 3:
                    this.skillText3.setPosition(BattleEditDefenderScene.labelOffset.x, BattleEditDefenderScene.labelOffset.y);
                    this.skillText3.getChild(0).setPosition(BattleEditDefenderScene.arrowOffset.x, BattleEditDefenderScene.arrowOffset.y);

                    break;
                }
            } else {
                entity.setPosition(this.skillPositionsMirror[i].x, this.skillPositionsMirror[i].y);
                switch (i) {
                case 0:
                    break;
                case 1:
                    // The label's width pushes it left of a fixed right edge. The arrow, a child
                    // of the label, is offset by the label's own x, which is read after the move.
                    // E.g. width 100 gives label x -115 and arrow x 95, which is -20 in button
                    // space.
                    this.skillText1.setPosition(-skillText1.getWidth() + BattleEditDefenderScene.rightLabelOffset.x + 40, BattleEditDefenderScene.leftLabelOffset.y - 20);
                    this.skillText1.getChild(0).setPosition(BattleEditDefenderScene.rightLabelOffset.x - skillText1.getX() + 35, BattleEditDefenderScene.rightLabelOffset.y);
                    break;
                case 2:
                    // The second label's right edge sits 30 further right than the others (+70
                    // instead of +40).
                    this.skillText2.setPosition(-skillText2.getWidth() + BattleEditDefenderScene.rightLabelOffset.x + 70, BattleEditDefenderScene.leftLabelOffset.y);
                    this.skillText2.getChild(0).setPosition(BattleEditDefenderScene.rightLabelOffset.x - skillText2.getX() + 35, BattleEditDefenderScene.rightLabelOffset.y);

                    break;
                case 3:
                    this.skillText3.setPosition(-skillText3.getWidth() + BattleEditDefenderScene.rightLabelOffset.x + 40, BattleEditDefenderScene.leftLabelOffset.y);
                    this.skillText3.getChild(0).setPosition(BattleEditDefenderScene.rightLabelOffset.x - skillText3.getX() + 35, BattleEditDefenderScene.rightLabelOffset.y);
                    break;
                }
            }

        }
    }
    
    /**
     * Fills the HP and attack previews and the three skill descriptions. The preview is HP times
     * 1.1, truncated, and attack plus 5, e.g. 250 HP and 40 attack show ->275 and ->45.
     */
    private void initSoldierInfo() {
        hpImage.getEntity().setPosition(-3, 25);
        oldHpText.getEntity().setPosition(30, 35);
        newHpText.getEntity().setPosition(60, 35);

        this.oldHpText.setText(Integer.toString(selectedSoldier.getMaxHp()));
        this.oldAttackText.setText(Integer.toString(selectedSoldier.getTotalAttack()));
        this.newHpText.setText("->" + Integer.toString((int) (selectedSoldier.getMaxHp() * 1.1f)));
        this.newAttackText.setText("->" + Integer.toString(selectedSoldier.getTotalAttack() + 5));
        // Four-digit HP shifts the icon and both HP labels left: the icon moves from -3 to -23,
        // the old value from 30 to 10, and the new value from 60 to 50.
        if (selectedSoldier.getMaxHp() > 999) {
            hpImage.getEntity().setPosition(-23, 25);
            oldHpText.getEntity().setPosition(10, 35);
            newHpText.getEntity().setPosition(50, 35);
        }

        // Rows 1 to 3, column 2 of the skill text feed the three labels; a missing entry, or fewer
        // than four rows, blanks all of them.
        String[][] skill = GameText.soldierSkills.get(selectedSoldier.type);
        if (skill == null || skill.length < 4) {
            skillText1.setText(("") );
            skillText2.setText(("") );
            skillText3.setText(("") );
        } else {
            skillText1.setText(skill[1][2]);
            skillText2.setText(skill[2][2]);
            skillText3.setText(skill[3][2]);

        }
    }
    
    
    /**
     * Restyles the existing buttons for a new selection or new food without rebuilding them. It
     * sets the sell reward, hides children on each skill button, shows the current kind's sprite,
     * then picks one of three states: skill at level 3, soldier at max level, or upgrade
     * affordable or not. Child indices depend on the attach order in initEditSoliderLayer.
     */
    private void changeEditSoliderLayer() {
    	// Reset before the loop; any unaffordable button clears it again.
    	this.allAffordable = true;
    	int rewardValue = this.selectedSoldier.getBaseReward();
    	
    	// Child 1 of the sell button is the reward text, attached second after the sell bar.
    	org.andengine.entity.text.Text BattlecostText = (org.andengine.entity.text.Text) soldierButtons.get(0).getEntity().getChild(1);
    	BattlecostText.setText("+" + rewardValue);
        for (int i = 0; i < skillPositions.length - 1; i++) {
            Button button = soldierButtons.get(i + 1);
            // Hides children 0 to skillCount + 6 (soldier sprites, mask, no, level bars, cost bar
            // and cost text); the description label at skillCount + 7 stays visible.
            for (int j = 0; j < this.skillCount + 7; j++) {
                button.getEntity().getChild(j).setVisible(false);
            }
    
            this.soldierSprites.get(i + 1).get(selectedSoldier.type).setVisible(true);
            
            // learnedSkills is keyed from 0, so button i + 1 checks skill i. Level 3 greys the
            // button and gives it the max suffix, which onEvent ignores.
            if(this.selectedSoldier.learnedSkills != null 
           		 && this.selectedSoldier.learnedSkills.containsKey(i) && this.selectedSoldier.learnedSkills.get(i).getLevel() == 3) 
            {
                button.getConfig().setOnButtonDown(this.maxUpLevelSuffix);
                button.getEntity().setColor(0.3f, 0.3f, 0.3f);
                this.soldierSprites.get(i + 1).get(selectedSoldier.type).setColor(0.3f, 0.3f, 0.3f);
            } 
            else if (selectedSoldier.isAtMaxLevel()) {
                // skillCount + 0 is the mask and skillCount + 1 is the no sprite; both are shown
                // when the soldier is at max level.
                button.getConfig().setOnButtonDown((i + 1) + this.noUpLevelSuffix);
                button.getEntity().getChild(skillCount + 0).setVisible(true);
                button.getEntity().getChild(skillCount + 1).setVisible(true);
                button.getEntity().setColor(0.3f, 0.3f, 0.3f);
                this.soldierSprites.get(i + 1).get(selectedSoldier.type).setColor(0.3f, 0.3f, 0.3f);
            }
            else {  
            	// 渲染升级花费信息
            	((org.andengine.entity.text.Text) button.getEntity().getChild(skillCount + 6)).setText("" + this.upgradeCost);
                // An equal cost is still affordable, e.g. a cost of 50 with 50 food enables the
                // button.
                if (this.upgradeCost <= availableFood) {
                    // we can update
                    button.getConfig().setOnButtonDown( (i + 1) + this.upLevelSuffix);
                    button.getEntity().setColor(1, 1, 1);
                    this.soldierSprites.get(i + 1).get(selectedSoldier.type).setColor(1, 1, 1);
                    button.getEntity().getChild(skillCount + 5).setVisible(true);
                    button.getEntity().getChild(skillCount + 6).setVisible(true);
                }
                else {

                	// Recorded so that foodChange restyles the buttons once food changes.
                	allAffordable = false;
                	// available food too low
                    button.getConfig().setOnButtonDown((i + 1) + this.noUpLevelSuffix);
                    button.getEntity().setColor(0.3f, 0.3f, 0.3f);
                    this.soldierSprites.get(i + 1).get(selectedSoldier.type).setColor(0.3f, 0.3f, 0.3f);

                    button.getEntity().getChild(skillCount + 0).setVisible(true);
                    button.getEntity().getChild(skillCount + 1).setVisible(false);

                    button.getEntity().getChild(skillCount + 5).setVisible(true);
                    button.getEntity().getChild(skillCount + 6).setVisible(true);
                }
            }
        }
    }

    /**
     * Builds the four buttons once, in skillPositions order, and sets initialized. Each skill
     * button gets children in a fixed order: one sprite per soldier in the battle, mask, no, three
     * level bars, cost bar, cost text and its description label; changeEditSoliderLayer relies on
     * these indices. The sell button gets the sell bar and the reward text.
     */
    private void initEditSoliderLayer() {
    	this.initialized = true;
        soldierButtons = new ArrayList<Button>();
        // reset
        allAffordable = true;
        
        for (int i = 0; i < (this.skillPositions.length); i++) {
            Button button = null;
            if (i != 0) {

                Sprite maskSprite = SpriteFactory.createSprite(battleScene, 0, 0, "mask");
                Sprite noSprite = SpriteFactory.createSprite(battleScene, 0, 0, "no");

                Sprite loLVbarSprite = SpriteFactory.createSprite(battleScene, -4, -7, "skiilLV_bar1");
                loLVbarSprite.setVisible(false);
                Sprite midLVbarSprite = SpriteFactory.createSprite(battleScene, -4, -7, "skiilLV_bar2");
                midLVbarSprite.setVisible(false);
                Sprite hiLVbarSprite = SpriteFactory.createSprite(battleScene, -4, -7, "skiilLV_bar3");
                hiLVbarSprite.setVisible(false);

                Sprite upLevelbarSprite = SpriteFactory.createSprite(battleScene, -2, 45, "LVUPCost_bar");
                // The cost text is placed relative to the cost bar and starts with the current
                // upgradeCost.
                org.andengine.entity.text.Text costText = SpriteFactory.createText(battleScene, upLevelbarSprite.getX() + 30, upLevelbarSprite.getY() + 5, "BattlecostFont", upgradeCost+"", 10);

                // The initial state matches changeEditSoliderLayer. At max level the button is
                // masked and the no sprite shows, unless that skill (key i - 1) is already level
                // 3; otherwise affordability chooses between the up and no suffixes.
                if (selectedSoldier.isAtMaxLevel()) {
                    button = SpriteFactory.createButtonWithSound(this, this.skillPositions[i].x, this.skillPositions[i].y, "SHUSkill", "", false);
                    button.getConfig().setOnButtonDown((i) + this.noUpLevelSuffix);
                    maskSprite.setVisible(true);
                    noSprite.setVisible(true);

                    if(this.selectedSoldier.learnedSkills != null && this.selectedSoldier.learnedSkills.containsKey(i-1) && selectedSoldier.learnedSkills.get(i-1).getLevel() == 3){
                        noSprite.setVisible(false);
                    }
                } else {
                    nextCost = upgradeCost;
                    if(nextCost <= availableFood){
                        button = SpriteFactory.createButtonWithSound(this, this.skillPositions[i].x, this.skillPositions[i].y, "SHUSkill", "", false);
                        button.getConfig().setOnButtonDown((i) + this.upLevelSuffix);

                        button.getEntity().setColor(1, 1, 1);
                        maskSprite.setVisible(false);
                        noSprite.setVisible(false);

                    }
                    else {
                        allAffordable = false;
                        button = SpriteFactory.createButtonWithSound(this, this.skillPositions[i].x, this.skillPositions[i].y, "SHUSkill", "", false);
                        button.getConfig().setOnButtonDown((i) + this.noUpLevelSuffix);
                        button.getEntity().setColor(0.3f, 0.3f, 0.3f);
                        maskSprite.setVisible(true);
                        noSprite.setVisible(false);

                    }
                }

                HashMap<UnitKind, Sprite> tmpSoliderSprites = new HashMap<UnitKind, Sprite>();
                // Reset for each button; it ends equal to the number of entries in allSoliders,
                // the same for every button.
                skillCount = 0;
                for (Integer sku : battleScene.allSoliders.keySet()) {
                    UnitKind kind = battleScene.allSoliders.get(sku).soldierType;


                    // The sprite key is the kind name plus the button index, so each button has
                    // its own image for that kind.
                    Sprite soliderSprite = SpriteFactory.createSprite(battleScene, 0, 0, kind.toString()+ i);
                    tmpSoliderSprites.put(kind, soliderSprite);

                    if (this.selectedSoldier.type != kind) {
                        soliderSprite.setVisible(false);
                    }
                    else {
                        if (selectedSoldier.isAtMaxLevel()) {
                            soliderSprite.setColor(0.3f, 0.3f, 0.3f);
                        }
                        else {
                            if (upgradeCost > availableFood) {
                                soliderSprite.setColor(0.3f, 0.3f, 0.3f);
                            }
                        }
                    }

                    button.getEntity().attachChild(soliderSprite);
                    skillCount++;
                }
                this.soldierSprites.put(i, tmpSoliderSprites);


                button.getEntity().attachChild(maskSprite);
                button.getEntity().attachChild(noSprite);

                button.getEntity().attachChild(loLVbarSprite);
                button.getEntity().attachChild(midLVbarSprite);
                button.getEntity().attachChild(hiLVbarSprite);

                button.getEntity().attachChild(upLevelbarSprite);
                button.getEntity().attachChild(costText);
                // show/hide...
                upLevelbarSprite.setVisible(!selectedSoldier.isAtMaxLevel());
                costText.setVisible(upLevelbarSprite.isVisible());

                if (i > 0) {
                   Sprite arrowSprite =  EntityUtil.createSprite(this, BattleEditDefenderScene.arrowOffset.x, BattleEditDefenderScene.arrowOffset.y, "jp_imgarrowUP");
                    // Each description label carries the up-arrow as its child 0 and wraps by
                    // words at its own width per button: 300, 270 and 250.
                    if(i == 1){
                        skillText1 = EntityUtil.createText(this, BattleEditDefenderScene.labelOffset.x, BattleEditDefenderScene.labelOffset.y, "font16", "", 300);
                        skillText1.attachChild(arrowSprite);
                        skillText1.setAutoWrap(AutoWrap.WORDS);
                        skillText1.setAutoWrapWidth(300);
                        button.getEntity().attachChild(skillText1);
                    }
                    else if(i == 2){
                        skillText2 =  EntityUtil.createText(this, BattleEditDefenderScene.labelOffset.x, BattleEditDefenderScene.labelOffset.y, "font16", "", 300);
                        skillText2.attachChild(arrowSprite);
                        skillText2.setAutoWrap(AutoWrap.WORDS);
                        skillText2.setAutoWrapWidth(270);
                        button.getEntity().attachChild(skillText2);
                    }
                    else if(i == 3){
                        skillText3 = EntityUtil.createText(this, BattleEditDefenderScene.labelOffset.x, BattleEditDefenderScene.labelOffset.y, "font16", "", 300);
                        skillText3.attachChild(arrowSprite);
                        skillText3.setAutoWrap(AutoWrap.WORDS);
                        skillText3.setAutoWrapWidth(250);
                        button.getEntity().attachChild(skillText3);
                    }
                }
                this.editLayer.attachChild(button.getEntity());

                soldierButtons.add(button);
            } 
            else {
                // The sell button is a plain button that always fires 0_UpLevel, which onEvent
                // treats as a sale.
                button = SpriteFactory.createButton(this, this.skillPositions[i].x, this.skillPositions[i].y, "Sellicon", "");
                button.getConfig().setOnButtonDown(i + this.upLevelSuffix);
                
                Sprite rewardSprite = SpriteFactory.createSprite(battleScene, -2, 45, "sellbar");
                // Shows the base reward; changeEditSoliderLayer rewrites this text for each new
                // soldier.
                org.andengine.entity.text.Text sellCostText = SpriteFactory.createText(battleScene, 28, 50, "BattlecostFont", "+" + selectedSoldier.getBaseReward(), 10);
                button.getEntity().attachChild(rewardSprite);
                button.getEntity().attachChild(sellCostText);

                this.editLayer.attachChild(button.getEntity());

                soldierButtons.add(button);
            }
        }
    }

    /**
     * Reloads availableFood and restyles only if some upgrade was unaffordable, since it may now
     * be met, or if the checked cost now exceeds food. E.g. a cost of 50 with food falling from 60
     * to 40 restyles; food staying at 60 with all upgrades affordable does nothing.
     */
    public void foodChange() {
    	// refresh the buttons when the available food may no longer cover the upgrade
    	this.initFood();
    	if(!allAffordable || (this.nextCost > availableFood))
    	{
    		changeEditSoliderLayer();
    	}
    }


    @Override
    public void onEvent(String event) {
        super.onEvent(event);
        //事件为升级
        if (event.contains(upLevelSuffix)) {
        	SoundManager.play("blrClick");
            // Strips the suffix to get the button index, e.g. 2_UpLevel gives 2 and upgrades skill
            // 1. _NoUpLevel and _MAXUpLevel do not contain _UpLevel, so they never reach this
            // branch.
            int index = Integer.parseInt(event.replace(upLevelSuffix, ""));
            switch (index) {
            case 0: //售卖士兵
            {
            	try {
                // A failing sale is logged, and the panel still closes.
                battleScene.soliderSale();
            	} catch(Exception e)
            	{
            		DebugLog.info("Error:BattleEditDefenderScene.onEvent(String event) message:" + e.getMessage());
            	}
                break;
            }
            default: //升级士兵技能=1,2,3
            {
                battleScene.soliderUpSkill(index - 1);
                break;
            }
            }
            //事件执行之后，隐藏选中框,并显示父Scene.
            selectImage.hide();
            showParentScene();
        }
        //点击的是无效果的升级按钮
        else if (event.contains(noUpLevelSuffix) || event.equals(maxUpLevelSuffix)) {
            //do nothing;
        } else {
            // Any other event closes the panel and returns to the battle scene.
            selectImage.hide();
            showParentScene();
        }
    }
    /**
     * Every parent call in this scene goes through this cast to BattleScene.
     */
    @Override
    public BattleScene getParent() {
        return (BattleScene) super.getParent();
    }


    @Override
    public boolean onPressBack() {
        //back press，则不做任何事
    	return true;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        // Runs every frame, so a dead selected soldier closes the panel on the next frame.
        super.onUpdate(pSecondsElapsed);
        // only give update when we need it...
        if(updateParent)
        {
        	getParent().onUpdate(pSecondsElapsed);
        }
        //防止士兵死亡后，仍然能显示编辑界面
    	if(getParent().isSelectSoldierDead())
    	{
    		selectImage.hide();
    		showParentScene();
    	}
    }


   
}
