/*
 * Builds Android AlertDialog and progress prompts against the single activity returned by
 * WSWAndEngineActivity.getInstance(). Some methods also cast that activity to WallCraft_Activity
 * or ProgressDialogListener. showNameEntryDialog, showChatMessage and hideChatMessage post their
 * work with runOnUiThread, so any thread can call them. The other dialog methods build and show
 * directly and expect to run on the UI thread. The name entry flow loops: an invalid name, a
 * thrown exception or Cancel calls showNameEntryDialog again. Only a valid name leads to storing
 * GameState.playerName and sending message code 7. The URL helpers wrap UTF-8 encoding and return
 * an empty string on failure.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.util.NetUtilEx;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.AppConfigRule;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.dc2online.battle.NotificationSettings;
import com.zenvetix.en.gm.sanguo.dc2online.scene.ServerResponseListener;
import com.zenvetix.net.MessageDispatcher;
import com.zenvetix.kindomwar.wallcraft.NetworkCheckListener;
import com.zenvetix.kindomwar.wallcraft.ProgressDialogListener;
import com.zenvetix.kindomwar.wallcraft.R;
import com.zenvetix.kindomwar.wallcraft.WallCraft_Activity;
import com.zenvetix.net.util.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Game dialog helpers using Android AlertDialog.
 */
public class GameDialogs {

    public static boolean active = true;

