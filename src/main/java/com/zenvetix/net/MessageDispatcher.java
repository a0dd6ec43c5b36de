/*
 * Turns short message ids into outgoing requests and routes incoming replies for the game's server
 * connection. The static send method builds a GenericMessage for an odd request id and fills its
 * body from device data, LocalSettings or the caller's params. It hands the message to the
 * ConnectionManager singleton and stores the caller's listener in the one static pendingCallback.
 * onMessage switches on the reply id, which in every pair shown is the request id plus one (1 and
 * 2, 13 and 14). It updates PlayerData, LocalSettings, GameData or the activity's scene cache and
 * then passes the body to pendingCallback. Because only one listener is held, a second send before
 * the first reply arrives replaces the first listener.
 */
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
     * The one listener for the latest send, shared by all instances because it is static. Every
     * send overwrites it, with null when no listener is given. Some reply cases clear it after
     * calling it. Others leave it set (18, 20, 26, 40, 42, 44, 46, 52 to 62), so a later reply of
     * those kinds calls the same listener again until the next send replaces it.
     */
    static ServerResponseListener pendingCallback = null;

    /**
     * Sends with no listener and no params. Because the three-argument send always assigns
     * pendingCallback, this call also drops any listener still waiting for an earlier reply. For
     * example, send((short) 13) sends a bodiless ping and clears the waiting listener.
     */
    public static void send(short msgId) {
        send(msgId, null);
    }

    /**
     * With params null, only ids that build their own body (1, 3, 5, 7, 13 and 61) send anything.
     * Every other id fails its params check and breaks without sending.
     */
    public static void send(short msgId, ServerResponseListener callback) {
        send(msgId, callback, null);
    }

    public static void send(short msgId, ServerResponseListener callback, Object params) {
        // The listener is assigned before the switch. It is replaced even when the id is unknown
        // or params fail the type check and nothing goes out.
        pendingCallback = callback;

        Log.d("net", "sending msgID:" + msgId);
        // Requests whose listener is a WallCraftService.ServiceScheduler skip the ping timer
        // reset. Every other send, including one with a null listener (instanceof is false for
        // null), resets it. The cast requires the current activity to be a WallCraft_Activity; any
        // other activity type makes the cast throw ClassCastException.
        if (!(callback instanceof WallCraftService.ServiceScheduler)) {
            WallCraft_Activity currentActivity = (WallCraft_Activity)WSWAndEngineActivity.getInstance();
            currentActivity.resetPingTimer();
        }
        // The id is fixed when the message is built. Each case then attaches its body, except ping
        // (13), which sends none.
        GenericMessage msg = new GenericMessage( msgId );
        switch (msgId) {
            case 1:
                // The version code is narrowed to short, so a code above 32767 wraps to a negative
                // value on the wire. The five text fields carry, in order, the device token, the
                // device model, the OS release, an MD5 of the installed APK file and an MD5 of the
                // signing certificate's signature.
                ComplexState versionObj1 = new ComplexState();
                versionObj1.state = (short) getVersionCode();
                versionObj1.idle.setText(getDeviceToken());
                versionObj1.moving.setText(Build.MODEL);
                versionObj1.attacking.setText(Build.VERSION.RELEASE);
                versionObj1.dead.setText(getApkFileHash());
                versionObj1.extra.setText(getSignatureHash());
                msg.setBody(versionObj1);
                // The listener stored above receives the PlayerInfo from reply 2, and only when
                // that reply carries no error text.
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_VERSION_CHECK_REQ" );
                break;
            case 5:
                // Bind carries only the device token. onConnected2 also sends it after a connect,
                // with no listener.
                SingleField bindObj = new SingleField();
                bindObj.value.setText(getDeviceToken());
                msg.setBody(bindObj);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_BIND_GET_REQ" );
                break;
            case 3:
                // The body is an empty packet. Reply 4 carries the RoleData whose role map
                // replaces GameData.cache.
                RoleDataEmptyPacket actionObj2 = new RoleDataEmptyPacket();
                msg.setBody(actionObj2);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_BATTLEFIELD_GET_REQ" );
                break;
            case 7:
                RankEntry initUserObj = new RankEntry();
                // The score comes from LocalSettings.getLocal, the same value reply 2 sets from
                // the server's gold. The name is URL-encoded here, and reply 2 URL-decodes the
                // name it returns.
                initUserObj.score = LocalSettings.getLocal();
                initUserObj.name.setText( GameDialogs.urlEncode(GameState.playerName) );
                msg.setBody( initUserObj );
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_INITUSER_GET_REQ" );
                break;
            case 9:
                WSWLog.i( "send ... MESSAGE_SAVESCORE_GET_REQ" );
                // Needs a Range in params. With null or any other type nothing is sent, but the
                // log line above has already been written and pendingCallback has already been
                // replaced.
                if (null == params || !(params instanceof Range)) {
                    break;
                }
                Range wr = (Range) params;
                // x takes the range's max and y its min, so a Range with min 3 and max 10 gives
                // x=10 and y=3.
                Coordinate saveScoreObj = new Coordinate();
                saveScoreObj.x = wr.getMax();
                saveScoreObj.y = wr.getMin();
                // z is filled only while the upload flag is set; otherwise it keeps whatever value
                // the new Coordinate holds. Reply 10 resets the flag, so the stored local value
                // rides along once per flagged save.
                if( LocalSettings.getUploadFlag() ){
                    saveScoreObj.z = LocalSettings.getLocal();
                }
                msg.setBody(saveScoreObj);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_SAVESCORE_GET_REQ" );
                break;
            case 11:
                // From here to id 59, the caller builds the body itself. The instanceof check only
                // controls whether it is sent; a body of the wrong type is dropped without notice.
                if(null==params || !(params instanceof BattleInfo))break;
                msg.setBody((BattleInfo)params);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_YBCHANGE_GET_REQ" );
                break;
            case 13:
                // Ping has no body. Reply 14 returns the online counters and an optional server
                // toast.
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_PING_GET_REQ" );
                break;
            case 15:
                WSWLog.i( "send ... MESSAGE_ONLINEUSERMODECONFIG_GET_REQ" );
                // For id 15 the log line comes before the type check, so it appears even when
                // nothing is sent.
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
                // Even the empty packet bodies (ids 33, 35, 37, 43 and 45) must be passed in as
                // params, or nothing is sent.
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
                installInfo.second.setText(LocalSettings.getInstallSource());
                msg.setBody(installInfo);
                ConnectionManager.getInstance().send(msg);
                WSWLog.i( "send ... MESSAGE_INSTALL_REQ" );
                break;
            // Ids with no case, including even reply ids, send nothing. The listener set above
            // stays in place.
            default:
                break;
        }
    }

    /**
     * Each case follows the same order. A body that is not the expected class, including a null
     * body, ends the case silently. A non-empty text field in the reply is shown as a toast and
     * ends the case before any state changes or listener call, so the listener stays set. Only
     * after both checks does the reply change game state and reach pendingCallback.
     */
    @Override
    public void onMessage(GenericMessage msg) {

        if (null == msg) {
            return;
        }
        Log.d("net", "receiving msgID:" + msg.type);

        // The body arrives as a Codec and each case casts it to the class it expects. Cases 20 and
        // 28 both expect CompositeRecord.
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
                // On this error path GameData.initialized keeps its earlier value, so
                // onConnected2's decision to rebind also stays as it was.
                if (null != hintText && hintText.length() > 0) {
                    ToastHelper.showToast(hintText);
                    break;
                }
                // A level of 1 marks the version as accepted. The value is stored in
                // GameData.initialized, which onConnected2 checks before sending bind. Any other
                // level stores false, but the rest of this case still runs.
                boolean flag = (versionObj1.level == 1);
                WSWLog.i("版本验证：" + flag);
                GameData.initialized = flag;

                String hint = null;
                String username = versionObj1.task.getText();
                // A null or empty task clears the stored username and leaves hint null. Otherwise
                // the name is URL-decoded (for example "a%20b" becomes "a b"), stored, and used to
                // build the welcome hint.
                if (null == username || "".equals(versionObj1.task.getText())) {
                    LocalSettings.setUsername( "" );
                }
                else{
                    username = GameDialogs.urlDecode( username );
                    LocalSettings.setUsername( username );
                    hint = "Welcome " + username + "  !";
                }
                // Reply 14 calls the same updateOnline with its own fields (first, second and
                // flagB == 1), so both replies refresh the same online counters.
                PlayerData.instance.updateOnline(versionObj1.exp, versionObj1.lastLogin, versionObj1.status == 1);
                PlayerData.instance.setOnlineTotal(versionObj1.diamond);
                PlayerData.instance.setFlags(versionObj1.vip, versionObj1.status);
                // The null checks guard the field objects themselves. An empty text inside them is
                // still passed on to PlayerData.
                if (versionObj1.buff != null) {
                    PlayerData.instance.initItems(versionObj1.buff.getText());
                }
                // 初始化剧情
                if (versionObj1.mail != null) {
                    PlayerData.instance.initStoryValues(versionObj1.mail.getText());
                }
                // Gold becomes the local value that sends 7 and 9 later upload as the score.
                LocalSettings.setLocal(versionObj1.gold);
                // The welcome toast needs both an accepted version and a non-empty username. It is
                // posted to the UI thread because Android requires Toasts to be created there;
                // welcomeText is a final copy so the Runnable can capture it.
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
                // Stored under the message-name key so the reply stays available after this call
                // returns.
                WallCraft_Activity.sceneCache.put("MESSAGE_VERSION_CHECK_RLY", versionObj1);
                // The listener is called before the field is cleared. If it sends another request
                // from inside serverBack, the next line wipes that request's new listener. Case 8
                // avoids this by clearing first.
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
                // Bind only logs its result. It neither changes state nor touches pendingCallback,
                // which onConnected2 has already cleared by sending with none.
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
                // A null or empty role map leaves GameData.cache and lastSyncTime unchanged and
                // does not call the listener, which stays set.
                HashMap<Integer, ServerInfo> cache = dto.toRoleMap();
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
                CountEntry countEntry = (CountEntry) obj;
                hintText = countEntry.label.getText();
                if (null != hintText && hintText.length() > 0) {
                    ToastHelper.showToast(hintText);
                    break;
                }
                // A kind of 1 means the score was saved.
                boolean saveRecordFlag = countEntry.kind == 1;
                WSWLog.i("save wave scroe：" + saveRecordFlag);
                // The upload flag is read into a final local before the reset below. The posted
                // toast therefore picks its text from the flag's value when the reply arrived,
                // even though the flag is already cleared by the time the Runnable runs.
                final boolean uploadFlag = LocalSettings.getUploadFlag();
                WSWAndEngineActivity.getInstance().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // A null, empty or "user_one" username gets the log-in toast whatever
                            // saveRecordFlag says. A known user sees a toast only when the save
                            // succeeded, and its text depends on uploadFlag.
                            boolean done = true;
                            String currentUser = LocalSettings.getUsername();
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
                // The flag is reset on every reply 10 that passes the checks, whether or not the
                // server saved the record.
                if( LocalSettings.getUploadFlag() == true ){
                    LocalSettings.resetUploadFlag();
                }
                // The listener is called and cleared only on success. A failed save leaves it set.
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
                ResultEntry resultEntry = (ResultEntry) obj;
                hintText = resultEntry.message.getText();
                if (null != hintText && hintText.length() > 0) {
                    ToastHelper.showToast(hintText);
                    break;
                }
                // A result of 1 means the server initialized the user. A toast on the UI thread
                // shows success or failure either way.
                boolean resetUserFlag = resultEntry.result == 1;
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
                // On failure the name-entry dialog gets the still-set listener, so it can send
                // again with the same listener. On success the name stored is
                // GameState.playerName, the same value send 7 encoded.
                if (!resetUserFlag ) {
                    GameDialogs.showNameEntryDialog(pendingCallback);
                } else {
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
                TwoByteRecord twoByteRecord = (TwoByteRecord) obj;
                hintText = twoByteRecord.label2.getText();
                if (null != hintText && hintText.length() > 0) {
                    // When the waiting listener is a WallCraftService.ServiceScheduler, the
                    // scheduler-driven ping from send, the error toast, the PlayerData update and
                    // the notice toast are all skipped. Logging and the final listener call still
                    // happen.
                    if( !(pendingCallback instanceof WallCraftService.ServiceScheduler)){
                        ToastHelper.showToast(hintText);
                    }
                    break;
                }
                if( !(pendingCallback instanceof WallCraftService.ServiceScheduler)){
                    PlayerData.instance.updateOnline( twoByteRecord.first, twoByteRecord.second, twoByteRecord.flagB == 1 );
                }
                // label1 carries an optional notice, shown through ToastHelper with an extra
                // argument of 3. label2 is the error text checked above.
                String toastString = twoByteRecord.label1.getText();
                if( null!= toastString && !"".equals( toastString ) ){
                    if( !(pendingCallback instanceof WallCraftService.ServiceScheduler)){
                        ToastHelper.showToast( toastString, 3);
                    }
                    WSWLog.i("ping state  online:" + twoByteRecord.second + " toastString:" + toastString );
                }
                else{
                    WSWLog.i("ping state online:" + twoByteRecord.second );
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack(twoByteRecord);
                    pendingCallback = null;
                }
                break;
            case 12:
                WSWLog.i("MESSAGE_YBCHANGE_GET_RLY");
                if ( !(obj instanceof StatusEntry)) {
                    break;
                }
                StatusEntry statusEntry = (StatusEntry) obj;
                hintText = statusEntry.detail.getText();
                if (null != hintText && hintText.length() > 0) {
                    ToastHelper.showToast(hintText);
                    break;
                }
                // The listener is called only when status is 1. Any other status leaves it set for
                // a later reply.
                boolean changeYBFlag = statusEntry.status == 1;
                WSWLog.i("save yuanbao change ：" + changeYBFlag);
                if (changeYBFlag && null != pendingCallback) {
                    pendingCallback.serverBack(null);
                    pendingCallback = null;
                }
                break;
            case 16:
                WSWLog.i("MESSAGE_ONLINEUSERMODECONFIG_GET_RLY");
                if( ! (obj instanceof LargeComposite))break;
                LargeComposite largeComposite = (LargeComposite) obj;
                if(null!=largeComposite.header.getText() && largeComposite.header.getText().length()>0){
                    ToastHelper.showToast(largeComposite.header.getText());
                    break;
                }

                // The key ends in _REQ_KEYNAME even though the value is the reply; readers must
                // use this exact string.
                WallCraft_Activity.sceneCache.put("MESSAGE_ONLINEUSERMODECONFIG_GET_REQ_KEYNAME", largeComposite);

                if (null != pendingCallback){
                    pendingCallback.serverBack( largeComposite );
                    pendingCallback = null;
                }
                break;
            case 18:
                WSWLog.i("MESSAGE_ONLINEUSERSAVEFORMATION_GET_RLY");
                if( ! (obj instanceof ByteIntNote))break;
                ByteIntNote byteIntNote = (ByteIntNote) obj;
                if(null!=byteIntNote.note.getText() && byteIntNote.note.getText().length()>0){
                    ToastHelper.showToast(byteIntNote.note.getText());
                    break;
                }
                // The reply's value is passed to setYuanBao. The listener is called but not
                // cleared.
                PlayerData.instance.setYuanBao(byteIntNote.value);
                if (null != pendingCallback) {
                    pendingCallback.serverBack( byteIntNote );
                }
                break;
            case 20:
                WSWLog.i("MESSAGE_ONLINE_USERCONFIGFORMATION_GET_RLY");
                if( ! (obj instanceof CompositeRecord))break;
                CompositeRecord compositeRecord = (CompositeRecord) obj;
                if(null!=compositeRecord.header.getText() && compositeRecord.header.getText().length()>0){
                    ToastHelper.showToast(compositeRecord.header.getText());
                    break;
                }
                WSWLog.i("add "+type);
                // Cached under the reply's name with the listener kept, unlike case 28, which
                // reads the same CompositeRecord type but neither caches it nor keeps the
                // listener.
                WallCraft_Activity.sceneCache.put("MESSAGE_ONLINE_USERCONFIGFORMATION_GET_RLY", compositeRecord);

                if (null != pendingCallback) {
                    pendingCallback.serverBack( compositeRecord );
                }
                break;
            case 22:
                WSWLog.i("MESSAGE_ONLINE_PKDATASAVE_GET_RLY");
                if( ! (obj instanceof IntByteRecord))break;
                IntByteRecord intByteRecord = (IntByteRecord) obj;
                if(null!=intByteRecord.text.getText() && intByteRecord.text.getText().length()>0){
                    ToastHelper.showToast(intByteRecord.text.getText());
                    break;
                }
                // Like case 18, the reply's number goes to setYuanBao, but here the listener is
                // cleared after the call.
                PlayerData.instance.setYuanBao(intByteRecord.number);
                if (null != pendingCallback) {
                    pendingCallback.serverBack( intByteRecord );
                    pendingCallback = null;
                }
                break;
            case 24:
                WSWLog.i("MESSAGE_ONLINE_PKDATARESULT_GET_RLY");
                if( ! (obj instanceof ByteIntCaption))break;
                ByteIntCaption byteIntCaption = (ByteIntCaption) obj;
                if(null!=byteIntCaption.caption.getText() && byteIntCaption.caption.getText().length()>0){
                    ToastHelper.showToast(byteIntCaption.caption.getText());
                    break;
                }
                // The value goes to setYuanBao and the listener is cleared after the call.
                PlayerData.instance.setYuanBao(byteIntCaption.value);
                if (null != pendingCallback) {
                    pendingCallback.serverBack( byteIntCaption );
                    pendingCallback = null;
                }
                break;
            case 26:
                WSWLog.i("MESSAGE_ONLINE_MYFORMATION_GET_RLY");
                if( ! (obj instanceof AccountState))break;
                AccountState accountState = (AccountState) obj;
                if(null!=accountState.label.getText() && accountState.label.getText().length()>0){
                    ToastHelper.showToast(accountState.label.getText());
                    break;
                }
                WSWLog.i("add "+type);
                // Cached under the reply's name. The listener is called but stays set.
                WallCraft_Activity.sceneCache.put("MESSAGE_ONLINE_MYFORMATION_GET_RLY", accountState);

                if (null != pendingCallback) {
                    pendingCallback.serverBack( accountState );
                }
                break;
            case 28:
                WSWLog.i("MESSAGE_ONLINE_PKMYFORMATION_GET_RLY");
                if( ! (obj instanceof CompositeRecord))break;
                // Reuses the compositeRecord variable declared in case 20, since switch cases
                // share one scope.
                compositeRecord = (CompositeRecord) obj;
                if(null!=compositeRecord.header.getText() && compositeRecord.header.getText().length()>0){
                    ToastHelper.showToast(compositeRecord.header.getText());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( compositeRecord );
                    pendingCallback = null;
                }
                break;
            case 32:
                WSWLog.i("MESSAGE_ONLINE_REWARD_BATTLE_GET_RLY");
                if( ! (obj instanceof PlayerStats))break;
                PlayerStats playerStats = (PlayerStats) obj;
                if(null!=playerStats.title.getText() && playerStats.title.getText().length()>0){
                    ToastHelper.showToast(playerStats.title.getText());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( playerStats );
                    pendingCallback = null;
                }
                break;
            case 34:
                WSWLog.i("MESSAGE_USERCARD_LUCKYDRAW_GET_RLY");
                if( ! (obj instanceof PositionInfo))break;
                PositionInfo positionInfo = (PositionInfo) obj;
                if(null!=positionInfo.label.getText() && positionInfo.label.getText().length()>0){
                    ToastHelper.showToast(positionInfo.label.getText());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( positionInfo );
                    pendingCallback = null;
                }
                break;
            case 36:
                WSWLog.i("MESSAGE_USERBATTLE_LOG_GET_RLY");
                if( ! (obj instanceof TradeInfo))break;
                TradeInfo tradeInfo = (TradeInfo) obj;
                if(null!=tradeInfo.note.getText() && tradeInfo.note.getText().length()>0){
                    ToastHelper.showToast(tradeInfo.note.getText());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( tradeInfo );
                    pendingCallback = null;
                }
                break;
            case 38:
                WSWLog.i("MESSAGE_TOAST_CARDLOG_GET_RLY");
                if( ! (obj instanceof ItemList))break;
                ItemList itemList = (ItemList) obj;
                if(null!=itemList.title.getText() && itemList.title.getText().length()>0){
                    ToastHelper.showToast(itemList.title.getText());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( itemList );
                    pendingCallback = null;
                }
                break;
            case 40:
                WSWLog.i("MESSAGE_RANK_GET_RLY");
                if( ! (obj instanceof PlayerDetail))break;
                PlayerDetail playerDetail = (PlayerDetail) obj;
                if(null!=playerDetail.label.getText() && playerDetail.label.getText().length()>0){
                    ToastHelper.showToast(playerDetail.label.getText());
                    break;
                }
                // A kind of 1 goes to the _L key and every other kind to the _R key, so kind 0 and
                // kind 2 overwrite the same _R entry.
                if(playerDetail.kind==1)
                    WallCraft_Activity.sceneCache.put("MESSAGE_RANK_GET_REQ_KEYNAME_L", playerDetail);
                else
                    WallCraft_Activity.sceneCache.put("MESSAGE_RANK_GET_REQ_KEYNAME_R", playerDetail);

                // Both rank entries keep the listener set, so a later rank reply reaches the same
                // listener.
                if (null != pendingCallback){
                    pendingCallback.serverBack( playerDetail );
                }
                break;
            case 42:
                WSWLog.i("MESSAGE_SHOP_GET_RLY");
                if( ! (obj instanceof MissionInfo))break;
                MissionInfo missionInfo = (MissionInfo) obj;
                if(null!=missionInfo.detail.getText() && missionInfo.detail.getText().length()>0){
                    ToastHelper.showToast(missionInfo.detail.getText());
                    break;
                }
                if (null != pendingCallback) {
                    pendingCallback.serverBack( missionInfo );
                }
                break;
            case 44:
                WSWLog.i("MESSAGE_MYWALLCRAFT_CHECK_RLY");
                if( ! (obj instanceof TimeInfo))break;
                TimeInfo timeInfo = (TimeInfo) obj;
                if(null!=timeInfo.label.getText() && timeInfo.label.getText().length()>0){
                    ToastHelper.showToast(timeInfo.label.getText());
                    break;
                }
                // time goes to setYuanBao, and weekday with zone go to setStoryValue, before the
                // listener is called. The listener is not cleared.
                PlayerData.instance.setYuanBao(timeInfo.time);
                PlayerData.instance.setStoryValue(timeInfo.weekday, timeInfo.zone);

                if (null != pendingCallback) {
                    pendingCallback.serverBack( timeInfo );
                }
                break;

            case 46:
                WSWLog.i("MESSAGE_MYWALLCRAFT_DATA_RLY");
                if( ! (obj instanceof LargeState))break;
                LargeState largeState = (LargeState) obj;
                if(null!=largeState.name.getText() && largeState.name.getText().length()>0){
                    ToastHelper.showToast(largeState.name.getText());
                    break;
                }

                // As in case 16, the key ends in _REQ_KEYNAME although it holds the reply.
                WallCraft_Activity.sceneCache.put("MESSAGE_MYWALLCRAFT_DATA_REQ_KEYNAME", largeState);

                if (null != pendingCallback){
                    pendingCallback.serverBack( largeState );
                }
                break;

            case 52:
                WSWLog.i("MESSAGE_ONLINE_PKFROM_RLY");
                if( ! (obj instanceof ScoreInfo))break;
                ScoreInfo scoreInfo = (ScoreInfo) obj;
                if(null!=scoreInfo.note.getText() && scoreInfo.note.getText().length()>0){
                    ToastHelper.showToast(scoreInfo.note.getText());
                    break;
                }
                // This case and cases 54 to 60 only pass the body on. None of them clears the
                // listener.
                if (null != pendingCallback){
                    pendingCallback.serverBack( scoreInfo );
                }
                break;
            case 54:
                WSWLog.i("MESSAGE_ONLINE_PKTO_RLY");
                if( ! (obj instanceof PkToReply))break;
                PkToReply pkToReply = (PkToReply) obj;
                if(null!=pkToReply.payload.getText() && pkToReply.payload.getText().length()>0){
                    ToastHelper.showToast(pkToReply.payload.getText());
                    break;
                }
                if (null != pendingCallback){
                    pendingCallback.serverBack( pkToReply );
                }
                break;
            case 56:
                WSWLog.i("MESSAGE_ONLINE_PKHISTORY_RLY");
                if( ! (obj instanceof PkHistoryReply))break;
                PkHistoryReply pkHistoryReply = (PkHistoryReply) obj;
                if(null!=pkHistoryReply.footer.getText() && pkHistoryReply.footer.getText().length()>0){
                    ToastHelper.showToast(pkHistoryReply.footer.getText());
                    break;
                }
                if (null != pendingCallback){
                    pendingCallback.serverBack( pkHistoryReply );
                }
                break;
            case 58:
                WSWLog.i("MESSAGE_ONLINE_RESTART_FORMATION_RLY");
                if( ! (obj instanceof ByteIntText))break;
                ByteIntText byteIntText = (ByteIntText) obj;
                if(null!=byteIntText.text.getText() && byteIntText.text.getText().length()>0){
                    ToastHelper.showToast(byteIntText.text.getText());
                    break;
                }
                if (null != pendingCallback){
                    pendingCallback.serverBack( byteIntText );
                }
                break;
            case 60:
                WSWLog.i("MESSAGE_ONLINE_DETAIL_FORMATION_RLY");
                if( ! (obj instanceof Inventory2))break;
                Inventory2 inventory2 = (Inventory2) obj;
                if(null!=inventory2.label.getText() && inventory2.label.getText().length()>0){
                    ToastHelper.showToast(inventory2.label.getText());
                    break;
                }
                if (null != pendingCallback){
                    pendingCallback.serverBack( inventory2 );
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
                // The stored install source is cleared only after a reply with no error text, so a
                // rejected report keeps it for another try.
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

    /**
     * Runs only once reply 2 has marked the version accepted. It turns pinging back on and sends
     * bind with no listener. That send clears pendingCallback, so a request still waiting across
     * the reconnect loses its listener.
     */
    @Override
    public void onConnected2() {
        if (GameData.initialized) {
            WallCraft_Activity.pingEnabled = true;
            WSWLog.i("onConnected() send MESSAGE_BIND_GET_REQ BIND UserID");
            MessageDispatcher.send((short) 5);
        }
    }

    /**
     * Stops pings before asking ConnectionManager to reconnect, and turns nothing back on itself.
     * onConnected2 re-enables pings only when GameData.initialized is true.
     */
    @Override
    public void onClosed2() {
        System.out.println("Client is now closed...");
        System.err.println("error! cannot send message now, client is not ready or disconnected?! Reconnect now!");
        WSWLog.i( " onClosed() doReconnect()" );
        WallCraft_Activity.pingEnabled = false;
        ConnectionManager.getInstance().reconnect();
    }

    /**
     * A null error is ignored. Any error other than ConnectException is only logged.
     */
    @Override
    public void onError(Throwable e) {
        if (null != e) {
            Log.e("net", "got error: " + e);
            e.printStackTrace();

            if (e instanceof ConnectException) {
                // For a refused connection, the scene switch to LoginScene runs on the calling
                // thread, while the hint dialog is posted to the UI thread.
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
     * MD5 of the APK file found at AppUtil's path; sent in the version check request.
     */
    public static String getApkFileHash() {
        String x = AppUtil.getApkFilePath();
        String y = DigestUtil.md5File(x);
        return y;
    }

    /**
     * MD5 over the signature bytes of AppUtil's certificate; sent with the APK hash in the version
     * check request.
     */
    public static String getSignatureHash() {
        byte[] x = AppUtil.getCertificate().getSignature();
        String y = DigestUtil.md5Bytes(x);
        return y;
    }

    /**
     * Used by ids 1, 5 and 61.
     */
    public static String getDeviceToken() {
        return DeviceToken.getDeviceToken();
    }

    /**
     * Send 1 narrows this int to short.
     */
    public static int getVersionCode() {
        return VersionHelper.getVersionCode();
    }
}
