/*
 * Runs the online mode screen, which has two panels: formations the player can challenge, and the
 * player's own formations. The btnInvade and btnMine events swap the panels by moving them between
 * x 0 and x 1024. Server replies come in through serverBack, including cached replies replayed in
 * onStart. serverBack only stores the data and raises flags, and onUpdate later builds the sprites
 * with initBattle or initMyFormation. Choosing a challenge checks the yuanbao cost, asks for
 * confirmation, fills a BattleState in runConfirm and opens a child scene that reads the data back
 * through the provider getters and selectedIndex. The own-formation list is paged: dragging to its
 * bottom requests more, keyed by loadOffset.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import android.graphics.Point;

import app.wire.StringField;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.PushButton;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.WSWEntity;
import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.ToastHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.EnemySoldierConfig;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.Analytics;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.ConfirmCallback;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.GameDialogs;
import com.zenvetix.en.gm.sanguo.dc2online.battle.BattleState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.kindomwar.wallcraft.YuanBaoListener;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.net.message.AccountState;
import com.zenvetix.net.message.ByteIntPair;
import com.zenvetix.net.message.ByteIntValue;
import com.zenvetix.net.message.CompositeRecord;
import com.zenvetix.net.message.Inventory2;
import com.zenvetix.net.message.IntValue;
import com.zenvetix.net.message.SingleByte;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;

public class ModeOnLineRightScene extends SceneBase implements ServerResponseListener,
        BattleFormationProvider, ConfirmCallback, YuanBaoListener {

    /**
     * Toast shown once when a refresh tap is refused; it is emptied after showing, so further
     * refused taps stay silent until the next accepted refresh restores it.
     */
    String tipText;


    /**
     * Latest challenge reply; its parallel arrays are all indexed by the slot number i carried in
     * "onBattle_i".
     */
    CompositeRecord formationBody;
    /**
     * Latest page of own formations, handed from serverBack to onUpdate through
     * hasMyFormationReply.
     */
    AccountState myFormationInfo;
    /**
     * Latest detail reply, stored just before the detail child scene is shown.
     */
    Inventory2 detailReply;

    /**
     * Set by serverBack when an own-formation page arrives; onUpdate clears it after building that
     * page.
     */
    boolean hasMyFormationReply = false;
    /**
     * 记录来自服务器的阵型内容
     */
    HashMap<Integer, ArrayList<UnitKind>> shuSoldierTypes;

    /**
     * 服务器返回的魏国的军队的阵型信息
     */
    HashMap<Integer, ArrayList<HashMap<Integer, UnitType>>> weiSoldierTypes;
    /**
     * 保存所有的阵型按钮
     */
    ArrayList<Button> battleButtons;
    /**
     * 来自服务器的战斗信息
     */
    BattleState battleInfo;

    /**
     * Holds the challenge buttons; initBattle empties and refills it on each new reply.
     */
    Entity enemyFormationLayer;
    Entity myFormationLayer;

    /**
     * The two main panels; whichever sits at x 0 is the one in view, the other is moved to x 1024.
     */
    Entity enemyMainLayer;
    Entity myMainLayer;

    Button refreshButton;

    /**
     * 攻打对应的阵型
     */
    int selectedIndex;

    /**
     * 侵略/采矿模式
     */
    boolean invadeMode;

    /**
     * Y of the previous touch event, so each move adds only the change since the last event.
     */
    float touchStartY;
    /**
     * Total absolute drag since the last touch down; an onView_ tap counts only while this stays
     * at 20 or less, so a drag does not also open a formation.
     */
    float scrollDistance;
    /**
     * 收到阵型数据后才可以刷新
     */
    boolean canRefresh;
    /**
     * 刷新按钮的倒计时=5s
     */
    float refreshCooldown;
    /**
     * Push buttons for the two panels; onStart and the loaded case set their pushed states to
     * match the panel shown.
     */
    PushButton invadeButton;
    PushButton mineButton;

    /**
     * 显示元宝的文本
     */
    Text yuanBaoBottomText;
    Text yuanBaoTopText;

    /**
     * Bottom hint text, set once in onStart.
     */
    Text bottomText;

    /**
     * 记录当前我的阵型加载位置
     */
    int loadOffset;

    /**
     * 记录所有的我的阵型配置
     */
    ArrayList<String> myFormationConfigs;

    /**
     * Set once a page arrives with fewer than 10 ids; after that no more pages are requested.
     */
    boolean noMoreFormations;
    /**
     * True while a page request is pending or not yet built; it starts true in onStart, so no page
     * is requested before the first reply has been laid out.
     */
    boolean loadingMore;
    /**
     * 需要初始化阵型
     */
    boolean needsBattleInit;

    /**
     * Created on the first initMyFormation call and reused, so later pages add to the same
     * scrolling container.
     */
    Entity myFormationContainer=null;


    @Override
    public void onStart() {
        // Resets all per-visit state every time the scene starts.
        super.onStart();
        WallCraft_Activity.updateAdPositionOnUi(false, null);
        hasMyFormationReply = false;
        battleButtons = new ArrayList<Button>();

        tipText = GameText.rateLimitMessage;

        needsBattleInit = false;
        myFormationConfigs = new ArrayList<String>();

        invadeMode = true;

        enemyFormationLayer = this.getEntityManager().getEntity("layerPkFormation").getEntity();
        myFormationLayer = this.getEntityManager().getEntity("layerMyFormation").getEntity();
        enemyMainLayer = this.getEntityManager().getEntity("layerPkMain").getEntity();
        myMainLayer = this.getEntityManager().getEntity("layerMyMain").getEntity();
        // The own-formation panel starts at x 1024, where btnInvade also puts it, so the challenge
        // panel is the one in view.
        myMainLayer.setPosition(1024, 0);


        yuanBaoBottomText = (Text) this.getEntityManager().getEntity("txt_YuanBaoBottom");
        yuanBaoTopText = (Text) this.getEntityManager().getEntity("txt_YuanBaoTop");
        yuanBaoBottomText.getEntity().setColor(Color.BLACK);
        yuanBaoTopText.getEntity().setColor(Color.WHITE);

        bottomText = (Text) this.getEntityManager().getEntity("txt_Bottom");
        bottomText.setText("Tap \"Refresh\" button to get different formations to challenge.");

        refreshButton = (Button) this.getEntityManager().getEntity("btnRefresh");
        // Stays disabled until initBattle receives at least four formations.
        refreshButton.setDisable(true);

        changeYuanBao();

        invadeButton = (PushButton) this.getEntityManager().getEntity("btnInvade");
        mineButton = (PushButton) this.getEntityManager().getEntity("btnMine");
        mineButton.setPushed(false);
        invadeButton.setPushed(true);

        noMoreFormations = false;

        // Blocks paging until the first own-formation page has been built in onUpdate.
        loadingMore = true;

        // Replies that arrived before this scene started are replayed through serverBack; they
        // only set flags, and the next onUpdate builds the views.
        Object object = WallCraft_Activity.sceneCache.get("MESSAGE_ONLINE_USERCONFIGFORMATION_GET_RLY");

        if (object != null) {
            this.serverBack(object);
        }


        object=WallCraft_Activity.sceneCache.get("MESSAGE_ONLINE_MYFORMATION_GET_RLY");
        if (object!=null){
            this.serverBack(object);
        }

        // After a return from a loaded game, the scene opens on the own-formation panel. Because
        // btnMine toggles invadeMode, this turns it from true to false.
        if (GameState.loaded) {
            GameState.loaded = false;
            invadeButton.setPushed(false);
            mineButton.setPushed(true);
            onEvent("btnMine");
        }


    }

    @Override
    public void changeYuanBao() {
        // Both texts show the same current yuanbao count; this runs at start and whenever the
        // listener is told the count changed.
        yuanBaoBottomText.setText(Integer.toString(PlayerData.instance.getYuanBao()));
        yuanBaoTopText.setText(Integer.toString(PlayerData.instance.getYuanBao()));
    }

    private void loadMoreMyFormation() {

        // Only one page request can be pending at a time, and none is sent after the last page.
        if (noMoreFormations || loadingMore) return;
        /**
         * 向服务器发起请求,获取更多的我的阵型
         */
        ByteIntValue byteIntValue = new ByteIntValue();
        byteIntValue.flag = 0;
        // loadOffset is the last id of the previous page, set in initMyFormation, so the server
        // continues after it.
        byteIntValue.value = loadOffset;
        ToastHelper.showToast("Loading more...");

        loadingMore = true;
        // Request 25 with flag 0; the reply is an AccountState handled in serverBack.
        MessageDispatcher.send((short) 25, this, byteIntValue);

    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        // Dragging applies only on the own-formation panel, once the container exists and holds at
        // least one formation.
        if (invadeMode || myFormationContainer==null || myFormationConfigs.size() <= 0) {
            /**
             * 不在我的阵型页面或者还没有我的阵型时，不处理拖动
             */
            touchStartY = 0;
        } else {
            if (pSceneTouchEvent.isActionDown()) {
                scrollDistance = 0;
                touchStartY = pSceneTouchEvent.getY();
            } else if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionMove()) {
                float deltaY = pSceneTouchEvent.getY() - touchStartY;
                scrollDistance += Math.abs(deltaY);
                float totalY = myFormationContainer.getY() + deltaY;
                // The list can never move below its starting Y.
                if (totalY > myFormationContainer.getInitialY()) {
                    totalY = myFormationContainer.getInitialY();
                } else if (myFormationConfigs.size() > 3) {
                    // Rows of 250 px beyond the first view decide how far the list can scroll up.
                    // For example, 8 formations give (8-3)/2 = 2 with remainder 1, so 3 rows and a
                    // minimum Y of the initial Y minus 750.
                    int line = (myFormationConfigs.size() - 3) / 2;// 阵型行数
                    if ((myFormationConfigs.size() - 3) % 2 > 0)
                        line++;

                    if (totalY <= (myFormationContainer.getInitialY() - 250 * line)) {
                        /**
                         * 拖到底部时向服务器请求更多阵型
                         */
                        totalY = (myFormationContainer.getInitialY() - 250 * line);
                        // Reaching the lowest position asks for the next page; the guards in
                        // loadMoreMyFormation stop repeated requests while dragging.
                        loadMoreMyFormation();
                    }
                } else {
                    // 阵型不多时不允许向上拖动
                    totalY = myFormationContainer.getInitialY();
                }

                WSWLog.i("拖动的Y=" + totalY);
                myFormationContainer.setPosition(myFormationContainer.getX(), totalY);

                // Stores this Y so the next move applies only the new change.
                touchStartY = pSceneTouchEvent.getY();
            }
        }
        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }

    @Override
    public boolean onPressBack() {
        // Back closes the open child scene first; only with no child open does it return to
        // IndexScene. super.onPressBack runs in both cases.
        if (mCurrentChildScene != null) {
            mCurrentChildScene.onPressBack();
        } else {
            this.transitScene(IndexScene.class);//转换到主场景
        }
        return super.onPressBack();
    }

    @Override
    public void onEvent(final String name) {
        super.onEvent(name);
        // The "New Invading Formation" tile: it sets stageLevel 4 and sends request 15 with a zero
        // byte.
        if (name.equals("btnR2")) {
            GameState.stageLevel = 4;
            GameState.lastMessage = ModeOnLineRightScene.class.getSimpleName();
            SingleByte singleByte = new SingleByte();
            singleByte.value = 0;
            MessageDispatcher.send((short) 15, this, singleByte);
        } else if (name.equals("btnShop")) {
            this.showChildScene(ShopChildScene.class.getSimpleName());
        } else if (name.contains("onDetail_")) {
            if (mCurrentChildScene == null) {
                int index = Integer.parseInt(name.replace("onDetail_", ""));
                IntValue intValue = new IntValue();
                intValue.value = index;
                MessageDispatcher.send((short) 59, this, intValue);
            }
        } else if (name.equals("btnRefresh")) {
            // A refresh needs a challenge reply since the last refresh and an expired 5 second
            // cooldown, which onUpdate counts down. For example, a tap 2 s after a refresh still
            // has 3 s to wait.
            if (canRefresh && !(refreshCooldown > 0)) {
                Analytics.logRefreshDefending();
                tipText = GameText.rateLimitMessage;
                WSWLog.i("刷新 可以挑战的防守阵型");
                canRefresh = false;
                refreshCooldown = 5;
                ByteIntPair byteIntPair = new ByteIntPair();
                // Request 19 with flag 1; its CompositeRecord reply sets canRefresh again.
                byteIntPair.flag = 1;
                MessageDispatcher.send((short) 19, this, byteIntPair);
            } else {
                if (!"".equals(tipText)) {
                    ToastHelper.showToast(tipText);
                    tipText = "";
                }
            }

        } else if (name.equals("btnInvade")) {
            GameState.stageLevel = 1;
            myMainLayer.setPosition(1024, 0);
            enemyMainLayer.setPosition(0, 0);
            invadeMode = !invadeMode;
        } else if (name.equals("btnMine")) {
            GameState.stageLevel = 2;
            myMainLayer.setPosition(0, 0);
            enemyMainLayer.setPosition(1024, 0);
            invadeMode = !invadeMode;
        } else if (name.contains("onBattle_")) {
            GameState.stageLevel = 3;
            //attack
            int index = Integer.parseInt(name.replace("onBattle_", ""));
            selectedIndex = index;
            if (PlayerData.instance.getYuanBao() < formationBody.costs.values[index]) {
                onEvent("btnShop");
            } else {
                WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads selectedIndex when the runnable runs, not the local index.
                        GameDialogs.showConfirmDialog(ModeOnLineRightScene.this, "Challenge formation", GameText.challengeConfirm(GameDialogs.urlDecode(formationBody.records1.records[selectedIndex].getText()), formationBody.costs.values[selectedIndex]));
                    }
                });

            }
        } else if (scrollDistance <= 20 && name.contains("onView_")) {
            selectedIndex = Integer.parseInt(name.replace("onView_", ""));
            this.showChildScene(ModeOnLineMyFormationChildScene.class.getSimpleName());
        }
    }

    @Override
    public void runConfirm() {
        // Builds a new BattleState from the chosen slot across the parallel arrays. selectedIndex
        // must still be the slot confirmed in the dialog, because the soldier child scene reads
        // this state through getOnLine_ServerBattleInfo.
        battleInfo = new BattleState();
        battleInfo.setHp(formationBody.ints1.values[selectedIndex]);

        battleInfo.setRawConfig(formationBody.records3.records[selectedIndex].getText());

        battleInfo.setSpeed(formationBody.speedTable.values[selectedIndex]);
        battleInfo.setGold(formationBody.atkTable.values[selectedIndex]);
        battleInfo.setHost(formationBody.records2.records[selectedIndex].getText());
        // the defender's kinds, which the battle builds its units from
        battleInfo.setSummary(formationBody.records2.records[selectedIndex].getText());
        battleInfo.setAttack(formationBody.costs.values[selectedIndex]);
        battleInfo.setLevel(formationBody.levelCaps.values[selectedIndex]);

        battleInfo.setRank(formationBody.ints4.values[selectedIndex]);

        this.showChildScene(ModeOnLineSoldierChildScene.class.getSimpleName());
    }

    @Override
    public CompositeRecord getBody() {
        // The getters below let child scenes read this scene's parsed replies and current
        // selection.
        return formationBody;
    }

    @Override
    public int getSelectOnClickIndex() {
        return selectedIndex;
    }

    @Override
    public HashMap<Integer, ArrayList<UnitKind>> getHsBodyShuEnumShuSoliderType() {
        // Built in initBattle: slot number to the distinct shu kinds in that slot.
        return shuSoldierTypes;
    }

    @Override
    public HashMap<Integer, ArrayList<HashMap<Integer, UnitType>>> getHsBodyWeiEnumWeiSoliderType() {
        // Built in initBattle: slot number to one single-entry id-to-type map per wei id, in the
        // order given.
        return weiSoldierTypes;
    }

    @Override
    public BattleState getOnLine_ServerBattleInfo() {
        return battleInfo;
    }

    @Override
    public void serverBack(Object message) {
        // Challenge list: refresh is allowed again, and the buttons are rebuilt on the next
        // onUpdate.
        if (message instanceof CompositeRecord) {
            canRefresh = true;
            formationBody = (CompositeRecord) message;
            /**
             * 在下一次更新时显示可以挑战的阵型
             */
            needsBattleInit = true;
        } else if (message instanceof Inventory2) {

            // A detail reply is dropped if a child scene is already open.
            if (mCurrentChildScene == null) {
                detailReply = (Inventory2) message;
                this.showChildScene(ModeOnLineDetailFormationChildScene.class.getSimpleName());//转换到详情场景
            }
        } else if (message instanceof AccountState) {
            /**
             * 显示出来我的阵型
             */
            myFormationInfo = (AccountState) message;

            // A page with no ids or fewer than 10 marks the list as complete, whatever the offset.
            hasMyFormationReply = true;
            if (loadOffset == 0) {
                if (myFormationInfo.ints1.values == null || myFormationInfo.ints1.values.length < 10) {
                    noMoreFormations = true;
                }
            } else {//loadOffset!=0
                if (myFormationInfo.ints1.values == null || myFormationInfo.ints1.values.length < 10) {
                    noMoreFormations = true;
                }
            }

        } else if (WallCraft_Activity.sceneCache.containsKey("MESSAGE_ONLINEUSERMODECONFIG_GET_REQ_KEYNAME")) {
            this.showChildScene(ModeOnLineChildScene.class.getSimpleName());//转换到对战场景
        }
    }

    /**
     * 初始化当前的阵型按钮
     */
    private void initBattle() {
        /**
         * 更换新的阵型之前需要根据旧的阵型是否存在进行清理
         */
        while (battleButtons.size() > 0) {
            // Each old button is disabled and detached before it is removed, so stale buttons stop
            // taking touches; the while loop empties the list from the front.
            battleButtons.get(0).setDisable(true);
            battleButtons.get(0).setTouchReturnValue(true);
            battleButtons.get(0).getEntity().detachSelf();
            battleButtons.remove(0);
        }
        // Removes the old slot entities with their icons and titles.
        enemyFormationLayer.detachChildren();

        // Only records1, the account names, is checked; the other arrays are assumed to have at
        // least as many entries as groups.
        if (formationBody.records1.records != null && formationBody.records1.records.length != 0) {
            /**
             * 解析阵型内容，在界面中显示出来
             */
            StringField[] hostShuNames = formationBody.groups.records;
            StringField[] hostWeiNames = formationBody.rules.records;
            StringField[] accountNames = formationBody.records1.records;
            int[] yuanbaoNeeds = formationBody.costs.values;

            this.shuSoldierTypes = new HashMap<Integer, ArrayList<UnitKind>>();
            weiSoldierTypes = new HashMap<Integer, ArrayList<HashMap<Integer, UnitType>>>();
            // Fewer than four formations leaves refresh disabled; four or more enables it.
            if (hostShuNames.length < 4) {
                refreshButton.setDisable(true);
            } else {
                refreshButton.setDisable(false);
            }
            // At most four slots are drawn, in a 2 by 2 grid. For example, slot 3 gives X 1 and Y
            // 1, so its entity sits at (495, 366).
            for (int i = 0; i < (hostShuNames.length > 4 ? 4 : hostShuNames.length); i++) {
                int X = i % 2;
                int Y = i / 2;
                Entity battleEntity = new Entity(X * 495, Y * 230 + 136);
                Button button = WSWEntity.createButton(this, 0, 0, "online_rightBattleBg", "onBattle_" + i);
                battleEntity.attachChild(button.getEntity());
                battleButtons.add(button);

                // Each groups entry is a comma-separated list of integer type ids; a non-numeric
                // entry throws NumberFormatException.
                String[] hostShuSoldiers = hostShuNames[i].getText().split(",");
                //蜀国部分
                /**
                 * 处理显示蜀的阵型
                 */
                ArrayList<UnitKind> current_BattleCellShu = new ArrayList<UnitKind>();
                int index = 0;
                // Icons are drawn three per row, and index/3 picks one of three row origins, so an
                // entry is expected to hold at most nine ids.
                Point[] points = new Point[]{new Point(90, -102), new Point(56, -68), new Point(12, -32)};
                for (String idStr : hostShuSoldiers) {
                    int id = Integer.parseInt(idStr);
                    UnitKind type = UnitKind.fromTypeId(id);
                    // Only distinct kinds are recorded, but every id still gets an icon.
                    if (!current_BattleCellShu.contains(type)) {
                        current_BattleCellShu.add(type);
                    }

                    // For example, index 4 uses points[1], (56, -68), giving sX 91 and sY -16, and
                    // then x 91 + 131 = 222.
                    int sX = points[index / 3].x + 35;
                    int sY = points[index / 3].y + 52;
                    int okX = sX + 131 * (index % 3);
                    int okY = sY;
                    Sprite sprite = WSWEntity.createSprite(this, okX, okY, "my_" + type.toString() + "1");
                    sprite.setScaleCenter(0, 0);
                    sprite.setScale(0.5f);
                    battleEntity.attachChild(sprite);
                    index++;
                }
                shuSoldierTypes.put(i, current_BattleCellShu);
                //标题部分
                Sprite title = WSWEntity.createSprite(this, -8, 126, "online_rightTitile");
                // Title bar with the decoded account name, a yuanbao icon and the cost of this
                // slot.
                title.attachChild(WSWEntity.createText(this, 20, 5, "autoFarmerFont", GameDialogs.urlDecode(accountNames[i].getText())));
                //金币
                title.attachChild(WSWEntity.createSprite(this, 347, -5, "yuanbao_small"));
                title.attachChild(WSWEntity.createText(this, 347 + 10, -15, "goldFont", Integer.toString(yuanbaoNeeds[i])));
                button.getEntity().attachChild(title);


                //魏国部分
                /**
                 * 处理魏的阵型
                 */
                int wei_eachIndex = 0;
                // Each rules entry is split on commas; every id, duplicates included, becomes its
                // own single-entry map.
                String[] hostWeiSoldiers = hostWeiNames[i].getText().split(",");
                ArrayList<HashMap<Integer, UnitType>> current_BattleCellWei = new ArrayList<HashMap<Integer, UnitType>>();
                for (String idStr : hostWeiSoldiers) {
                    HashMap<Integer, UnitType> soliderType = new HashMap<Integer, UnitType>();
                    int id = Integer.parseInt(idStr);
                    UnitType type = EnemySoldierConfig.getUnitType(id);
                    soliderType.put(id, type);
                    current_BattleCellWei.add(soliderType);
                    wei_eachIndex++;
                }


                weiSoldierTypes.put(i, current_BattleCellWei);

                enemyFormationLayer.attachChild(battleEntity);
            }
        } else {
            // Shown when the reply has no formations; the old buttons were already cleared above.
            ToastHelper.showToast("No formations to challenge.");
        }

    }

    private void initMyFormation(AccountState formationInfo) {
        WSWLog.i("初始化我的阵型列表");
        /**
         * 初始化所有的战斗阵型，也就是说可以提供什么样子的阵型
         *
         */
        int line = 0;
        // The first grid slot holds the "New Invading Formation" tile that raises btnR2; it is
        // built only once, together with the container.
        if (myFormationContainer==null) {
            myFormationContainer = new Entity(0, 100);
            Entity formationNeedYuanBaoEntity = new Entity(50, line);
            Button button = WSWEntity.createButton(this, 0, 0, "myFormation_RightBG", "btnR2");
            button.setTouchReturnValue(false);
            button.getEntity().setScaleCenter(0, 0);
            button.getEntity().setScale(0.45f);
            formationNeedYuanBaoEntity.attachChild(button.getEntity());
            org.andengine.entity.text.Text text = WSWEntity.createText(this, 10, 80, "skillNameFont", "New Invading Formation");
            text.setColor(Color.WHITE);
            formationNeedYuanBaoEntity.attachChild(text);
            myFormationContainer.attachChild(formationNeedYuanBaoEntity);
        }


        if (formationInfo != null && formationInfo.records != null && formationInfo.records.records != null && formationInfo.records.records.length > 0) {
            StringField[] eachFormation = formationInfo.records.records;

            if (formationInfo.ints1.values.length > 0) {
                // The last id of this page becomes the offset for the next page request.
                loadOffset = formationInfo.ints1.values[formationInfo.ints1.values.length - 1];
            }


            for (int i = 0; i < eachFormation.length; i++) {
                // configIndex counts across all pages loaded so far, so onView_ indices stay
                // unique and match myFormationConfigs.
                myFormationConfigs.add(formationInfo.records.records[i].getText());
                int configIndex = myFormationConfigs.size() - 1;
                // Grid slots are shifted by one past the fixed tile. For example, configIndex 0
                // goes to (527, 0) and configIndex 1 to (15, 250).
                int X = (configIndex + 1) % 2;
                int Y = (configIndex + 1) / 2;
                Entity formationEntity = new Entity(X * 512 + 15, Y * 250);
                formationEntity.attachChild(WSWEntity.createSprite(this, 5, -35, "myFormationBG_kuang"));
                /**
                 * 处理显示简单的阵型
                 */
                Button button = WSWEntity.createButton(this, 15, 0, "myFormation_RightBG", "onView_" + (configIndex));
                button.setTouchReturnValue(false);

                // The formation preview is drawn inside the button and scaled to 0.45 with it.
                button.getEntity().attachChild(initWeiFormation(eachFormation[i].getText()));
                button.getEntity().setScaleCenter(0, 0);
                button.getEntity().setScale(0.45f);
                formationEntity.attachChild(button.getEntity());

                /**
                 * 处理显示右侧的按钮
                 */
                if (formationInfo.ints3.values[i] > 0)
                    formationEntity.attachChild(WSWEntity.createButton(this, 360, 140, "btnDetail", "onDetail_" + formationInfo.ints1.values[i]).getEntity());
                /**
                 * 处理显示元宝
                 */
                String formationNeedYuanBao = Integer.toString(formationInfo.ints4.values[i]) + "/" + Integer.toString(formationInfo.ints6.values[i]);
                // Adds the difference to the text. For example, 120 and 100 give "120/100(+20)",
                // 80 and 100 give "80/100(-20)" with the sign taken from the number itself, and
                // equal values add nothing.
                if (formationInfo.ints4.values[i] > formationInfo.ints6.values[i]) {
                    formationNeedYuanBao += "(+" + (formationInfo.ints4.values[i] - formationInfo.ints6.values[i]) + ")";
                } else if (formationInfo.ints4.values[i] < formationInfo.ints6.values[i]) {
                    formationNeedYuanBao += "(" + (formationInfo.ints4.values[i]  - formationInfo.ints6.values[i]) + ")";
                }
                Sprite formationNeedYuanBaoSprite = WSWEntity.createSprite(this, 140, 30, "myFormationYuanBao");
                formationNeedYuanBaoSprite.attachChild(WSWEntity.createText(this, 18*3, 15, "fontNumber18", formationNeedYuanBao));
                // Second line: ints3 over ints7 for the same formation.
                formationNeedYuanBaoSprite.attachChild(WSWEntity.createText(this, 18*3, 55, "fontNumber18", Integer.toString(formationInfo.ints3.values[i]) + "/" + Integer.toString(formationInfo.ints7.values[i])));
                formationEntity.attachChild(formationNeedYuanBaoSprite);
                myFormationContainer.attachChild(formationEntity);
            }
        }

        myFormationLayer.attachChild(myFormationContainer);
    }

    private Entity initWeiFormation(String eachFormation) {

        Entity weiEntity = new Entity();
        // The config is ";"-separated "x:y:typeId" triples; x picks the row and y the column on a
        // 75 px grid.
        String[] soldierConfigs = eachFormation.split(";");
        for (String config : soldierConfigs) {
            /**
             * 获得士兵配置，计算显示的位置
             */
            String[] soldierConfig = config.split(":");
            int x = Integer.parseInt(soldierConfig[0]);
            int y = Integer.parseInt(soldierConfig[1]);
            UnitType type = EnemySoldierConfig.getUnitType(Integer.parseInt(soldierConfig[2]));
            int newX;
            int newY;
            Sprite sprite;
            // Tanks are centred at 75 + 75y. For example, a tank at 1:2 gets newX 225 and newY
            // 150.
            if (type == UnitType.LV1wei_Tank || type == UnitType.LV2wei_Tank || type == UnitType.LV3wei_Tank) {
                newX = y * 75 + 75;
                newY = 75 * (x + 1);
                sprite = WSWEntity.createSprite(this, 0, 0, "my_" + type.toString());
            } else {
                // Other units are centred at 37 + 75y, and knights are shifted 15 more. For
                // example, a knight at 0:0 gets newX 52 and newY 75.
                newX = 37 + y * 75;
                if (type == UnitType.LV1Wei_Knight || type == UnitType.LV2Wei_Knight || type == UnitType.LV3Wei_Knight) {
                    newX += 15;
                }
                newY = 75 * (x + 1);
                sprite = WSWEntity.createSprite(this, 0, 0, "my_" + type.toString());
            }
            // newX and newY give the sprite's bottom centre, so sprites of different sizes stand
            // on the same row line.
            sprite.setPosition(newX - sprite.getWidth() / 2, newY - sprite.getHeight());
            weiEntity.attachChild(sprite);
        }
        return weiEntity;
    }

    @Override
    public String getMyFormationConfig() {
        // Uses selectedIndex as set by the last onView_ tap; onBattle_ also writes selectedIndex,
        // so it is valid only while the view child scene opened from onView_ is showing.
        return myFormationConfigs.get(selectedIndex);
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        // Counts the refresh cooldown down in real time; it may end slightly below zero, which the
        // refresh check treats as expired.
        if (refreshCooldown > 0) {
            refreshCooldown -= pSecondsElapsed;
        }
        // The views are built here from the flags serverBack raised.
        if (needsBattleInit) {
            this.initBattle();
            needsBattleInit = false;
        }
        if (hasMyFormationReply){
            hasMyFormationReply=false;
            this.initMyFormation(myFormationInfo);
            // Paging is unblocked only after the page has been laid out, so the scroll limits
            // already include its rows.
            loadingMore = false;
        }

    }

    public Inventory2 getDetailReplyInfo() {
        // Returns the stored detail reply; it is null until the first detail reply arrives.
        return detailReply;
    }
}
