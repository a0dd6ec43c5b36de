/*
 * Checks that BattleUseTable adds up consumption per item in encrypted form. Adding 5 and then -2
 * for item 3 must store 7, which can only be read after decryption.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.database2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;

import com.zenvetix.en.gm.sanguo.defenderscreed.database.Crypto;
import com.zenvetix.en.gm.sanguo.defenderscreed.database.GameDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BattleUseTableTest {

	@Test
	public void consumptionAddsUpInTheEncryptedRowOfTheItem() {
		BattleUseTable table = new BattleUseTable(RuntimeEnvironment.getApplication());
		table.consume("3", 5);
		table.consume("3", -2);

		// The row is found by the encrypted item id, so this lookup relies on Crypto.encrypt
		// giving the same text for the same input.
		Cursor row = new GameDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select purC from BattleUse where purI=?", new String[] { Crypto.encrypt("3") });
		row.moveToFirst();
		assertNotEquals("7", row.getString(0));
		assertEquals("7", Crypto.decrypt(row.getString(0)));
		row.close();
	}
}
