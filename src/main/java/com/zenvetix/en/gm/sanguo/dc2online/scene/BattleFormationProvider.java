/*
 * Declares what a battle formation source must supply: a formation configuration string, the Wei
 * and Shu soldier-type tables keyed by integer, the server battle state, a composite record body
 * and the selected click index.
 */
package com.zenvetix.en.gm.sanguo.dc2online.scene;

import com.zenvetix.net.message.CompositeRecord;
import com.zenvetix.en.gm.sanguo.dc2online.battle.BattleState;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;

import java.util.ArrayList;
import java.util.HashMap;

public interface BattleFormationProvider
{
	public String getMyFormationConfig();

	HashMap<Integer,ArrayList<HashMap<Integer, UnitType>>> getHsBodyWeiEnumWeiSoliderType();
	HashMap<Integer,ArrayList<UnitKind>> getHsBodyShuEnumShuSoliderType();
	
	BattleState getOnLine_ServerBattleInfo();

	public CompositeRecord getBody();

	int getSelectOnClickIndex();
}
