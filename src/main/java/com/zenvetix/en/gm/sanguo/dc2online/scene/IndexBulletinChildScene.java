/*
 * Fills the title and body text from entries 0 and 1 of the parent IndexScene's bulletin strings,
 * then tells the parent the bulletin was shown. The close button and back both return to the
 * parent, but only back also asks the parent to check its other child scenes.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import com.zenvetix.andengine.entity.Text;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.IndexScene;

public class IndexBulletinChildScene extends SceneBase {
	
	
	Text titleText,bodyText;

	@Override
	public void onStart() {
		super.onStart();
		
		getScene().setBackgroundEnabled(false);
		
		IndexScene parent = (IndexScene)getParent();
				
		titleText = (Text)getEntityManager().getEntity("txt_Title");
		bodyText =(Text)getEntityManager().getEntity("txt_String");
		
		titleText.setText(parent.getBulletinString()[0]);
		bodyText.setText(parent.getBulletinString()[1]);
		
		// Called on every start, so each opening counts as shown.
		parent.bulletinShowed();
		
		
	}
	
	
	
	@Override
	public void onEvent(String pEventKey) {
		super.onEvent(pEventKey);
		
		if(pEventKey.equals("btnClose"))
			this.showParentScene();
	}
	
	
	@Override
	public boolean onPressBack() {
		this.showParentScene();
		
		//指明需要检查其他子界面显示
		IndexScene parent = (IndexScene)getParent();
		// Only the back path triggers this check; btnClose does not.
		parent.checkShowChild();
		return super.onPressBack();
	}
}
