package com.zenvetix.net;

import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import app.wire.Codec;

import com.zenvetix.net.model.Range;
import com.zenvetix.net.model.ServerInfo;
import com.zenvetix.net.message.TradeInfo;
import com.zenvetix.net.message.TradeInfoEmptyPacket;
import com.zenvetix.net.message.RoleData;
import com.zenvetix.net.message.RoleDataEmptyPacket;
import com.zenvetix.net.message.ActionInfo;
import com.zenvetix.net.message.SingleField;
import com.zenvetix.net.message.ItemList;
import com.zenvetix.net.message.ItemListEmptyPacket;
import com.zenvetix.net.message.Inventory2;
import com.zenvetix.net.message.IntValue;
import com.zenvetix.net.message.ResultEntry;
import com.zenvetix.net.message.RankEntry;
import com.zenvetix.net.message.StateEntry;
import com.zenvetix.net.message.PairInfo;
import com.zenvetix.net.message.PositionInfo;
import com.zenvetix.net.message.PositionInfoEmptyPacket;
import com.zenvetix.net.message.AccountState;
import com.zenvetix.net.message.ByteIntValue;
import com.zenvetix.net.message.TwoByteRecord;
import com.zenvetix.net.message.ByteIntCaption;
import com.zenvetix.net.message.BattleReport;
import com.zenvetix.net.message.IntByteRecord;
import com.zenvetix.net.message.IntByteTimed;
import com.zenvetix.net.message.ScoreInfo;
import com.zenvetix.net.message.PkFromRequest;
import com.zenvetix.net.message.PkHistoryReply;
import com.zenvetix.net.message.PkHistoryRequest;
import com.zenvetix.net.message.PkToReply;
import com.zenvetix.net.message.PkToRequest;
import com.zenvetix.net.message.PlayerDetail;
import com.zenvetix.net.message.SimpleHeader;
import com.zenvetix.net.message.ByteIntText;
import com.zenvetix.net.message.IntCounter;
import com.zenvetix.net.message.PlayerStats;
import com.zenvetix.net.message.TripleInt;
import com.zenvetix.net.message.ByteIntNote;
import com.zenvetix.net.message.ExtendedRecord;
import com.zenvetix.net.message.CountEntry;
import com.zenvetix.net.message.Coordinate;
import com.zenvetix.net.message.MissionInfo;
import com.zenvetix.net.message.RewardList;
import com.zenvetix.net.message.CompositeRecord;
import com.zenvetix.net.message.ByteIntPair;
import com.zenvetix.net.message.LargeComposite;
import com.zenvetix.net.message.SingleByte;
import com.zenvetix.net.message.PlayerInfo;
import com.zenvetix.net.message.ComplexState;
import com.zenvetix.net.message.TimeInfo;
import com.zenvetix.net.message.TimeInfoEmptyPacket;
import com.zenvetix.net.message.LargeState;
import com.zenvetix.net.message.LargeStateEmptyPacket;
import com.zenvetix.net.message.StatusEntry;
import com.zenvetix.net.message.BattleInfo;
import com.zenvetix.net.codec.GenericMessage;
import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.util.AppUtil;
import com.zenvetix.andengine.util.DeviceToken;
import com.zenvetix.andengine.util.VersionHelper;
import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.scene.LoginScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ServerResponseListener;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.ToastHelper;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.GameDialogs;
import com.zenvetix.kindomwar.wallcraft.WallCraftService;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.net.client.ConnectionManager;
import com.zenvetix.net.client.MessageHandler;

import java.net.ConnectException;
import java.util.Date;
import java.util.HashMap;

public class MessageDispatcher implements MessageHandler {
    /**
     * Single callback slot shared by every request. Each send replaces it, so a reply goes to
     * whichever callback was registered last, not necessarily the one that asked for it. Most
     * reply handlers clear it after calling it; the ones noted below leave it in place.
     */
    static ServerResponseListener pendingCallback = null;

    public static void send(short msgId) {
        send(msgId, null);
    }

    public static void send(short msgId, ServerResponseListener callback) {
        send(msgId, callback, null);
    }

