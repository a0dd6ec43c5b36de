package com.zenvetix.net;

import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import app.wire.Codec;

import com.zenvetix.net.model.Range;
import com.zenvetix.net.model.ServerInfo;
import com.zenvetix.protocol.message.body.BattleLogReply;
import com.zenvetix.protocol.message.body.BattleLogRequest;
import com.zenvetix.protocol.message.body.BattlefieldReply;
import com.zenvetix.protocol.message.body.BattlefieldRequest;
import com.zenvetix.protocol.message.body.BindReply;
import com.zenvetix.protocol.message.body.BindRequest;
import com.zenvetix.protocol.message.body.CardLogReply;
import com.zenvetix.protocol.message.body.CardLogRequest;
import com.zenvetix.protocol.message.body.DetailFormationReply;
import com.zenvetix.protocol.message.body.DetailFormationRequest;
import com.zenvetix.protocol.message.body.InitUserReply;
import com.zenvetix.protocol.message.body.InitUserRequest;
import com.zenvetix.protocol.message.body.InstallReply;
import com.zenvetix.protocol.message.body.InstallRequest;
import com.zenvetix.protocol.message.body.LuckyDrawReply;
import com.zenvetix.protocol.message.body.LuckyDrawRequest;
import com.zenvetix.protocol.message.body.MyFormationReply;
import com.zenvetix.protocol.message.body.MyFormationRequest;
import com.zenvetix.protocol.message.body.PingReply;
import com.zenvetix.protocol.message.body.PkDataResultReply;
import com.zenvetix.protocol.message.body.PkDataResultRequest;
import com.zenvetix.protocol.message.body.PkDataSaveReply;
import com.zenvetix.protocol.message.body.PkDataSaveRequest;
import com.zenvetix.protocol.message.body.PkFromReply;
import com.zenvetix.net.message.PkFromRequest;
import com.zenvetix.net.message.PkHistoryReply;
import com.zenvetix.net.message.PkHistoryRequest;
import com.zenvetix.net.message.PkToReply;
import com.zenvetix.net.message.PkToRequest;
import com.zenvetix.protocol.message.body.RankReply;
import com.zenvetix.protocol.message.body.RankRequest;
import com.zenvetix.protocol.message.body.RestartFormationReply;
import com.zenvetix.protocol.message.body.RestartFormationRequest;
import com.zenvetix.protocol.message.body.RewardBattleReply;
import com.zenvetix.protocol.message.body.RewardBattleRequest;
import com.zenvetix.protocol.message.body.SaveFormationReply;
import com.zenvetix.protocol.message.body.SaveFormationRequest;
import com.zenvetix.protocol.message.body.SaveScoreReply;
import com.zenvetix.protocol.message.body.SaveScoreRequest;
import com.zenvetix.protocol.message.body.ShopReply;
import com.zenvetix.protocol.message.body.ShopRequest;
import com.zenvetix.protocol.message.body.UserConfigFormationReply;
import com.zenvetix.protocol.message.body.UserConfigFormationRequest;
import com.zenvetix.protocol.message.body.UserModeConfigReply;
import com.zenvetix.protocol.message.body.UserModeConfigRequest;
import com.zenvetix.protocol.message.body.VersionCheckReply;
import com.zenvetix.protocol.message.body.VersionCheckRequest;
import com.zenvetix.protocol.message.body.WallCraftCheckReply;
import com.zenvetix.protocol.message.body.WallCraftCheckRequest;
import com.zenvetix.protocol.message.body.WallCraftDataReply;
import com.zenvetix.protocol.message.body.WallCraftDataRequest;
import com.zenvetix.protocol.message.body.YuanbaoChangeReply;
import com.zenvetix.protocol.message.body.YuanbaoChangeRequest;
import com.zenvetix.protocol.message.packet.Packet;
import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.util.AppUtil;
import com.zenvetix.andengine.util.DeviceToken;
import com.zenvetix.andengine.util.VersionHelper;
import com.zenvetix.andengine.util.WSWLog;
import com.zenvetix.en.gm.sanguo.dc2online.battle.GameData;
import com.zenvetix.en.gm.sanguo.dc2online.battle.LocalSettings;
import com.zenvetix.en.gm.sanguo.dc2online.battle.PlayerData;
import com.zenvetix.en.gm.sanguo.dc2online.scene.LoginScene;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ServerCallback;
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
    static ServerCallback pendingCallback = null;

    public static void send(short msgId) {
        send(msgId, null);
    }

    public static void send(short msgId, ServerCallback callback) {
        send(msgId, callback, null);
    }

    public static void send(short msgId, ServerCallback callback, Object params) {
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
        Packet msg = new Packet( msgId );
        // Request ids are odd, and each reply handled in onMessage uses the request id plus one,
        // e.g. 1 -> 2 and 39 -> 40. An id with no case here sends nothing.
        switch (msgId) {
            case 1:
                VersionCheckRequest versionObj1 = new VersionCheckRequest();
                // The int version code is narrowed to short, so codes above 32767 wrap. For
                // example, 40000 is sent as 40000 - 65536 = -25536.
                versionObj1.versionCode = (short) getVersionCode();
                versionObj1.deviceToken.setValue(getDeviceToken());
                versionObj1.model.setValue(Build.MODEL);
                versionObj1.osVersion.setValue(Build.VERSION.RELEASE);
                // Both hashes are recomputed on every version check. The APK hash digests the
                // whole APK file.
                versionObj1.apkHash.setValue(getApkFileHash());
                versionObj1.signatureHash.setValue(getSignatureHash());
                msg.setBody(versionObj1);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_VERSION_CHECK_REQ" );
                break;
            case 5:
                BindRequest bindObj = new BindRequest();
                bindObj.deviceToken.setValue(getDeviceToken());
                msg.setBody(bindObj);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_BIND_GET_REQ" );
                break;
            case 3:
                BattlefieldRequest actionObj2 = new BattlefieldRequest();
                msg.setBody(actionObj2);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_BATTLEFIELD_GET_REQ" );
                break;
            case 7:
                InitUserRequest initUserObj = new InitUserRequest();
                initUserObj.gold = LocalSettings.getLocal();
                // The name is URL-encoded for the request. The version check reply's username is
                // URL-decoded before use.
                initUserObj.userName.setValue( GameDialogs.urlEncode(GameState.playerName) );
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
                SaveScoreRequest saveScoreObj = new SaveScoreRequest();
                saveScoreObj.max = wr.getMax();
                saveScoreObj.min = wr.getMin();
                // Gold is attached only while the upload flag is set. Otherwise the request keeps
                // its default gold value. The flag is reset when reply 10 arrives.
                if( LocalSettings.getUploadFlag() ){
                    saveScoreObj.gold = LocalSettings.getLocal();
                }
                msg.setBody(saveScoreObj);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_SAVESCORE_GET_REQ" );
                break;
            case 11:
                if(null==params || !(params instanceof YuanbaoChangeRequest))break;
                msg.setBody((YuanbaoChangeRequest)params);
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
                if(null==params || !(params instanceof UserModeConfigRequest))break;
                msg.setBody((UserModeConfigRequest)params);
                ConnectionManager.getInstance().send(msg);
                break;
            case 17:
                if(null==params || !(params instanceof SaveFormationRequest))break;
                msg.setBody((SaveFormationRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINEUSERSAVEFORMATION_GET_REQ" );
                break;
            case 19:
                if(null==params || !(params instanceof UserConfigFormationRequest))break;
                msg.setBody((UserConfigFormationRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_USERCONFIGFORMATION_GET_REQ" );
                break;
            case 21:
                if(null==params || !(params instanceof PkDataSaveRequest))break;
                msg.setBody((PkDataSaveRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_PKDATASAVE_GET_REQ" );
                break;
            case 23:
                if(null==params || !(params instanceof PkDataResultRequest))break;
                msg.setBody((PkDataResultRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_PKDATARESULT_GET_REQ" );
                break;
            case 25:
                if(null==params || !(params instanceof MyFormationRequest))break;
                msg.setBody((MyFormationRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_MYFORMATION_GET_REQ" );
                break;
            case 27:
                // Id 27 sends the same body type as id 19. Its reply, 28, is read as
                // UserConfigFormationReply.
                if(null==params || !(params instanceof UserConfigFormationRequest))break;
                msg.setBody((UserConfigFormationRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_PKMYFORMATION_GET_REQ" );
                break;
            case 31:
                if(null==params || !(params instanceof RewardBattleRequest))break;
                msg.setBody((RewardBattleRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_REWARD_BATTLE_GET_REQ" );
                break;
            case 33:
                if(null==params || !(params instanceof LuckyDrawRequest))break;
                msg.setBody((LuckyDrawRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_USERCARD_LUCKYDRAW_GET_REQ" );
                break;
            case 35:
                if(null==params || !(params instanceof BattleLogRequest))break;
                msg.setBody((BattleLogRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_USERBATTLE_LOG_GET_REQ" );
                break;
            case 37:
                if(null==params || !(params instanceof CardLogRequest))break;
                msg.setBody((CardLogRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_TOAST_CARDLOG_GET_REQ" );
                break;
            case 39:
                if(null==params || !(params instanceof RankRequest))break;
                msg.setBody((RankRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_RANK_GET_REQ" );
                break;
            case 41:
                if(null==params || !(params instanceof ShopRequest))break;
                msg.setBody((ShopRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_SHOP_GET_REQ" );
                break;
            case 43:
                if(null==params || !(params instanceof WallCraftCheckRequest))break;
                msg.setBody((WallCraftCheckRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_MYWALLCRAFT_CHECK_REQ" );
                break;
            case 45:
                if(null==params || !(params instanceof WallCraftDataRequest))break;
                msg.setBody((WallCraftDataRequest)params);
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
                if(null==params || !(params instanceof RestartFormationRequest))break;
                msg.setBody((RestartFormationRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_RESTART_FORMATION_REQ" );
                break;
            case 59:
                if(null==params || !(params instanceof DetailFormationRequest))break;
                msg.setBody((DetailFormationRequest)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_ONLINE_DETAIL_FORMATION_REQ" );
                break;
            case 61:
                // 发安装信息
                InstallRequest installInfo = new InstallRequest();
                installInfo.deviceToken.setValue(getDeviceToken());
                // Reads the stored install source, which reply 62 clears once the server accepts
                // it.
                installInfo.installSource.setValue(LocalSettings.getInstallSource());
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
    public void onMessage(Packet msg) {

        if (null == msg) {
            return;
        }
        Log.d("net", "receiving msgID:" + msg.type);

        short type = msg.type;
        Codec obj = msg.body;

        switch (type) {
            case 2:
                WSWLog.i("MESSAGE_VERSION_CHECK_RLY");
                if (!(obj instanceof VersionCheckReply)) {
                    break;
                }
                VersionCheckReply versionObj1 = (VersionCheckReply) obj;
                String hintText = versionObj1.friend.getValue();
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
                String username = versionObj1.task.getValue();
                // A missing or empty name clears the stored username and leaves hint null, which
                // suppresses the welcome toast below.
                if (null == username || "".equals(versionObj1.task.getValue())) {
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
                    PlayerData.instance.initItems(versionObj1.buff.getValue());
                }
                // 初始化剧情
                if (versionObj1.mail != null) {
                    PlayerData.instance.initStoryValues(versionObj1.mail.getValue());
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
                if (!(obj instanceof BindReply)) {
                    break;
                }
                BindReply bindObj = (BindReply) obj;
                hintText = bindObj.hint.getValue();
                if (null != hintText && hintText.length() > 0) {
                    ToastHelper.showToast(hintText);
                    break;
                }
                boolean initUserFlag = bindObj.result == 1;
                WSWLog.i("Bind socketID and userID：" + initUserFlag);
                break;
            case 4:
                WSWLog.i("MESSAGE_BATTLEFIELD_GET_RLY");
                if (!(obj instanceof BattlefieldReply)) {
                    break;
                }
                BattlefieldReply dto = (BattlefieldReply) obj;
                hintText = dto.hint.getValue();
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
                if ( !(obj instanceof SaveScoreReply)) {
                        break;
                }
                SaveScoreReply dto12 = (SaveScoreReply) obj;
                hintText = dto12.hint.getValue();
                if (null != hintText && hintText.length() > 0) {
                    ToastHelper.showToast(hintText);
                    break;
                }
                boolean saveRecordFlag = dto12.result == 1;
                WSWLog.i("save wave scroe：" + saveRecordFlag);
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
                            else{
                                if( LocalSettings.getUploadFlag() ){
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
                if (!(obj instanceof InitUserReply)) {
                    break;
                }
                InitUserReply dto11 = (InitUserReply) obj;
                hintText = dto11.hint.getValue();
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
                    if (null != pendingCallback) {
                        pendingCallback.serverBack(null);
                        pendingCallback = null;
                    }
                }
                break;
            case 14:
                WSWLog.i("MESSAGE_PING_GET_RLY");
                if ( !(obj instanceof PingReply)) {
                    break;
                }
                PingReply dto13 = (PingReply) obj;
                hintText = dto13.hint.getValue();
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
                    PlayerData.instance.updateOnline( dto13.exp, dto13.online, dto13.status == 1 );
                }
                String toastString = dto13.toast.getValue();
                if( null!= toastString && !"".equals( toastString ) ){
                    if( !(pendingCallback instanceof WallCraftService.ServiceScheduler)){
                        ToastHelper.showToast( toastString, 3);
                    }
                    WSWLog.i("ping state  online:" + dto13.online + " toastString:" + toastString );
                }
                else{
                    WSWLog.i("ping state online:" + dto13.online );
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack(dto13);
                    pendingCallback = null;
                }
                break;
            case 12:
                WSWLog.i("MESSAGE_YBCHANGE_GET_RLY");
                if ( !(obj instanceof YuanbaoChangeReply)) {
                    break;
                }
                YuanbaoChangeReply dto14 = (YuanbaoChangeReply) obj;
                hintText = dto14.hint.getValue();
                if (null != hintText && hintText.length() > 0) {
                    ToastHelper.showToast(hintText);
                    break;
                }
                boolean changeYBFlag = dto14.result == 1;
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
                if( ! (obj instanceof UserModeConfigReply))break;
                UserModeConfigReply dto15 = (UserModeConfigReply) obj;
                if(null!=dto15.hint.getValue() && dto15.hint.getValue().length()>0){
                    ToastHelper.showToast(dto15.hint.getValue());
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
                if( ! (obj instanceof SaveFormationReply))break;
                SaveFormationReply dto16 = (SaveFormationReply) obj;
                if(null!=dto16.hint.getValue() && dto16.hint.getValue().length()>0){
                    ToastHelper.showToast(dto16.hint.getValue());
                    break;
                }
                PlayerData.instance.setYuanBao(dto16.yuanBao);
                // This callback is called but not cleared. It stays in the slot and can receive
                // later replies of other types until a send replaces it. The same holds for
                // replies 20, 26, 40, 42, 44, 46, 52, 54, 56, 58, 60 and 62.
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto16 );
                }
                break;
            case 20:
                WSWLog.i("MESSAGE_ONLINE_USERCONFIGFORMATION_GET_RLY");
                if( ! (obj instanceof UserConfigFormationReply))break;
                UserConfigFormationReply dto17 = (UserConfigFormationReply) obj;
                if(null!=dto17.hint.getValue() && dto17.hint.getValue().length()>0){
                    ToastHelper.showToast(dto17.hint.getValue());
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
                if( ! (obj instanceof PkDataSaveReply))break;
                PkDataSaveReply dto18 = (PkDataSaveReply) obj;
                if(null!=dto18.hint.getValue() && dto18.hint.getValue().length()>0){
                    ToastHelper.showToast(dto18.hint.getValue());
                    break;
                }
                PlayerData.instance.setYuanBao(dto18.yuanBao);
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto18 );
                    pendingCallback = null;
                }
                break;
            case 24:
                WSWLog.i("MESSAGE_ONLINE_PKDATARESULT_GET_RLY");
                if( ! (obj instanceof PkDataResultReply))break;
                PkDataResultReply dto19 = (PkDataResultReply) obj;
                if(null!=dto19.hint.getValue() && dto19.hint.getValue().length()>0){
                    ToastHelper.showToast(dto19.hint.getValue());
                    break;
                }
                PlayerData.instance.setYuanBao(dto19.yuanBao);
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto19 );
                    pendingCallback = null;
                }
                break;
            case 26:
                WSWLog.i("MESSAGE_ONLINE_MYFORMATION_GET_RLY");
                if( ! (obj instanceof MyFormationReply))break;
                MyFormationReply dto20 = (MyFormationReply) obj;
                if(null!=dto20.hint.getValue() && dto20.hint.getValue().length()>0){
                    ToastHelper.showToast(dto20.hint.getValue());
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
                if( ! (obj instanceof UserConfigFormationReply))break;
                dto17 = (UserConfigFormationReply) obj;
                if(null!=dto17.hint.getValue() && dto17.hint.getValue().length()>0){
                    ToastHelper.showToast(dto17.hint.getValue());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto17 );
                    pendingCallback = null;
                }
                break;
            case 32:
                WSWLog.i("MESSAGE_ONLINE_REWARD_BATTLE_GET_RLY");
                if( ! (obj instanceof RewardBattleReply))break;
                RewardBattleReply dto21 = (RewardBattleReply) obj;
                if(null!=dto21.hint.getValue() && dto21.hint.getValue().length()>0){
                    ToastHelper.showToast(dto21.hint.getValue());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto21 );
                    pendingCallback = null;
                }
                break;
            case 34:
                WSWLog.i("MESSAGE_USERCARD_LUCKYDRAW_GET_RLY");
                if( ! (obj instanceof LuckyDrawReply))break;
                LuckyDrawReply dto23 = (LuckyDrawReply) obj;
                if(null!=dto23.hint.getValue() && dto23.hint.getValue().length()>0){
                    ToastHelper.showToast(dto23.hint.getValue());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto23 );
                    pendingCallback = null;
                }
                break;
            case 36:
                WSWLog.i("MESSAGE_USERBATTLE_LOG_GET_RLY");
                if( ! (obj instanceof BattleLogReply))break;
                BattleLogReply dto24 = (BattleLogReply) obj;
                if(null!=dto24.hint.getValue() && dto24.hint.getValue().length()>0){
                    ToastHelper.showToast(dto24.hint.getValue());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto24 );
                    pendingCallback = null;
                }
                break;
            case 38:
                WSWLog.i("MESSAGE_TOAST_CARDLOG_GET_RLY");
                if( ! (obj instanceof CardLogReply))break;
                CardLogReply dto25 = (CardLogReply) obj;
                if(null!=dto25.hint.getValue() && dto25.hint.getValue().length()>0){
                    ToastHelper.showToast(dto25.hint.getValue());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto25 );
                    pendingCallback = null;
                }
                break;
            case 40:
                WSWLog.i("MESSAGE_RANK_GET_RLY");
                if( ! (obj instanceof RankReply))break;
                RankReply dto26 = (RankReply) obj;
                if(null!=dto26.hint.getValue() && dto26.hint.getValue().length()>0){
                    ToastHelper.showToast(dto26.hint.getValue());
                    break;
                }
                // A rankType of 1 is cached under the _L key. Every other value overwrites the _R
                // entry.
                if(dto26.rankType==1)
                    WallCraft_Activity.sceneCache.put("MESSAGE_RANK_GET_REQ_KEYNAME_L", dto26);
                else
                    WallCraft_Activity.sceneCache.put("MESSAGE_RANK_GET_REQ_KEYNAME_R", dto26);

                if (null != pendingCallback){
                    pendingCallback.serverBack( dto26 );
                }
                break;
            case 42:
                WSWLog.i("MESSAGE_SHOP_GET_RLY");
                if( ! (obj instanceof ShopReply))break;
                ShopReply dto27 = (ShopReply) obj;
                if(null!=dto27.hint.getValue() && dto27.hint.getValue().length()>0){
                    ToastHelper.showToast(dto27.hint.getValue());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto27 );
                }
                break;
            case 44:
                WSWLog.i("MESSAGE_MYWALLCRAFT_CHECK_RLY");
                if( ! (obj instanceof WallCraftCheckReply))break;
                WallCraftCheckReply dto30 = (WallCraftCheckReply) obj;
                if(null!=dto30.hint.getValue() && dto30.hint.getValue().length()>0){
                    ToastHelper.showToast(dto30.hint.getValue());
                    break;
                }
                // Yuan bao and one story value are updated before the callback runs, so the
                // callback sees the new values.
                PlayerData.instance.setYuanBao(dto30.yuanBao);
                PlayerData.instance.setStoryValue(dto30.storyKey, dto30.storyValue);

                if (null != pendingCallback) {
                    pendingCallback.serverBack( dto30 );
                }
                break;

            case 46:
                WSWLog.i("MESSAGE_MYWALLCRAFT_DATA_RLY");
                if( ! (obj instanceof WallCraftDataReply))break;
                WallCraftDataReply dto31 = (WallCraftDataReply) obj;
                if(null!=dto31.hint.getValue() && dto31.hint.getValue().length()>0){
                    ToastHelper.showToast(dto31.hint.getValue());
                    break;
                }

                WallCraft_Activity.sceneCache.put("MESSAGE_MYWALLCRAFT_DATA_REQ_KEYNAME", dto31);

                if (null != pendingCallback){
                    pendingCallback.serverBack( dto31 );
                }
                break;

            case 52:
                WSWLog.i("MESSAGE_ONLINE_PKFROM_RLY");
                if( ! (obj instanceof PkFromReply))break;
                PkFromReply dto32 = (PkFromReply) obj;
                if(null!=dto32.hint.getValue() && dto32.hint.getValue().length()>0){
                    ToastHelper.showToast(dto32.hint.getValue());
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
                if(null!=dto33.hint.getValue() && dto33.hint.getValue().length()>0){
                    ToastHelper.showToast(dto33.hint.getValue());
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
                if(null!=dto34.footer.getValue() && dto34.footer.getValue().length()>0){
                    ToastHelper.showToast(dto34.footer.getValue());
                    break;
                }
                if (null != pendingCallback){
                    pendingCallback.serverBack( dto34 );
                }
                break;
            case 58:
                WSWLog.i("MESSAGE_ONLINE_RESTART_FORMATION_RLY");
                if( ! (obj instanceof RestartFormationReply))break;
                RestartFormationReply dto35 = (RestartFormationReply) obj;
                if(null!=dto35.hint.getValue() && dto35.hint.getValue().length()>0){
                    ToastHelper.showToast(dto35.hint.getValue());
                    break;
                }
                if (null != pendingCallback){
                    pendingCallback.serverBack( dto35 );
                }
                break;
            case 60:
                WSWLog.i("MESSAGE_ONLINE_DETAIL_FORMATION_RLY");
                if( ! (obj instanceof DetailFormationReply))break;
                DetailFormationReply dto36 = (DetailFormationReply) obj;
                if(null!=dto36.hint.getValue() && dto36.hint.getValue().length()>0){
                    ToastHelper.showToast(dto36.hint.getValue());
                    break;
                }
                if (null != pendingCallback){
                    pendingCallback.serverBack( dto36 );
                }
                break;
            case 62:
                WSWLog.i("MESSAGE_INSTALL_RLY");
                if( ! (obj instanceof InstallReply))break;
                InstallReply installInfo = (InstallReply) obj;
                if(null!=installInfo.hint.getValue() && installInfo.hint.getValue().length()>0){
                    ToastHelper.showToast(installInfo.hint.getValue());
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
    public void onConnected() {
        // Binding is sent only after a version check reply with level 1 has set initialized.
        // Before that, a connect sends nothing and leaves ping off.
        if (GameData.initialized) {
            WallCraft_Activity.pingEnabled = true;
            WSWLog.i("onConnected() send MESSAGE_BIND_GET_REQ BIND UserID");
            MessageDispatcher.send((short) 5);
        }
    }

    @Override
    public void onClosed() {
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
        String y = DigestUtil.getDigest(x);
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
