/*
 * Shows or hides a progress dialog with a message; WallCraft_Activity implements it.
 */
package com.zenvetix.kindomwar.wallcraft;

public interface ProgressDialogListener {

	void showProgressDialog(boolean show, String string);
}