    public static void send(short msgId, ServerResponseListener callback, Object params) {
        // The slot is replaced before the id and params are checked. A send that ends up sending
        // nothing (unknown id, or null or mistyped params) still drops any earlier callback.
        pendingCallback = callback;

        Log.d("net", "sending msgID:" + msgId);
        // Requests from the background scheduler do not reset the ping timer, so only other
        // traffic counts here. The cast requires the current activity to be a WallCraft_Activity.
        // Any other activity throws ClassCastException here, before anything is sent.
        if (!(callback instanceof WallCraftService.ServiceScheduler)) {
            WallCraft_Activity currentActivity = (WallCraft_Activity)WSWAndEngineActivity.getInstance();
            currentActivity.resetPingTimer();
        }
        GenericMessage msg = new GenericMessage( msgId );
        // Request ids are odd, and each reply handled in onMessage uses the request id plus one,
        // e.g. 1 -> 2 and 39 -> 40. An id with no case here sends nothing.
        switch (msgId) {
            case 1:
                ComplexState versionObj1 = new ComplexState();
                // The int version code is narrowed to short, so codes above 32767 wrap. For
                // example, 40000 is sent as 40000 - 65536 = -25536.
                versionObj1.state = (short) getVersionCode();
                versionObj1.idle.setText(getDeviceToken());
                versionObj1.moving.setText(Build.MODEL);
                versionObj1.attacking.setText(Build.VERSION.RELEASE);
                // Both hashes are recomputed on every version check. The APK hash digests the
                // whole APK file.
                versionObj1.dead.setText(getApkFileHash());
                versionObj1.extra.setText(getSignatureHash());
                msg.setBody(versionObj1);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_VERSION_CHECK_REQ" );
                break;
            case 5:
                SingleField bindObj = new SingleField();
                bindObj.value.setText(getDeviceToken());
                msg.setBody(bindObj);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_BIND_GET_REQ" );
                break;
            case 3:
                RoleDataEmptyPacket actionObj2 = new RoleDataEmptyPacket();
                msg.setBody(actionObj2);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_BATTLEFIELD_GET_REQ" );
                break;
            case 7:
                RankEntry initUserObj = new RankEntry();
                initUserObj.score = LocalSettings.getLocal();
                // The name is URL-encoded for the request. The version check reply's username is
                // URL-decoded before use.
                initUserObj.name.setText( GameDialogs.urlEncode(GameState.playerName) );
                msg.setBody( initUserObj );
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_INITUSER_GET_REQ" );
                break;
            case 9:
                // Logged before params are checked, so this line appears even when nothing is
                // sent. After a successful send the same text is logged again.
                WSWLog.i( "send ... MESSAGE_SAVESCORE_GET_REQ" );
                if (null == params || !(params instanceof Range)) {
                    break;
                }
                // Only a Range is accepted here. Any other params object sends nothing.
                Range wr = (Range) params;
                Coordinate saveScoreObj = new Coordinate();
                saveScoreObj.x = wr.getMax();
                saveScoreObj.y = wr.getMin();
                // Gold is attached only while the upload flag is set. Otherwise the request keeps
                // its default gold value. The flag is reset when reply 10 arrives.
                if( LocalSettings.getUploadFlag() ){
                    saveScoreObj.z = LocalSettings.getLocal();
                }
                msg.setBody(saveScoreObj);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_SAVESCORE_GET_REQ" );
                break;
            case 11:
                if(null==params || !(params instanceof BattleInfo))break;
                msg.setBody((BattleInfo)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_YBCHANGE_GET_REQ" );
                break;
            case 13:
                // Ping has no body, only the type id.
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_PING_GET_REQ" );
                break;
            case 15:
                // Logged before params are checked, so this line appears even when nothing is
                // sent.
                WSWLog.i( "send ... MESSAGE_ONLINEUSERMODECONFIG_GET_REQ" );
                if(null==params || !(params instanceof SingleByte))break;
                msg.setBody((SingleByte)params);
                ConnectionManager.getInstance().send(msg);
                break;
            case 17:
                if(null==params || !(params instanceof ExtendedRecord))break;
                msg.setBody((ExtendedRecord)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINEUSERSAVEFORMATION_GET_REQ" );
                break;
            case 19:
                if(null==params || !(params instanceof ByteIntPair))break;
                msg.setBody((ByteIntPair)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_USERCONFIGFORMATION_GET_REQ" );
                break;
            case 21:
                if(null==params || !(params instanceof IntByteTimed))break;
                msg.setBody((IntByteTimed)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_PKDATASAVE_GET_REQ" );
                break;
            case 23:
                if(null==params || !(params instanceof BattleReport))break;
                msg.setBody((BattleReport)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_PKDATARESULT_GET_REQ" );
                break;
            case 25:
                if(null==params || !(params instanceof ByteIntValue))break;
                msg.setBody((ByteIntValue)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_MYFORMATION_GET_REQ" );
                break;
            case 27:
                // Id 27 sends the same body type as id 19. Its reply, 28, is read as
                // CompositeRecord.
                if(null==params || !(params instanceof ByteIntPair))break;
                msg.setBody((ByteIntPair)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_PKMYFORMATION_GET_REQ" );
                break;
            case 31:
                if(null==params || !(params instanceof TripleInt))break;
                msg.setBody((TripleInt)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_REWARD_BATTLE_GET_REQ" );
                break;
            case 33:
                if(null==params || !(params instanceof PositionInfoEmptyPacket))break;
                msg.setBody((PositionInfoEmptyPacket)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_USERCARD_LUCKYDRAW_GET_REQ" );
                break;
            case 35:
                if(null==params || !(params instanceof TradeInfoEmptyPacket))break;
                msg.setBody((TradeInfoEmptyPacket)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_USERBATTLE_LOG_GET_REQ" );
                break;
            case 37:
                if(null==params || !(params instanceof ItemListEmptyPacket))break;
                msg.setBody((ItemListEmptyPacket)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_TOAST_CARDLOG_GET_REQ" );
                break;
            case 39:
                if(null==params || !(params instanceof SimpleHeader))break;
                msg.setBody((SimpleHeader)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_RANK_GET_REQ" );
                break;
            case 41:
                if(null==params || !(params instanceof RewardList))break;
                msg.setBody((RewardList)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_SHOP_GET_REQ" );
                break;
            case 43:
                if(null==params || !(params instanceof TimeInfoEmptyPacket))break;
                msg.setBody((TimeInfoEmptyPacket)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_MYWALLCRAFT_CHECK_REQ" );
                break;
            case 45:
                if(null==params || !(params instanceof LargeStateEmptyPacket))break;
                msg.setBody((LargeStateEmptyPacket)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_MYWALLCRAFT_DATA_REQ" );
                break;
            case 51:
                if(null==params || !(params instanceof PkFromRequest))break;
                msg.setBody((PkFromRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_PKFROM_REQ" );
                break;
            case 53:
                if(null==params || !(params instanceof PkToRequest))break;
                msg.setBody((PkToRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_PKTO_REQ" );
                break;
            case 55:
                if(null==params || !(params instanceof PkHistoryRequest))break;
                msg.setBody((PkHistoryRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_PKHISTORY_REQ" );
                break;

            case 57:
                if(null==params || !(params instanceof IntCounter))break;
                msg.setBody((IntCounter)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_RESTART_FORMATION_REQ" );
                break;
            case 59:
                if(null==params || !(params instanceof IntValue))break;
                msg.setBody((IntValue)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_DETAIL_FORMATION_REQ" );
                break;
            case 61:
                // 发安装信息
                PairInfo installInfo = new PairInfo();
                installInfo.first.setText(getDeviceToken());
                // Reads the stored install source, which reply 62 clears once the server accepts
                // it.
                installInfo.second.setText(LocalSettings.getInstallSource());
                msg.setBody(installInfo);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_INSTALL_REQ" );
                break;
            default:
                break;
        }
    }

    /**
     * Handles one reply by its type. Common rule: a non-empty hint shows a toast and stops
     * handling. Then no state changes, and the pending callback is neither called nor cleared.
     * Unknown types and bodies of the wrong class are ignored the same way, leaving the callback
     * pending.
     */
    @Override
    public void onMessage(GenericMessage msg) {

        if (null == msg) {
            return;
        }
        Log.d("net", "receiving msgID:" + msg.type);

        short type = msg.type;
        Codec obj = msg.body;

        switch (type) {
            case 2:
                WSWLog.i("MESSAGE_VERSION_CHECK_RLY");
                if (!(obj instanceof PlayerInfo)) {
                    break;
                }
                PlayerInfo versionObj1 = (PlayerInfo) obj;
                String hintText = versionObj1.friend.getText();
                // A non-empty friend text is handled as an error hint. Initialized state,
                // username, player data and gold all keep their previous values.
                if (null != hintText && hintText.length() > 0) {
                    ToastHelper.showToast(hintText);
                    break;
                }
                // Only level 1 marks the game initialized. Any other level clears it, which stops
                // onConnected from sending the bind request.
                boolean flag = (versionObj1.level == 1);
                WSWLog.i("版本验证：" + flag);
                GameData.initialized = flag;

                String hint = null;
                String username = versionObj1.task.getText();
                // A missing or empty name clears the stored username and leaves hint null, which
                // suppresses the welcome toast below.
                if (null == username || "".equals(versionObj1.task.getText())) {
                    LocalSettings.setUsername( "" );
                }
                else{
                    username = GameDialogs.urlDecode( username );
                    LocalSettings.setUsername( username );
                    hint = "Welcome " + username + "  !";
                }
                PlayerData.instance.updateOnline(versionObj1.exp, versionObj1.lastLogin, versionObj1.status == 1);
                PlayerData.instance.setOnlineTotal(versionObj1.diamond);
                PlayerData.instance.setFlags(versionObj1.vip, versionObj1.status);
                if (versionObj1.buff != null) {
                    PlayerData.instance.initItems(versionObj1.buff.getText());
                }
                // 初始化剧情
                if (versionObj1.mail != null) {
                    PlayerData.instance.initStoryValues(versionObj1.mail.getText());
                }
                LocalSettings.setLocal(versionObj1.gold);
                // Needs both level 1 and a decoded name. Android toasts must be created on the UI
                // thread, so the toast is posted there.
                if (versionObj1.level == 1 && null != hint && !"".equals(hint)) {
                    final String welcomeText = hint;
                    WSWAndEngineActivity.getInstance().runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WSWAndEngineActivity.getInstance(), welcomeText,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                    );
                }
                // Overwrites any earlier version check reply stored under this key.
                WallCraft_Activity.sceneCache.put("MESSAGE_VERSION_CHECK_RLY", versionObj1);
                if (null != pendingCallback) {
                    pendingCallback.serverBack(versionObj1);
                    pendingCallback = null;
                }
                break;
            case 6:
                WSWLog.i("MESSAGE_BIND_GET_RLY");
                if (!(obj instanceof ActionInfo)) {
                    break;
                }
                ActionInfo bindObj = (ActionInfo) obj;
                hintText = bindObj.target.getText();
                if (null != hintText && hintText.length() > 0) {
                    ToastHelper.showToast(hintText);
                    break;
                }
                boolean initUserFlag = bindObj.action == 1;
                WSWLog.i("Bind socketID and userID：" + initUserFlag);
                break;
            case 4:
                WSWLog.i("MESSAGE_BATTLEFIELD_GET_RLY");
                if (!(obj instanceof RoleData)) {
                    break;
                }
                RoleData dto = (RoleData) obj;
                hintText = dto.label.getText();
                if (null != hintText && hintText.length() > 0) {
                    ToastHelper.showToast(hintText);
                    break;
                }
                HashMap<Integer, ServerInfo> cache = dto.toRoleMap();
                // A null or empty role map keeps the previous GameData.cache and sync time, and
                // leaves the callback pending.
                if (null != cache && cache.size() != 0) {
                    GameData.cache = cache;
                    GameData.lastSyncTime = new Date();
                    if (null != pendingCallback) {
                        pendingCallback.serverBack(null);
                        pendingCallback = null;
                    }
                }
                break;
            case 10:
                WSWLog.i("MESSAGE_SAVESCORE_GET_RLY");
                if ( !(obj instanceof CountEntry)) {
                        break;
                }
                CountEntry dto12 = (CountEntry) obj;
                hintText = dto12.label.getText();
                if (null != hintText && hintText.length() > 0) {
                    ToastHelper.showToast(hintText);
                    break;
                }
                boolean saveRecordFlag = dto12.kind == 1;
                WSWLog.i("save wave scroe：" + saveRecordFlag);
                final boolean uploadFlag = LocalSettings.getUploadFlag();
                WSWAndEngineActivity.getInstance().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            boolean done = true;
                            String currentUser = LocalSettings.getUsername();
                            // The name "user_one" counts the same as no username, so the player
                            // gets the not-logged-in message.
                            if(null==currentUser || "".equals(currentUser) || "user_one".equals(currentUser)){
                                done = false;
                            }
                            if( false == done ){
                                    Toast.makeText(WSWAndEngineActivity.getInstance(),"恭喜通过，本局没有上传排名记录，请登录！" ,Toast.LENGTH_LONG).show();
                            }
                            else if( saveRecordFlag ){
                                if( uploadFlag ){
                                    Toast.makeText(WSWAndEngineActivity.getInstance(),"恭喜通过，补报最新排名记录成功！" ,Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(WSWAndEngineActivity.getInstance(),"恭喜通过，报告最新排名记录成功！" ,Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                );
                // The upload flag is reset whatever the result, so a failed save does not keep the
                // gold for the next request.
                if( LocalSettings.getUploadFlag() == true ){
                    LocalSettings.resetUploadFlag();
                }
                // The callback runs and is cleared only when result is 1. On failure it stays
                // pending.
                if (!saveRecordFlag) {
                } else {
                    if (null != pendingCallback) {
                        pendingCallback.serverBack(null);
                        pendingCallback = null;
                    }
                }
                break;
            case 8:
                WSWLog.i("MESSAGE_INITUSER_GET_RLY");
                if (!(obj instanceof ResultEntry)) {
                    break;
                }
                ResultEntry dto11 = (ResultEntry) obj;
                hintText = dto11.message.getText();
                if (null != hintText && hintText.length() > 0) {
                    ToastHelper.showToast(hintText);
                    break;
                }
                // Captured by the runnable below, so it must stay effectively final.
                boolean resetUserFlag = dto11.result == 1;
                WSWLog.i("Bind socketID and userID：" + resetUserFlag);
                WSWAndEngineActivity.getInstance().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WSWAndEngineActivity.getInstance(), "服务器数据初始化" + (resetUserFlag ? "成功" : "失败"),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                );
                if (!resetUserFlag ) {
                    // On failure the pending callback goes to the name entry dialog and is not
                    // cleared here.
                    GameDialogs.showNameEntryDialog(pendingCallback);
                } else {
                    // On success the local player name becomes the stored username, matching the
                    // name sent in request 7.
                    LocalSettings.setUsername( GameState.playerName );
                    // Cleared before the call, so a request the callback sends keeps its own callback.
                    ServerResponseListener named = pendingCallback;
                    pendingCallback = null;
                    if (null != named) {
                        named.serverBack(null);
                    }
                }
                break;
            case 14:
                WSWLog.i("MESSAGE_PING_GET_RLY");
                if ( !(obj instanceof TwoByteRecord)) {
                    break;
                }
                TwoByteRecord dto13 = (TwoByteRecord) obj;
                hintText = dto13.label2.getText();
                if (null != hintText && hintText.length() > 0) {
                    // Pings from the background scheduler show no toasts and do not update online
                    // state, but still reach the callback. With a hint, the callback is not called
                    // even for the scheduler.
                    if( !(pendingCallback instanceof WallCraftService.ServiceScheduler)){
                        ToastHelper.showToast(hintText);
                    }
                    break;
                }
                if( !(pendingCallback instanceof WallCraftService.ServiceScheduler)){
                    PlayerData.instance.updateOnline( dto13.first, dto13.second, dto13.flagB == 1 );
                }
                String toastString = dto13.label1.getText();
                if( null!= toastString && !"".equals( toastString ) ){
                    if( !(pendingCallback instanceof WallCraftService.ServiceScheduler)){
                        ToastHelper.showToast( toastString, 3);
                    }
                    WSWLog.i("ping state  online:" + dto13.second + " toastString:" + toastString );
                }
                else{
                    WSWLog.i("ping state online:" + dto13.second );
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack(dto13);
                    pendingCallback = null;
                }
                break;
            case 12:
                WSWLog.i("MESSAGE_YBCHANGE_GET_RLY");
                if ( !(obj instanceof StatusEntry)) {
                    break;
                }
                StatusEntry dto14 = (StatusEntry) obj;
                hintText = dto14.detail.getText();
                if (null != hintText && hintText.length() > 0) {
                    ToastHelper.showToast(hintText);
                    break;
                }
                boolean changeYBFlag = dto14.status == 1;
                WSWLog.i("save yuanbao change ：" + changeYBFlag);
                // The callback is called and cleared only when result is 1. Otherwise it stays
                // pending.
                if (changeYBFlag && null != pendingCallback) {
                    pendingCallback.serverBack(null);
                    pendingCallback = null;
                }
                break;
            case 16:
                WSWLog.i("MESSAGE_ONLINEUSERMODECONFIG_GET_RLY");
                if( ! (obj instanceof LargeComposite))break;
                LargeComposite dto15 = (LargeComposite) obj;
                if(null!=dto15.header.getText() && dto15.header.getText().length()>0){
                    ToastHelper.showToast(dto15.header.getText());
                    break;
                }

                // The key uses the _REQ_ suffix even though it holds a reply. Readers must use
                // this exact string.
                WallCraft_Activity.sceneCache.put("MESSAGE_ONLINEUSERMODECONFIG_GET_REQ_KEYNAME", dto15);

                if (null != pendingCallback){
                    pendingCallback.serverBack( dto15 );
                    pendingCallback = null;
                }
                break;
            case 18:
                WSWLog.i("MESSAGE_ONLINEUSERSAVEFORMATION_GET_RLY");
                if( ! (obj instanceof ByteIntNote))break;
                ByteIntNote dto16 = (ByteIntNote) obj;
                if(null!=dto16.note.getText() && dto16.note.getText().length()>0){
                    ToastHelper.showToast(dto16.note.getText());
                    break;
                }
                PlayerData.instance.setYuanBao(dto16.value);
                // This callback is called but not cleared. It stays in the slot and can receive
                // later replies of other types until a send replaces it. The same holds for
                // replies 20, 26, 40, 42, 44, 46, 52, 54, 56, 58, 60 and 62.
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto16 );
                }
                break;
            case 20:
                WSWLog.i("MESSAGE_ONLINE_USERCONFIGFORMATION_GET_RLY");
                if( ! (obj instanceof CompositeRecord))break;
                CompositeRecord dto17 = (CompositeRecord) obj;
                if(null!=dto17.header.getText() && dto17.header.getText().length()>0){
                    ToastHelper.showToast(dto17.header.getText());
                    break;
                }
                WSWLog.i("add "+type);
                WallCraft_Activity.sceneCache.put("MESSAGE_ONLINE_USERCONFIGFORMATION_GET_RLY", dto17);

                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto17 );
                }
                break;
            case 22:
                WSWLog.i("MESSAGE_ONLINE_PKDATASAVE_GET_RLY");
                if( ! (obj instanceof IntByteRecord))break;
                IntByteRecord dto18 = (IntByteRecord) obj;
                if(null!=dto18.text.getText() && dto18.text.getText().length()>0){
                    ToastHelper.showToast(dto18.text.getText());
                    break;
                }
                PlayerData.instance.setYuanBao(dto18.number);
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto18 );
                    pendingCallback = null;
                }
                break;
            case 24:
                WSWLog.i("MESSAGE_ONLINE_PKDATARESULT_GET_RLY");
                if( ! (obj instanceof ByteIntCaption))break;
                ByteIntCaption dto19 = (ByteIntCaption) obj;
                if(null!=dto19.caption.getText() && dto19.caption.getText().length()>0){
                    ToastHelper.showToast(dto19.caption.getText());
                    break;
                }
                PlayerData.instance.setYuanBao(dto19.value);
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto19 );
                    pendingCallback = null;
                }
                break;
            case 26:
                WSWLog.i("MESSAGE_ONLINE_MYFORMATION_GET_RLY");
                if( ! (obj instanceof AccountState))break;
                AccountState dto20 = (AccountState) obj;
                if(null!=dto20.label.getText() && dto20.label.getText().length()>0){
                    ToastHelper.showToast(dto20.label.getText());
                    break;
                }
                WSWLog.i("add "+type);
                WallCraft_Activity.sceneCache.put("MESSAGE_ONLINE_MYFORMATION_GET_RLY", dto20);

                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto20 );
                }
                break;
            case 28:
                WSWLog.i("MESSAGE_ONLINE_PKMYFORMATION_GET_RLY");
                // Reply 28 reads the same body type as reply 20. Unlike 20, it is not cached, and
                // it clears the callback.
                if( ! (obj instanceof CompositeRecord))break;
                dto17 = (CompositeRecord) obj;
                if(null!=dto17.header.getText() && dto17.header.getText().length()>0){
                    ToastHelper.showToast(dto17.header.getText());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto17 );
                    pendingCallback = null;
                }
                break;
            case 32:
                WSWLog.i("MESSAGE_ONLINE_REWARD_BATTLE_GET_RLY");
                if( ! (obj instanceof PlayerStats))break;
                PlayerStats dto21 = (PlayerStats) obj;
                if(null!=dto21.title.getText() && dto21.title.getText().length()>0){
                    ToastHelper.showToast(dto21.title.getText());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto21 );
                    pendingCallback = null;
                }
                break;
            case 34:
                WSWLog.i("MESSAGE_USERCARD_LUCKYDRAW_GET_RLY");
                if( ! (obj instanceof PositionInfo))break;
                PositionInfo dto23 = (PositionInfo) obj;
                if(null!=dto23.label.getText() && dto23.label.getText().length()>0){
                    ToastHelper.showToast(dto23.label.getText());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto23 );
                    pendingCallback = null;
                }
                break;
            case 36:
                WSWLog.i("MESSAGE_USERBATTLE_LOG_GET_RLY");
                if( ! (obj instanceof TradeInfo))break;
                TradeInfo dto24 = (TradeInfo) obj;
                if(null!=dto24.note.getText() && dto24.note.getText().length()>0){
                    ToastHelper.showToast(dto24.note.getText());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto24 );
                    pendingCallback = null;
                }
                break;
            case 38:
                WSWLog.i("MESSAGE_TOAST_CARDLOG_GET_RLY");
                if( ! (obj instanceof ItemList))break;
                ItemList dto25 = (ItemList) obj;
                if(null!=dto25.title.getText() && dto25.title.getText().length()>0){
                    ToastHelper.showToast(dto25.title.getText());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto25 );
                    pendingCallback = null;
                }
                break;
            case 40:
                WSWLog.i("MESSAGE_RANK_GET_RLY");
                if( ! (obj instanceof PlayerDetail))break;
                PlayerDetail dto26 = (PlayerDetail) obj;
                if(null!=dto26.label.getText() && dto26.label.getText().length()>0){
                    ToastHelper.showToast(dto26.label.getText());
                    break;
                }
                // A rankType of 1 is cached under the _L key. Every other value overwrites the _R
                // entry.
                if(dto26.kind==1)
                    WallCraft_Activity.sceneCache.put("MESSAGE_RANK_GET_REQ_KEYNAME_L", dto26);
                else
                    WallCraft_Activity.sceneCache.put("MESSAGE_RANK_GET_REQ_KEYNAME_R", dto26);

                if (null != pendingCallback){
                    pendingCallback.serverBack( dto26 );
                }
                break;
            case 42:
                WSWLog.i("MESSAGE_SHOP_GET_RLY");
                if( ! (obj instanceof MissionInfo))break;
                MissionInfo dto27 = (MissionInfo) obj;
                if(null!=dto27.detail.getText() && dto27.detail.getText().length()>0){
                    ToastHelper.showToast(dto27.detail.getText());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto27 );
                }
                break;
            case 44:
                WSWLog.i("MESSAGE_MYWALLCRAFT_CHECK_RLY");
                if( ! (obj instanceof TimeInfo))break;
                TimeInfo dto30 = (TimeInfo) obj;
                if(null!=dto30.label.getText() && dto30.label.getText().length()>0){
                    ToastHelper.showToast(dto30.label.getText());
                    break;
                }
                // Yuan bao and one story value are updated before the callback runs, so the
                // callback sees the new values.
                PlayerData.instance.setYuanBao(dto30.time);
                PlayerData.instance.setStoryValue(dto30.weekday, dto30.zone);

                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto30 );
                }
                break;

            case 46:
                WSWLog.i("MESSAGE_MYWALLCRAFT_DATA_RLY");
                if( ! (obj instanceof LargeState))break;
                LargeState dto31 = (LargeState) obj;
                if(null!=dto31.name.getText() && dto31.name.getText().length()>0){
                    ToastHelper.showToast(dto31.name.getText());
                    break;
                }

                WallCraft_Activity.sceneCache.put("MESSAGE_MYWALLCRAFT_DATA_REQ_KEYNAME", dto31);

                if (null != pendingCallback){
                    pendingCallback.serverBack( dto31 );
                }
                break;

            case 52:
                WSWLog.i("MESSAGE_ONLINE_PKFROM_RLY");
                if( ! (obj instanceof ScoreInfo))break;
                ScoreInfo dto32 = (ScoreInfo) obj;
                if(null!=dto32.note.getText() && dto32.note.getText().length()>0){
                    ToastHelper.showToast(dto32.note.getText());
                    break;
                }
                if (null != pendingCallback){
                    pendingCallback.serverBack( dto32 );
                }
                break;
            case 54:
                WSWLog.i("MESSAGE_ONLINE_PKTO_RLY");
                if( ! (obj instanceof PkToReply))break;
                PkToReply dto33 = (PkToReply) obj;
                if(null!=dto33.payload.getText() && dto33.payload.getText().length()>0){
                    ToastHelper.showToast(dto33.payload.getText());
                    break;
                }
                if (null != pendingCallback){
                    pendingCallback.serverBack( dto33 );
                }
                break;
            case 56:
                WSWLog.i("MESSAGE_ONLINE_PKHISTORY_RLY");
                if( ! (obj instanceof PkHistoryReply))break;
                PkHistoryReply dto34 = (PkHistoryReply) obj;
                // This reply uses footer as its error text field instead of hint.
                if(null!=dto34.footer.getText() && dto34.footer.getText().length()>0){
                    ToastHelper.showToast(dto34.footer.getText());
                    break;
                }
                if (null != pendingCallback){
                    pendingCallback.serverBack( dto34 );
                }
                break;
            case 58:
                WSWLog.i("MESSAGE_ONLINE_RESTART_FORMATION_RLY");
                if( ! (obj instanceof ByteIntText))break;
                ByteIntText dto35 = (ByteIntText) obj;
                if(null!=dto35.text.getText() && dto35.text.getText().length()>0){
                    ToastHelper.showToast(dto35.text.getText());
                    break;
                }
                if (null != pendingCallback){
                    pendingCallback.serverBack( dto35 );
                }
                break;
            case 60:
                WSWLog.i("MESSAGE_ONLINE_DETAIL_FORMATION_RLY");
                if( ! (obj instanceof Inventory2))break;
                Inventory2 dto36 = (Inventory2) obj;
                if(null!=dto36.label.getText() && dto36.label.getText().length()>0){
                    ToastHelper.showToast(dto36.label.getText());
                    break;
                }
                if (null != pendingCallback){
                    pendingCallback.serverBack( dto36 );
                }
                break;
            case 62:
                WSWLog.i("MESSAGE_INSTALL_RLY");
                if( ! (obj instanceof StateEntry))break;
                StateEntry installInfo = (StateEntry) obj;
                if(null!=installInfo.detail.getText() && installInfo.detail.getText().length()>0){
                    ToastHelper.showToast(installInfo.detail.getText());
                    break;
                }
                // Clearing the install source after a hint-free reply means later install requests
                // carry an empty source.
                LocalSettings.setInstallSource("");
                WSWLog.i( " save InstallDB ok. " );
                if (null != pendingCallback){
                    pendingCallback.serverBack( installInfo );
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onConnected2() {
        // Binding is sent only after a version check reply with level 1 has set initialized.
        // Before that, a connect sends nothing and leaves ping off.
        if (GameData.initialized) {
            WallCraft_Activity.pingEnabled = true;
            WSWLog.i("onConnected() send MESSAGE_BIND_GET_REQ BIND UserID");
            MessageDispatcher.send((short) 5);
        }
    }

    @Override
    public void onClosed2() {
        System.out.println("Client is now closed...");
        System.err.println("error! cannot send message now, client is not ready or disconnected?! Reconnect now!");
        WSWLog.i( " onClosed() doReconnect()" );
        // Ping stays off from here until onConnected turns it back on.
        WallCraft_Activity.pingEnabled = false;
        ConnectionManager.getInstance().reconnect();
    }

    @Override
    public void onError(Throwable e) {
        if (null != e) {
            Log.e("net", "got error: " + e);
            e.printStackTrace();

            // Only ConnectException sends the player back to the login scene with a dialog. Other
            // errors are only logged, and a null error is ignored. The scene change runs on the
            // calling thread, and only the dialog is posted to the UI thread.
            if (e instanceof ConnectException) {
                WSWAndEngineActivity.getSceneManager().getCurrentScene().transitScene( LoginScene.class );
                WSWAndEngineActivity.getInstance().runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                GameDialogs.showHintDialog("服务器暂停服务，请联系客服！");
                            }
                        }
                );
            }
        }
    }

    /**
     * MD5 of the installed APK file, sent with the version check.
     */
    public static String getApkFileHash() {
        String x = AppUtil.getApkFilePath();
        String y = DigestUtil.md5File(x);
        return y;
    }

    /**
     * Digest of the signing certificate's signature bytes, sent with the version check.
     */
    public static String getSignatureHash() {
        byte[] x = AppUtil.getCertificate().getSignature();
        String y = DigestUtil.md5Bytes(x);
        return y;
    }

    public static String getDeviceToken() {
        return DeviceToken.getDeviceToken();
    }

    /**
     * The result is narrowed to short by the version check request.
     */
    public static int getVersionCode() {
        return VersionHelper.getVersionCode();
    }
}