    public static void showQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                WSWAndEngineActivity.getInstance());
        builder.setMessage("Are you sure to quit \"WallCraft\" ?");
        builder.setTitle("Quit Game");
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves the configuration and turns off notifications before finish(), so both run
                // while the activity is still alive.
                dialog.dismiss();
                new AppConfigRule(WSWAndEngineActivity.getInstance())
                        .saveLastConfig();
                NotificationSettings.enabled = false;
                WSWAndEngineActivity.getInstance().finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a message with one button that only closes it. Must run on the UI thread.
     */
    public static void showHintDialog(String message) {
        new AlertDialog.Builder(WSWAndEngineActivity.getInstance())
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create().show();
    }

    public static boolean isOnline() {
        return NetUtilEx.isOnline(false);
    }

    /**
     * Setting stores the callback on the activity before opening the system network configuration.
     * Cancel does nothing beyond the dialog closing on the button press.
     */
    public static void showNetworkSettingDialog(
            final NetworkCheckListener callback) {
        WSWAndEngineActivity activity = WSWAndEngineActivity
                .getInstance();
        new AlertDialog.Builder(activity)
                .setTitle("Network setting")
                .setMessage(
                        "Network connection is not available, do you want to set up the network?")
                .setPositiveButton("Setting",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                // The cast requires the running activity to be a
                                // WallCraft_Activity, otherwise it throws ClassCastException.
                                WallCraft_Activity activity = (WallCraft_Activity) WSWAndEngineActivity
                                        .getInstance();
                                activity.setNetValidator(callback);
                                NetUtilEx.configNetwork();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                            }
                        }).create().show();
    }

    /**
     * Runs confirmAction only on the positive button. The negative button just lets the dialog
     * close. Unlike the name entry dialog, this one does not switch threads itself.
     */
    public static void showConfirmDialog(final ConfirmCallback confirmAction,
            String title, String message) {
        WSWAndEngineActivity activity = WSWAndEngineActivity
                .getInstance();
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.buy_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                                confirmAction.runConfirm();
                            }
                        })
                .setNegativeButton(R.string.buy_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int whichButton) {
                            }
                        }).create().show();
    }

    /**
     * Shows the player name entry dialog on the UI thread. An invalid
     * name or cancelling shows the dialog again.
     */
    public static void showNameEntryDialog(final ServerResponseListener scene) {
        WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = (LayoutInflater) WSWAndEngineActivity
                        .getInstance()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, then attached to the dialog through setView.
                final View view = inflater.inflate(R.layout.save_name, null);
                final TextView lblScore = (TextView) view
                        .findViewById(R.id.lblScore);
                final EditText editText = (EditText) view
                        .findViewById(R.id.editText1);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String txt = editText.getText().toString();
                        DebugLog.info("Name Listener:" + txt);
                        if (TextUtil.displayWidth(txt) > 11) {
                            editText.setText(txt.substring(0,
                                    txt.length() - 2));
                        }
                    }
                });

                // Resets the field, which fires the watcher once with empty text.
                editText.setText("");
                lblScore.setText(WSWAndEngineActivity.getInstance()
                        .getString(R.string.rankMessage));

                new AlertDialog.Builder(WSWAndEngineActivity.getInstance())
                        .setTitle(
                                WSWAndEngineActivity.getInstance().getString(
                                        R.string.rankTitle)).setView(view)
                        .setPositiveButton(
                                WSWAndEngineActivity.getInstance().getString(
                                        R.string.rankOK),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        EditText edt = (EditText) view
                                                .findViewById(R.id.editText1);
                                        try {
                                            // The value is trimmed before checking. isBlank also
                                            // strips full-width spaces. The accept limit is width
                                            // 10, one less than the typing limit of 11, so a
                                            // width-11 entry is accepted while typing but rejected
                                            // on OK, and the dialog reopens.
                                            String editContent = edt.getText()
                                                    .toString().trim();
                                            if (isBlank(editContent)
                                                    || TextUtil
                                                            .displayWidth(editContent) > 10) {
                                                // Opens a fresh dialog through runOnUiThread; the
                                                // current one has already closed on the button
                                                // press.
                                                GameDialogs
                                                        .showNameEntryDialog(scene);
                                            } else {
                                                DebugLog.info("Name:"
                                                        + editContent);
                                                // The name is stored in shared state first, then
                                                // message code 7 is sent with the scene as the
                                                // listener.
                                                GameState.playerName = editContent;
                                                MessageDispatcher
                                                        .send(
                                                                (short) 7,
                                                                scene);
                                            }
                                        } catch (Exception e) {
                                            // Any exception here, including one from send, logs
                                            // the stack trace and prompts again.
                                            e.printStackTrace();
                                            GameDialogs
                                                    .showNameEntryDialog(scene);
                                        }
                                    }
                                })
                        .setNegativeButton(
                                WSWAndEngineActivity.getInstance().getString(
                                        R.string.rankCancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        // Cancel reopens the prompt instead of leaving, so the
                                        // button row offers no way out without a valid name.
                                        GameDialogs
                                                .showNameEntryDialog(scene);
                                    }
                                }).show();
            }
        });
    }

    /**
     * Encodes as UTF-8 form data (a space becomes "+"), and falls back to an empty string if the
     * charset is reported unsupported.
     */
    public static String urlEncode(String arg) {
        try {
            return URLEncoder.encode(arg, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null or empty input returns an empty string without decoding. Otherwise the input is decoded
     * as UTF-8, so "a+b%21" becomes "a b!".
     */
    public static String urlDecode(String arg) {
        try {
            return arg != null && !"".equals(arg) ? URLDecoder.decode(arg,
                    "utf-8") : "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    static boolean isBlank(String str) {
        if (null == str) {
            return true;
        }
        str = str.trim();
        String strR = str.replace(" ", "");
        strR = strR.replace("\u3000", "");
        return strR.equals("");
    }

    /**
     * Shows a progress dialog with the message. This needs the activity to implement
     * ProgressDialogListener, otherwise the cast throws.
     */
    public static void showChatMessage(final String message) {
        WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogListener activity = (ProgressDialogListener) WSWAndEngineActivity
                        .getInstance();
                activity.showProgressDialog(true, message);
            }
        });
    }

    /**
     * Hides the progress dialog by passing false together with an empty message.
     */
    public static void hideChatMessage() {
        WSWAndEngineActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogListener activity = (ProgressDialogListener) WSWAndEngineActivity
                        .getInstance();
                activity.showProgressDialog(false, "");
            }
        });
    }
}
