/*
 * Gives the abstract more-apps activity what it asks of a game. That is English as the language,
 * the layout and view ids for the list, its rows and the download dialog, and a drawable for each
 * of the six offline games. It also supplies the failure tip and the download service address.
 */
package app.moreapps;

import com.zenvetix.kindomwar.wallcraft.R;
import com.zenvetix.plugins.moreapps.WSWMoreAppsActivity;

/**
 * The short example of a game's more-apps screen: the plug-in's views and the offline icons.
 */
public class MoreAppsExample extends WSWMoreAppsActivity {

	@Override
	protected String getLanguage() {
		return "en";
	}

	@Override
	protected int getListivewLayout() {
		return R.layout.moreapps_list;
	}

	@Override
	protected int getListivewItemLayout() {
		return R.layout.moreapps_item;
	}

	@Override
	protected int getItemIconId() {
		return R.id.moreapps_icon;
	}

	@Override
	protected int getItemNameId() {
		return R.id.moreapps_name;
	}

	@Override
	protected int getItemRemardId() {
		return R.id.moreapps_remark;
	}

	@Override
	protected int getItemMoreId() {
		return R.id.moreapps_more;
	}

	@Override
	protected int getListviewId() {
		return R.id.moreapps_list;
	}

	@Override
	public int getChibiWar2() {
		return R.drawable.moreapps_chibiwar2;
	}

	@Override
	public int getBlade() {
		return R.drawable.moreapps_blade;
	}

	@Override
	public int getBarstory() {
		return R.drawable.moreapps_barstory;
	}

	@Override
	public int getEnemyAtTheGates() {
		return R.drawable.moreapps_enemyatthegates;
	}

	@Override
	public int getRidingHero() {
		return R.drawable.moreapps_ridinghero;
	}

	@Override
	public int getArcherMaster() {
		return R.drawable.moreapps_archermaster;
	}

	@Override
	public String getDownloadServerUrl() {
		// Reads the moreapps.serviceUrl system property, which MoreAppsTest sets to its local
		// service before building the activity and clears afterwards. When the property is unset
		// this returns null.
		return System.getProperty("moreapps.serviceUrl");
	}

	@Override
	public int getDownloadDialogLayout() {
		return R.layout.moreapps_download;
	}

	@Override
	public int getProgressId() {
		return R.id.moreapps_progress;
	}

	@Override
	public int getTextviewId() {
		return R.id.moreapps_percent;
	}

	@Override
	public String getFailedTips() {
		return "Download failed";
	}
}
