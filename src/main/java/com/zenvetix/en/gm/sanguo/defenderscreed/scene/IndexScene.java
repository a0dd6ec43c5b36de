/*
 * Runs the main menu scene. onStart wires up the layout entities and starts looping cosmetic
 * animations. It also schedules a one-second delayed pass on the UI thread that reads the cached
 * login reply and opens a bulletin or login-day child scene. Horizontal drags in onSceneTouchEvent
 * scroll the background between 0 and scrollLimit and add up totalDragDistance, which onEvent
 * reads to ignore mode-button taps that end a drag. onEvent routes button keys to scene changes,
 * child scenes, setting toggles and server requests sent with this object as listener; serverBack
 * picks the follow-up from the reply type and cache keys, and can repeat the last network mode
 * through netMode and runNextAction.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.scene;

import com.zenvetix.net.message.PlayerDetail;
import com.zenvetix.net.message.SimpleHeader;
import com.zenvetix.net.message.LargeStateEmptyPacket;
import com.zenvetix.net.message.TimeInfo;
import com.zenvetix.net.message.TimeInfoEmptyPacket;
import com.zenvetix.net.message.PlayerInfo;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.audio.MusicManager;
import com.zenvetix.andengine.audio.SoundManager;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.entity.PushButton;
import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.sprite.WSWAnimatedSprite;
import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameText;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.NotificationSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexBulletinChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexCardChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexLoginDayChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.IndexOnLineChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.LoginScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeBattleFieldScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeSingleScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ModeStoryScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.MyWallCraftScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.PKHistoryScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.RankScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ShopChildScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ServerResponseListener;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.SpriteFactory;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.GameDialogs;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.BattleRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.ActionType;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.kindomwar.wallcraft.YuanBaoListener;
import com.zenvetix.kindomwar.wallcraft.MarketLinkHandler;
import com.zenvetix.kindomwar.wallcraft.R;

import java.util.ArrayList;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.opengl.GLES20;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class IndexScene extends SceneBase implements ServerResponseListener, YuanBaoListener {

    /**
     * Mode 2 is battlefield and 3 is online, as runNextAction maps them; any other value makes
     * runNextAction do nothing.
     */
    private int netMode; // network mode requested by startNetMode
    // parallax layers
    Entity backgroundLayer;
    Entity mountainLayer;
    Entity spriteLayer;
    Entity cloudMoveLayer;

    Button singleModeButton;
    Button battlefieldModeButton;
    Button competitionModeButton;
    Button rankButton;
    /**
     * Despite the name, this holds the X of the previous touch event: each down resets it and each
     * move or up overwrites it, so every deltaX is the step since the last event.
     */
    float touchStartX;

    Image cloudImage1;
    Image cloudImage2;
    Image houseImage1;
    Image houseImage2;
    Image houseImage3;
    Image houseImage4;
    Image myWallCraftMessage;
    Image myHistoryMessage;

    /**
     * Seconds since onStart, summed in onUpdate; only its integer part is used, for the 5-second
     * drum test and the 2-second online-count test.
     */
    float elapsedTime;
    /**
     * True while the drummer's attack animation runs; only
     * drummerAnimationListener.onAnimationFinished clears it, which lets onUpdate start the next
     * beat.
     */
    boolean drumming;

    // login day and bulletin strings
    String loginDayString;
    String bulletinTitle;
    String bulletinContent;

    Text onLineCountText;
    Text onLineCountShadowText;
    Text onLineTitleText;
    //玩家信息与设置信息
    PushButton musicButton;
    PushButton soundButton;
    PushButton vibrateButton;
    Entity settingLayer;
    Image luckyDrawBgImage;
    Image rankLeftImage;
    Image rankRightImage;
    Text yuanBaoBottomText;
    Text yuanBaoTopText;
    boolean rankRequested;
    AnimatedSprite storyWomanSprite;


    @Override
    public void onStart() {
        super.onStart();

        WallCraft_Activity.updateAdPositionOnUi(false,null);
        LoadingScene.tipCategory = 1;
        NotificationSettings.indexVisited = true;

        rankRequested = false;
        MusicManager.play("bgIndexMusic");

        onLineCountText = (Text)getEntityManager().getEntity("txt_OnLine");
        onLineCountText.getEntity().setColor(1f, 0.68f, 0f);
        onLineCountShadowText = (Text)getEntityManager().getEntity("txt_OnLine1");
        onLineCountShadowText.getEntity().setColor(Color.BLACK);
        onLineTitleText = (Text)getEntityManager().getEntity("txt_onLineTitle");
        onLineTitleText.getEntity().setColor(0.42f, 0.3f, 0.28f);
        onLineTitleText.setText("Online wallcrafties:");
        //ranking animation
        rankRightImage = (Image)getEntityManager().getEntity("imgrankRight");
        rankLeftImage = (Image)getEntityManager().getEntity("imgrankLeft");
        luckyDrawBgImage = (Image)getEntityManager().getEntity("imgbtnLuckyDrawBg");
        // Alpha blending is set so the looped fades are visible; the loop waits 1 s, fades in over
        // 0.3 s and out over 0.3 s, so it repeats every 1.6 s.
        luckyDrawBgImage.getEntity().setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        luckyDrawBgImage.getEntity().registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                new DelayModifier(1),
                new AlphaModifier(0.3f, 0, 1),
                new AlphaModifier(0.3f, 1, 0)
        )));

        // Rotation centres are set before the swing loops so each rank image pivots on its own
        // point; both swing from 0 to 15 degrees and back within 1 s after a 1 s pause.
        rankLeftImage.getEntity().setRotationCenter(13, 8);
        rankRightImage.getEntity().setRotationCenter(19, 9);
        LoopEntityModifier arleft = new LoopEntityModifier(new SequenceEntityModifier(
                new DelayModifier(1),
                new RotationModifier(0.5f, 0, 15),
                new RotationModifier(0.5f, 15, 0)
        ));
        LoopEntityModifier arright = new LoopEntityModifier(new SequenceEntityModifier(
                new DelayModifier(1),
                new RotationModifier(0.5f, 0, 15),
                new RotationModifier(0.5f, 15, 0)
        ));

        rankLeftImage.getEntity().registerEntityModifier(arleft);
        rankRightImage.getEntity().registerEntityModifier(arright);

        //set
        musicButton = (PushButton)getEntityManager().getEntity("btnMusic");
        soundButton = (PushButton)getEntityManager().getEntity("btnSound");
        vibrateButton = (PushButton)getEntityManager().getEntity("btnV");

        // Pushed means off: each button is pushed when its GameState flag is false, which matches
        // the toggles in onEvent that pass the negated flag.
        musicButton.setPushed(!GameState.musicOn);
        soundButton.setPushed(!GameState.effectsOn);
        vibrateButton.setPushed(!GameState.vibrateOn);

        settingLayer = getEntityManager().getEntity("layerSetting").getEntity();

        //yuanbao
        yuanBaoBottomText = (Text)getEntityManager().getEntity("txt_YuanBaoBottom");
        yuanBaoTopText = (Text)getEntityManager().getEntity("txt_YuanBaoTop");
        yuanBaoBottomText.getEntity().setColor(Color.BLACK);
        yuanBaoTopText.getEntity().setColor(Color.WHITE);

        // Must come after both text fields above are assigned, since changeYuanBao writes to them.
        changeYuanBao();

        // Resets the per-visit state: there is no login-day text until initIndexServerData sets
        // it, and the elapsed time and drumming flag that onUpdate uses to pace the drummer start
        // over.
        loginDayString = null;
        elapsedTime = 0;
        drumming = false;

        cloudImage1 = (Image)getEntityManager().getEntity("bgYunCai");
        cloudImage2 = (Image)getEntityManager().getEntity("bgYunCai2");

        houseImage1 = (Image)getEntityManager().getEntity("imgindex1");
        houseImage2 = (Image)getEntityManager().getEntity("imgindex2");
        houseImage3 = (Image)getEntityManager().getEntity("imgindex3");
        houseImage4 = (Image)getEntityManager().getEntity("imgindex4");

        myWallCraftMessage = (Image)getEntityManager().getEntity("myWallCraft_message");
        myHistoryMessage = (Image)getEntityManager().getEntity("myHistory_message");

        houseImage1.getEntity().setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        houseImage2.getEntity().setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        houseImage3.getEntity().setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        houseImage4.getEntity().setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The houses start invisible; alphaHouseName fades them in and out on its own schedule.
        houseImage1.getEntity().setAlpha(0.0f);
        houseImage2.getEntity().setAlpha(0.0f);
        houseImage3.getEntity().setAlpha(0.0f);
        houseImage4.getEntity().setAlpha(0.0f);

        // sub layers
        backgroundLayer = getEntityManager().getEntity("layerBG").getEntity();
        backgroundLayer.setPosition(0, 0);
        mountainLayer = getEntityManager().getEntity("layerMountain").getEntity();

        spriteLayer = getEntityManager().getEntity("layerSP").getEntity();
        cloudMoveLayer = getEntityManager().getEntity("layerCloudMove").getEntity();

        //add drumming animation
        try{
            drummerSprite = new WSWAnimatedSprite(this, "SHUDrummerLV1");
        }catch(Exception e)
        {
            // the drummer stays null if the sprite cannot be created
        }
        // Every later use of drummerSprite checks for null, so the scene still runs without a
        // drummer.
        if(drummerSprite != null)
        {
            drummerSprite.registAction(ActionType.stay.toString(), 0, 7, 100);
            drummerSprite.registAction(ActionType.attack.toString(), 8, 17, 100);
            drummerSprite.setPosition(10, 330);
            drummerSprite.playAnimate(ActionType.stay.toString());

            spriteLayer.attachChild(drummerSprite);
        }

        touchStartX = 0;
        // Starting at 0 keeps the automatic onEvent("btn_OnLineMode") at the end of onStart from
        // being rejected as a drag.
        totalDragDistance = 0;
        // 几个主页模块按钮
        singleModeButton = (Button)getEntityManager().getEntity("btn_SingleMode");
        battlefieldModeButton = (Button)getEntityManager().getEntity("btn_BattlefieldMode");
        competitionModeButton = (Button)getEntityManager().getEntity("btn_CompetitionMode");
        rankButton = (Button)getEntityManager().getEntity("btnRank");


        singleModeButton.setTouchReturnValue(false);
        battlefieldModeButton.setTouchReturnValue(false);
        competitionModeButton.setTouchReturnValue(false);
        rankButton.setTouchReturnValue(false);

        // Runs after backgroundLayer and mountainLayer are assigned; initIndexServerData repeats
        // it once the cached reply has been read.
        initLayerPosition();

        // Plays once at 500 ms per frame, then the 2-second loop below replays it at 200 ms per
        // frame.
        storyWomanSprite = SpriteFactory.createAnimatedSprite(this, 370, 115, "storyWoman");
        storyWomanSprite.animate(500, false);
        storyWomanSprite.setScale(0.6f);
        backgroundLayer.attachChild(storyWomanSprite);
        storyWomanSprite.registerEntityModifier(new LoopEntityModifier(new DelayModifier(2, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                storyWomanSprite.animate(200, false);
            }
        })));

        AnimatedSprite weiWenguanAnimateSprite = SpriteFactory.createAnimatedSprite(this, 780, 260, "WeiWenguan_stay");
        weiWenguanAnimateSprite.setScale(0.6f);
        weiWenguanAnimateSprite.animate(200);
        backgroundLayer.attachChild(weiWenguanAnimateSprite);



        // Waits 1 s before reading the cached server reply. The work is posted to the UI thread
        // because initIndexServerData may open the name-entry dialog and child scenes.
        getScene().registerEntityModifier(new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // apply the cached server data and show the matching child scene
                WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initIndexServerData();
                    }
                });
            }
        }));

		//云朵缓慢移动
        moveCloud();

        // The light plays once at 100 ms per frame, then every 3 s at 300 ms per frame.
        final AnimatedSprite sprite3 = SpriteFactory.createAnimatedSprite(this, 828, 316, "indexLight");
        sprite3.animate(100, false);
        sprite3.registerEntityModifier(new LoopEntityModifier(new DelayModifier(3, new IEntityModifier.IEntityModifierListener(){

            @Override
            public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
                //运行动画
                sprite3.animate(300,false);
            }
        })));

        backgroundLayer.attachChild(sprite3);

        // Called once now and then every 5 s by the loop below. One alphaHouseName cycle lasts
        // exactly 5 s, so new fades start as the previous ones end.
        alphaHouseName();
        //五秒设定一次
        getScene().registerEntityModifier(new LoopEntityModifier(new DelayModifier(5, new IEntityModifier.IEntityModifierListener(){
            @Override
            public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
                alphaHouseName();
            }
        })));

        //初始化是否有闯关信息
        myWallCraftMessage.getEntity().setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        myHistoryMessage.getEntity().setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // true allows a status request when nothing is pending; serverBack later calls this with
        // false so that its reply does not set off another request.
        volidateMyWallCraftState(true);
        showOnLineUser();

        //直接进入联机挑战
        if(GameData.currentChapter == 3)
        {
            // Chapter 3 is set by the online, battle-log and rank paths, so returning here with
            // that chapter reopens the online child scene directly.
            onEvent("btn_OnLineMode");
        }
    }

    /**
     * Shows the same count in the main text and in its black shadow copy; onUpdate calls this on
     * every frame during even seconds.
     */
    private void showOnLineUser()
    {
        onLineCountText.setText(Integer.toString(PlayerData.instance.getOnlineCount()));
        onLineCountShadowText.setText(Integer.toString(PlayerData.instance.getOnlineCount()));
    }

    /**
     * Each indicator blinks while its pending flag is set: fade in 0.3 s, hold 0.5 s, fade out 0.3
     * s, pause 0.3 s, so one loop takes 1.4 s. clearEntityModifiers runs first in both branches so
     * repeated calls never stack a second loop; the idle state is alpha 0.
     */
    private void volidateMyWallCraftState(boolean requestFlag)
    {
        if(PlayerData.instance.hasPendingOne())
        {
            myWallCraftMessage.getEntity().clearEntityModifiers();
            myWallCraftMessage.getEntity().setAlpha(0);
            AlphaModifier alphaModifier = new AlphaModifier(0.3f, 0, 1);
            DelayModifier delay = new DelayModifier(0.5f);
            AlphaModifier alphaModifier2 = new AlphaModifier(0.3f, 1, 0);
            DelayModifier delay2 = new DelayModifier(0.3f);//使得闪烁一直到有内容更新才结束
            SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(alphaModifier,delay,alphaModifier2,delay2);
            LoopEntityModifier loopEntityModifier = new LoopEntityModifier(sequenceEntityModifier);
            myWallCraftMessage.getEntity().registerEntityModifier(loopEntityModifier);
        }else
        {
            myWallCraftMessage.getEntity().clearEntityModifiers();
            myWallCraftMessage.getEntity().setAlpha(0);
            if(requestFlag)
            {
                // Status request with this as listener; a reply of type TimeInfo reaches
                // serverBack, which refreshes these indicators without sending again.
                MessageDispatcher.send((short) 43, this, new TimeInfoEmptyPacket());
            }
        }

        if(PlayerData.instance.hasPendingTwo())
        {
            myHistoryMessage.getEntity().clearEntityModifiers();
            myHistoryMessage.getEntity().setAlpha(0);
            AlphaModifier alphaModifier = new AlphaModifier(0.3f, 0, 1);
            DelayModifier delay = new DelayModifier(0.5f);
            AlphaModifier alphaModifier2 = new AlphaModifier(0.3f, 1, 0);
            DelayModifier delay2 = new DelayModifier(0.3f);
            SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(alphaModifier,delay,alphaModifier2,delay2);
            LoopEntityModifier loopEntityModifier = new LoopEntityModifier(sequenceEntityModifier);
            myHistoryMessage.getEntity().registerEntityModifier(loopEntityModifier);
        }else
        {
            myHistoryMessage.getEntity().clearEntityModifiers();
            myHistoryMessage.getEntity().setAlpha(0);
        }
    }

    //初始化房子名称信息
    final void alphaHouseName()
    {
        // Timeline per call: houses 1 and 3 wait 1 s, fade in over 0.5 s, hold 1 s and are gone by
        // 3 s. Houses 2 and 4 follow the same steps 2 s later and end at 5 s, so the pairs
        // alternate.
        houseImage1.getEntity().registerEntityModifier(new SequenceEntityModifier(new DelayModifier(1),
                new AlphaModifier(0.5f, 0, 1),
                new DelayModifier(1),
                new AlphaModifier(0.5f, 1, 0)));
        houseImage2.getEntity().registerEntityModifier(new SequenceEntityModifier(new DelayModifier(3),
                new AlphaModifier(0.5f, 0, 1),
                new DelayModifier(1),
                new AlphaModifier(0.5f, 1, 0)));
        houseImage3.getEntity().registerEntityModifier(new SequenceEntityModifier(new DelayModifier(1),
                new AlphaModifier(0.5f, 0, 1),
                new DelayModifier(1),
                new AlphaModifier(0.5f, 1, 0)));
        houseImage4.getEntity().registerEntityModifier(new SequenceEntityModifier(new DelayModifier(3),
                new AlphaModifier(0.5f, 0, 1),
                new DelayModifier(1),
                new AlphaModifier(0.5f, 1, 0)));
    }

    //使用两个云彩移动大背景图
    private void moveCloud()
    {
        // Scrolls the leading cloud from X 0 to -1350 over 40 s, about 33.75 px per second. When
        // the move ends, the cloud sitting at -1350 has finished; the other cloud becomes the
        // parent at X 0 and carries the finished one as a child 1350 px to its right. The listener
        // reuses itself through this, so the two clouds keep swapping roles.
        cloudImage1.getEntity().registerEntityModifier(new SequenceEntityModifier(new MoveXModifier(40, 0, -1350, new IEntityModifier.IEntityModifierListener(){
            @Override
            public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
            }
            @Override
            public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
                // swap the two clouds once the leading one has scrolled out
                if(cloudImage1.getEntity().getX() == -1350)
                {
                    cloudImage2.getEntity().detachSelf();
                    cloudImage1.getEntity().detachSelf();

                    cloudImage2.getEntity().setPosition(0f, 25f);
                    cloudImage1.getEntity().setPosition(1350f, 0f);

                    cloudImage2.getEntity().attachChild(cloudImage1.getEntity());
                    cloudMoveLayer.attachChild(cloudImage2.getEntity());
                    MoveXModifier modifier2 = new MoveXModifier(40, 0, -1350, this);
                    cloudImage2.getEntity().registerEntityModifier(modifier2);
                }else if(cloudImage2.getEntity().getX() == -1350)
                {
                    cloudImage2.getEntity().detachSelf();
                    cloudImage1.getEntity().detachSelf();

                    cloudImage1.getEntity().setPosition(0f, 25f);
                    cloudImage2.getEntity().setPosition(1350f, 0f);

                    cloudImage1.getEntity().attachChild(cloudImage2.getEntity());
                    cloudMoveLayer.attachChild(cloudImage1.getEntity());
                    MoveXModifier modifier2 = new MoveXModifier(40, 0, -1350, this);
                    cloudImage1.getEntity().registerEntityModifier(modifier2);
                }
            }
        })));
    }

    @Override
    public void changeYuanBao()
    {
        // Writes the PlayerData balance to both the shadow text and the top text. As the
        // YuanBaoListener method, it can also be called from outside this scene to refresh the
        // display.
        yuanBaoBottomText.setText(Integer.toString(PlayerData.instance.getYuanBao()));
        yuanBaoTopText.setText(Integer.toString(PlayerData.instance.getYuanBao()));
    }

    final void initIndexServerData()
    {

        // With -1, only the LocalSettings.getLocal() test can ask for a name, so an early player
        // is not prompted on arrival.
        checkNameInput(-1);

        //收到服务器端的登陆信息状态与通知信息状态数据
        if(WallCraft_Activity.sceneCache.containsKey("MESSAGE_VERSION_CHECK_RLY"))
        {
            Object dataObj = WallCraft_Activity.sceneCache.get("MESSAGE_VERSION_CHECK_RLY");
            // The cached reply is consumed once: it is removed below whatever its type. Only a
            // PlayerInfo sets the login-day text from skill and the bulletin title and content
            // from bag and equip.
            if(dataObj instanceof PlayerInfo)
            {
                PlayerInfo pInfo = (PlayerInfo)dataObj;

                setLoginDayString(pInfo.skill.getText());
                setBulletinString(pInfo.bag.getText(), pInfo.equip.getText());

                initLayerPosition();
                checkShowChild();
            }
            WallCraft_Activity.sceneCache.remove("MESSAGE_VERSION_CHECK_RLY");
        }
    }

    private void initLayerPosition()
    {
        // Above 78, the view starts scrolled fully to scrollLimit; otherwise the layers keep their
        // layout positions. The mountain uses the same formula as onSceneTouchEvent: for -409 it
        // lands at initialX + 409 + (int)(-34.08), that is initialX + 375.
        if(LocalSettings.getLocal() > 78)
        {
            backgroundLayer.setPosition(scrollLimit, 0);
            mountainLayer.setPosition((mountainLayer.getInitialX() - scrollLimit) + (int)(scrollLimit / 12), mountainLayer.getInitialY());
        }
    }

    /**
     * Sum of the absolute X steps since the last touch down. onEvent ignores mode buttons once it
     * exceeds 30, so a drag that ends on a button does not open that button.
     */
    float totalDragDistance;
    /**
     * Leftmost background X; the view scrolls between this value and 0.
     */
    final int scrollLimit = -409;

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

        if(pSceneTouchEvent.isActionDown())
        {
            totalDragDistance = 0;
            touchStartX = pSceneTouchEvent.getX();
        }else if(pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionMove()){
            // A per-event step, not a total, because touchStartX is set to this event's X at the
            // end. Example: from background X -100, a move from 300 to 250 gives deltaX -50 and
            // destX -150, and the mountain goes to initialX + 150 - 12.5 = initialX + 137.5.
            float deltaX = pSceneTouchEvent.getX() - touchStartX;

            // a long drag suppresses the mode button clicks in onEvent
            totalDragDistance += Math.abs(deltaX);
            float destX = deltaX + backgroundLayer.getX();
            // Clamped to the range from scrollLimit to 0: a destX of -500 becomes -409, and 20
            // becomes 0.
            if(destX > 0) destX = 0;
            else if(destX <= scrollLimit) destX = scrollLimit;
            backgroundLayer.setPosition(destX, 0);
            mountainLayer.setPosition((mountainLayer.getInitialX() - destX) + destX / 12, mountainLayer.getInitialY());
            touchStartX = pSceneTouchEvent.getX();
        }


        return super.onSceneTouchEvent(pScene, pSceneTouchEvent);
    }


    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Declared here but created in onStart; it stays null if that creation throws.
     */
    WSWAnimatedSprite drummerSprite = null;

    @Override
    public void onUpdate(float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        elapsedTime += pSecondsElapsed;

        // The drum starts whenever the whole-second count is a multiple of 5 (0, 5, 10 ...), no
        // beat is running and the background is not at scrollLimit. If a beat ends within the same
        // second, for example at 5.4 s, it starts again before 6 s. With no drummer, drumming
        // stays true after the first pass, because only the animation listener clears it.
        if((int)elapsedTime % 5 == 0 && !drumming && backgroundLayer.getX() != scrollLimit)
        {
            drumming = true;
            if(drummerSprite != null)
            {
                drummerSprite.playAnimate(ActionType.attack.toString(), false, drummerAnimationListener);
            }
        }
        // True for every frame during even seconds, so the count refreshes many times per second
        // then and not at all during odd seconds.
        if((int)elapsedTime % 2 == 0)
        {
            showOnLineUser();
        }

    }

    /**
     * Handles the attack animation's side effects: the drum sound on frames where
     * getCurrentPlayIndex reports 2, and the return to the stay animation once the attack ends.
     */
    private AnimatedSprite.IAnimationListener drummerAnimationListener = new AnimatedSprite.IAnimationListener() {
        @Override
        public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {

        }

        @Override
        public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
            if(drummerSprite!=null && drummerSprite.getCurrentPlayIndex() == 2)
            {
                SoundManager.play("Drumming");
            }
        }

        @Override
        public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

        }

        @Override
        public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
            if(drummerSprite != null)
            {
                drummerSprite.playAnimate(ActionType.stay.toString());
            }
            drumming = false;
        }
    };


    @Override
    public boolean onPressBack() {

        // An open child scene handles back first. Otherwise the quit dialog shows only when
        // payments are not disabled, the interstitial is offered either way, and true marks the
        // press as handled.
        if(mCurrentChildScene != null)
        {
            return mCurrentChildScene.onPressBack();
        }else{
            if(!((WallCraft_Activity)WSWAndEngineActivity.getInstance()).isPayDisabled())
            {
                GameDialogs.showQuitDialog();
            }
            WallCraft_Activity.showInterstitialIfAllowed();
            return true;
        }

    }


    @Override
    public void onEvent(String pEventKey) {

        // While offline, every key, settings toggles included, leads to LoginScene, and
        // super.onEvent is skipped.
        if(!GameDialogs.isOnline())
        {
            this.transitScene(LoginScene.class);
            return;
        }

        if (pEventKey.equals("btn_SingleMode")) {
            //单人模式
            if (totalDragDistance > 30) {
                return;
            } else {
                // Sets up a fresh single-player run: chapter 1, pending ids from
                // BattleRule.getNeedHelps(), and the tutorial flag and kill count reset before the
                // transition.
                GameData.currentChapter = 1;
                GameState.pendingIds = new BattleRule(WSWAndEngineActivity.getInstance()).getNeedHelps();
                GameState.tutorialDone = false;
                GameState.killCount = 0;
                this.transitScene(ModeSingleScene.class);
            }
        }
        else if (pEventKey.equals("btn_StoryMode")) {
            //剧情模式
            if (totalDragDistance > 30) {
                return;
            }
            // Above 78, story mode opens directly. Otherwise a dialog is built on the UI thread,
            // as Android dialogs require; confirm opens single mode and cancel still opens story
            // mode.
            if(LocalSettings.getLocal() > 78)
            {
                this.transitScene(ModeStoryScene.class);
            }else{
                WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        WSWAndEngineActivity context = WSWAndEngineActivity.getInstance();
                        new AlertDialog.Builder(context)
                                .setMessage(GameText.trainingPrompt)
                                .setPositiveButton(R.string.buy_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        IndexScene.this.transitScene(ModeSingleScene.class);

                                    }
                                })
                                .setNegativeButton(R.string.buy_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        IndexScene.this.transitScene(ModeStoryScene.class);
                                    }
                                })
                                .create()
                                .show();
                    }
                });
            }
        }
        else if (pEventKey.equals("btn_BattlefieldMode")) {
            // battlefield mode: its stages come from the server first; the reply comes back through
            // serverBack and runNextAction
            if (totalDragDistance > 30 || !startNetMode(2)) {
                return;
            }
            // Chapter 4 is set before either branch; the second pass through this branch, driven
            // by netMode 2, transits once GameData.cache is non-null.
            GameData.currentChapter = 4;
            if (GameData.cache == null) {
                MessageDispatcher.send((short) 3, this);
            } else {
                this.transitScene(ModeBattleFieldScene.class);
            }
        }
        else if (pEventKey.equals("btn_OnLineMode")) {

            // The name is checked here and again inside startNetMode(3). The child scene below is
            // shown whether or not startNetMode succeeds; only a success clears pendingIds and
            // sets chapter 3.
            if (totalDragDistance > 30 || !checkNameInput()) {
                return;
            } else if(startNetMode(3)) {
                GameState.pendingIds = new ArrayList<>();
                GameData.currentChapter = 3;
            }
            this.showChildScene(IndexOnLineChildScene.class.getSimpleName());
        }
        else if(pEventKey.equals("btnCard"))
        {
            if (!checkNameInput())
            {
                return;
            }

            showChildScene(IndexCardChildScene.class.getSimpleName());
        }
        else if(pEventKey.equals("btnBattleLog"))
        {
           if (!checkNameInput())
            {
                return;
            }
            // Chapter 3 is set before the request, so a later return to this scene reopens the
            // online child scene from onStart.
            GameData.currentChapter = 3;
            MessageDispatcher.send((short) 45, this, new LargeStateEmptyPacket());
        }
        else if(pEventKey.equals("btnPKHistory"))
        {
            this.transitScene(PKHistoryScene.class);
        }
        else if(pEventKey.equals("btnShop"))
        {
            showChildScene(ShopChildScene.class.getSimpleName());
        }
        else if(pEventKey.equals("btnSetting"))
        {
            // Toggles the settings panel between X 0 and -1024; any other X also sends it to
            // -1024.
            if(settingLayer.getX() == -1024)
            {
                settingLayer.setPosition(0, 0);
            }
            else
            {
                settingLayer.setPosition(-1024, 0);
            }
        }
        else if(pEventKey.equals("btnShare"))
        {
            ((WallCraft_Activity)WSWAndEngineActivity.getInstance()).shareApp();
        }
        else if(pEventKey.equals("btnRank"))
        {

            if (!checkNameInput())
            {
                return;
            }
            // Two rank requests go out, type 1 and type 0. serverBack moves to RankScene only once
            // both the L and R cache keys exist, so the first reply alone does nothing.
            rankRequested = true;
            GameData.currentChapter = 3;
            SimpleHeader attrib = new SimpleHeader();
            attrib.type = 1;
            attrib.value = 0;
            MessageDispatcher.send((short) 39, this, attrib);

            SimpleHeader attribRight = new SimpleHeader();
            attribRight.type = 0;
            attribRight.value = 0;
            MessageDispatcher.send((short) 39, this, attribRight);

        }
        else if (pEventKey.equals("OnMore")) {
            ((MarketLinkHandler) WSWAndEngineActivity.getInstance()).onActivityEvent();
        }
        else if (pEventKey.equals("OnMessage")) {
            ((MarketLinkHandler) WSWAndEngineActivity.getInstance()).openMarketPage();
        }
        else if(pEventKey.equals("OnAbout")){
        }
        else if(pEventKey.equals("btnSound"))
        {
            // Each toggle passes the opposite of the current GameState flag, the same flags
            // onStart uses for the pushed state.
            WallCraft_Activity.setSoundEnabled(!(GameState.effectsOn));
        }
        else if(pEventKey.equals("btnV"))
        {
            WallCraft_Activity.setVibrationEnabled(!(GameState.vibrateOn));
        }
        else if(pEventKey.equals("btnMusic"))
        {
            WallCraft_Activity.setMusicEnabled(!(GameState.musicOn));
        }
        // Reached for every key that did not return early, unknown keys included.
        super.onEvent(pEventKey);
    }


    private boolean startNetMode(int mode)
    {
        // Stored before the checks, so a failed attempt can be repeated later through
        // runNextAction.
        netMode = mode;
        // Returns true only when online and checkNameInput(mode) passes; when offline it goes to
        // LoginScene and returns false.
        if (!GameDialogs.isOnline())
        {
            this.transitScene(LoginScene.class);
            return false;
        }
        else if (checkNameInput(mode))
        {
            return true;
        }
        return false;
    }

    // early players outside online mode may go on without a name
    private boolean checkNameInput(int netMode)
    {

        // A name is required when getLocal() exceeds 11 or for mode 3; then a null or empty name
        // opens the name-entry dialog and returns false. Example: getLocal() 5 with mode 2 passes
        // without any name.
        if(LocalSettings.getLocal() > 11
                || netMode == 3)
        {
            if(LocalSettings.getUsername() == null || "".equals(LocalSettings.getUsername()))
            {
                GameDialogs.showNameEntryDialog(this);
                return false;
            }
            return true;
        }

        return true;
    }

    private boolean checkNameInput()
    {
        // Unconditional form used by the card, battle-log, rank and online buttons: any null or
        // empty name opens the dialog and returns false.
        if(LocalSettings.getUsername() == null || "".equals(LocalSettings.getUsername()))
        {
            GameDialogs.showNameEntryDialog(this);
            return false;
        }
        return true;
    }

    public void runNextAction()
    {
        // Reached from serverBack for replies that are neither PlayerDetail nor TimeInfo while
        // MESSAGE_MYWALLCRAFT_DATA_REQ_KEYNAME is not cached.
        switch(netMode)
        {
            case 2:
                onEvent("btn_BattlefieldMode");
                break;
            case 3:
                onEvent("btn_OnLineMode");
                break;
        }
    }

    public void checkShowChild()
    {
        WSWLog.i("run onChildSceneStop ");
        // The bulletin takes priority over login day. Once bulletinShowed clears it, a later call
        // falls through to the login-day scene; with both empty, nothing opens.
        if(bulletinContent != null && !bulletinContent.equals(""))
        {
            showChildScene(IndexBulletinChildScene.class.getSimpleName());
        }else if(loginDayString != null && !loginDayString.equals(""))
        {
            showChildScene(IndexLoginDayChildScene.class.getSimpleName());
        }
    }

    @Override
    public void serverBack(Object data)
    {
        // Dispatch order matters: PlayerDetail and TimeInfo are matched by type before the
        // cache-key test, so only other replies can reach runNextAction or MyWallCraftScene.
        boolean goRank = false;

        if(data instanceof PlayerDetail)
        {
            goRank = false;
            if(WallCraft_Activity.sceneCache.containsKey("MESSAGE_RANK_GET_REQ_KEYNAME_L") && WallCraft_Activity.sceneCache.containsKey("MESSAGE_RANK_GET_REQ_KEYNAME_R"))
            {
                goRank = true;
            }

            if(goRank) this.transitScene(RankScene.class);
        }else if(data instanceof TimeInfo)
        {
            //刷新状态
            volidateMyWallCraftState(false);
        }
        else if (!WallCraft_Activity.sceneCache.containsKey("MESSAGE_MYWALLCRAFT_DATA_REQ_KEYNAME"))
        {
            runNextAction();
        }else
        {
            this.transitScene(MyWallCraftScene.class);

        }

    }

    public void setLoginDayString(String signDays)
    {
        WSWLog.i("set day login string :" + signDays);
        this.loginDayString = signDays;
    }
    public String getLoginDayString()
    {
        return this.loginDayString;
    }

    public void setBulletinString(String bulletinTitle, String bulletinContent)
    {
        this.bulletinTitle = bulletinTitle;
        this.bulletinContent = bulletinContent;
    }

    /**
     * Clears both fields so getBulletinString returns null and checkShowChild skips the bulletin
     * on its next call.
     */
    public void bulletinShowed()
    {
        this.bulletinTitle = null;
        this.bulletinContent = null;
    }

    public void dayLoginShowed()
    {
        // Clears the text so checkShowChild no longer opens the login-day scene.
        this.loginDayString = null;
    }

    public String[] getBulletinString()
    {
        // Returns null when the content is null or empty; otherwise it returns title and content,
        // and the title itself may be null.
        String[] _return = null;
        if(bulletinContent != null && !bulletinContent.equals(""))
        {
            _return = new String[]{this.bulletinTitle, this.bulletinContent};
        }
        return _return;
    }
}
