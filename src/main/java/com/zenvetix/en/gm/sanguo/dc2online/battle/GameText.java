/*
 * Holds the game's English display text as static tables that other code reads by key or index.
 * These are skill rows per soldier kind and per hero, biographies keyed by unit type, dialogue
 * lines keyed by numeric strings, and ordered help, intro and VIP texts. Everything is built once
 * during class initialization, with field initializers and static blocks running top to bottom, so
 * arrays that read other arrays (helpEntries from purseDescriptions, vipDescriptions from
 * vipLevelNames) depend on declaration order. A few static methods build confirmation and warning
 * messages by plain string concatenation from their arguments. The maps and arrays are public and
 * mutable, so runtime changes are seen by every later reader, while strings concatenated at load
 * time keep the values they were built from.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle;

import java.util.HashMap;
import java.util.Hashtable;

import com.zenvetix.en.gm.sanguo.defenderscreed.unit.UnitType;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.net.util.BattleCard;

/**
 * All members are static and are set up on first use of the class, with each field initializer and
 * static block running once in source order; nothing here depends on an instance.
 */
public class GameText {

	/**
	 * Maps eight soldier kinds to four-row tables; get on any UnitKind not put below returns null.
	 * As a HashMap, its iteration order does not follow the order of the put calls.
	 */
	public static HashMap<UnitKind, String[][]> soldierSkills =
		new HashMap<UnitKind, String[][]>();
	static {
		// Row layout shared by every entry in this map: row 0 holds two strings, a one-line
		// description and a comma-separated list of six integers; rows 1 to 3 each hold three
		// strings, an uppercase skill name, a full description and a short upgrade line. For
		// example, soldierSkills.get(UnitKind.SHUFarmer)[2][0] is "TRANSPORT HORSE" and [2][2] is
		// "FASTER food generation.". The toUpperCase calls run once at class load with the JVM
		// default locale.
		soldierSkills.put(UnitKind.SHUFarmer, new String[][]{
				{"Build more SUPPILERS to gain more food.", "122,200,278,0,75,146"},
				{"Transport Bull".toUpperCase(), "More food generation.", "MORE food generation."},
				{"Transport Horse".toUpperCase(), "Faster food generation.", "FASTER food generation."},
				{"Litten Food".toUpperCase(), "Suicide when about to be destroyed and cause damage to enemies nearby.", "SUICIDE when destroyed."}
			});
		// Only the skill names pass through toUpperCase; descriptions keep their mixed case, and
		// capitals such as HEAVY-ARMOR are written directly into the literals.
		soldierSkills.put(UnitKind.SHUArcher, new String[][]{
				{"The ARCHER has an advantage over HEAVY-ARMOR.", "122,200,278,0,75,168"},
				{"Powerful Blow".toUpperCase(), "Attack a line of enemies with 100% hurt to the front enemy.", "MORE damage to a line of enemies."},
				{"Frozen Arrow".toUpperCase(), "Reduce enemy's attack agility and moving speed, lasts 10 seconds.", "SLOW DOWN the enemy."},
				{"Power Shot".toUpperCase(), "Cause certain extra damage with 10% probability.", "MORE extra damage with 10% chance."}
			});
		// The six-integer list is stored as one String, not as numbers, so it keeps the same shape
		// as the other entries only while it stays six comma-separated integers.
		soldierSkills.put(UnitKind.SHUHeavyArmor, new String[][]{
				{"Heavy armor has an advantage over knight.", "122,200,278,0,88,156"},
				{"Fast Counter-attack".toUpperCase(), "Raise chances of mirroring combat damage to attackers.", "MORE chances of mirroring combat damage."},
				{"Take up Arms".toUpperCase(), "Increase HP Limit.", "MORE HP."},
				{"Counter Helix".toUpperCase(), "100% damage to the front enemy and have different degree of damage to all enemies in the range.", "assault with GREATER range."}
			});
		soldierSkills.put(UnitKind.SHUInfantry, new String[][]{
				{"Infantry has an advantage over assassin.", "122,200,278,0,75,157"},
				{"Bloody fight".toUpperCase(), "Sacrifise own HP to enhance the attack power.", "Trade HP for MORE attack power."},
				{"King's armor".toUpperCase(), "Raise enemies' miss rate.", "INCREASE enemies' miss rate."},
				{"Forceful Blow".toUpperCase(), "Having 30% chance to cause extra damage.", "More extra damange with 30% chance."}
			});
		// This row 0 list has 6 in its fourth field, where most kinds have 0 and the drummer has
		// -2. The values are kept exactly as written, sign included.
		soldierSkills.put(UnitKind.SHUKnight, new String[][]{
				{"Knight has an advantage over infantry.", "122,200,278,6,73,150"},
				{"Rush and Assault".toUpperCase(), "Make the knights rush to attack the enemies WHEN DIE.", "Rush to attack MORE enemies WHEN DIE."},
				{"Enthusiasm".toUpperCase(), "The attack power of the units in the rushing route raises in 5 seconds WHEN DIE.", "MORE attack powers for the allies WHEN DIE."},
				{"shock and awe".toUpperCase(), "Reduce the rushed enemies' attack agility and moving speed in 5 seconds WHEN DIE.", "LESS mobility for the enemies WHEN DIE."}
			});
		// The escaped quotes around witch craft in row 3 become literal double-quote characters in
		// the stored description.
		soldierSkills.put(UnitKind.SHUWizard, new String[][]{
				{"Wizard has an advantage over heavy armor and knight.", "122,210,290,0,75,170"},
				{"Chain of Lightning".toUpperCase(), "11% change to cause 100 damage to an enemy and sputtering the damage fully to others nearby.", "INCREASE sputtering range with 11% chance"},
				{"Frost frozen".toUpperCase(), "11% chance to cause certain damage to enemies and reduce their attack agility and moving speed in certain range.", "More damage and freezing with 11% chance."},
				{"Witchcraft".toUpperCase(), "11% chance to place the \"witch craft\" buffer, cause certain damages per second and last 8 seconds.", "More damages per second with 11% chance"}
			});
		// Unlike most kinds, this row 0 list does not start at 122. Each entry's list is
		// independent text, so changing one does not affect the others.
		soldierSkills.put(UnitKind.SHUCatapult, new String[][]{
				{"Catapult has an advantage over heavy armor.", "140,220,298,0,95,170"},
				{"Gaint Stones".toUpperCase(), "11% chance to cause certain damage and dizziness effect to the target enemies.", "More damage and longer dizziness with 11% chance."},
				{"Fatal Attack".toUpperCase(), "11% chance to cause huge damage to the target enemies.", "More huge damages with 11% chance."},
				{"Litten Heavy Stone".toUpperCase(), "11% chance to cause fatal damage to all the enemies in a large range.", "More fatal damages with 11% chance!"}
			});
		// Rows 1 and 2 continue onto a second source line after a comma, so that text is a
		// separate array element and each row still has three entries; joining with + instead
		// would leave two. Row 3 repeats the farmer's row 3 word for word, and editing one copy
		// does not change the other.
		soldierSkills.put(UnitKind.SHUDrummer, new String[][]{
				{"Increases the attack power of all units.", "122,200,278,-2,75,166"},
				{"Short-distance Tactic".toUpperCase(), "Increases the attack power of INFANTRY, HEAVY-ARMOR and KNIGHTS around.",
						"More attack power for INFANTRY, HEAVY-ARMOR and KNIGHTS around."},
				{"Long-distance Tactic".toUpperCase(), "Increases the attack power of ARCHERS, WIZZARDS and CATAPULTS around.",
						"More attack power of ARCHERS, WIZZARDS and CATAPULTS around."},
				{"Litten Food".toUpperCase(), "Suicide when about to be destroyed and cause damage to enemies nearby.", "SUICIDE when destroyed."}
			});
	}


	/**
	 * Maps seven heroes to six-row tables; get on a Hero not put below returns null.
	 */
	public static HashMap<Hero, String[][]> heroSkills = new HashMap<Hero, String[][]>();
	static {
		// Layout used by each hero entry: row 0 is a single string of five comma-separated
		// integers, identical for all seven heroes, and rows 1 to 5 each hold an uppercase skill
		// name and a description. Some descriptions embed a newline to force a line break; here
		// row 2 breaks after "cause", so a renderer that honors newlines shows two lines.
		heroSkills.put(Hero.HuangZhong, new String[][]{ {"-10,60,130,200,270"},
				{"Quick Shoot".toUpperCase(), "All ARCHERS' attack agility doubles in 5s."},
				{"Total Shoot".toUpperCase(), "Shoot dozens of arrows instantly, which cause \n" +
						"a fatal damage to the enemies."},
				{"Bamboo Split".toUpperCase(), "ARCHERS' attack power increase by 20%."},
				{"Stand Still".toUpperCase(), "ARCHERS' HP increase by 20%."},
				{"Precise Shoot".toUpperCase(), "ARCHERS' attack agility increase by 20%."}
			});
		// Hero skill rows have two strings, while soldier skill rows carry a third short upgrade
		// line. Indexing [row][2] on a hero table therefore throws ArrayIndexOutOfBoundsException,
		// and row 0 has only index 0.
		heroSkills.put(Hero.ZhangFei, new String[][]{
				{"-10,60,130,200,270"},
				{"Armor Wall".toUpperCase(), "All HEAVY-ARMORS got physical immunity for 5s."},
				{"Shocking Shout".toUpperCase(), "ZHANG Style shocking shout makes enemies retreat \n" +
						"and surrender."},
				{"Back Hit".toUpperCase(), "HEAVY-ARMORS' attack power increase by 20%."},
				{"Armor Body".toUpperCase(), "HEAVY-ARMORS' HP increased by 20%."},
				{"Power Assault".toUpperCase(), "HEAVY-ARMORS' attack agility increase by 20%."}
			});
		// A description joined with + across source lines stays one element; the visible break
		// comes only from the newline written at the end of the first half, so each row remains
		// two strings.
		heroSkills.put(Hero.GuanYu, new String[][]{
				{"-10,60,130,200,270"},
				{"Do Not surrender".toUpperCase(), "All INFANTRIES cause certain damage to their front and \n" +
						"back enemies if they die within 10s from the skill's execution."},
				{"Bloody Assault".toUpperCase(), "Summon a group of suiciding commando, which causes large \n" +
						"damage to all enemies."},
				{"Naked fight".toUpperCase(), "INFANTRIES' attack power increase by 20%."},
				{"Warrior's tactics".toUpperCase(), "INFANTRIES' HP increase by 20%."},
				{"Green Dragon Assault".toUpperCase(), "INFANTRIES' attack agility increase by 20%."}
			});
		// Row 3 puts its newline just before "20%", so the wrapped second line is that percentage
		// alone.
		heroSkills.put(Hero.ZhaoYun, new String[][]{
				{"-10,60,130,200,270"},
				{"Total Rush".toUpperCase(), "Make all KINGHTS rush back and forth."},
				{"Rock Assault".toUpperCase(), "Rolling rocks make a great damage to all enemies."},
				{"Knight's Brave Heart".toUpperCase(), "The attack power of the KINGHTS' attack power increase by \n20%."},
				{"White Knights".toUpperCase(), "KINGHTS' HP increase by 20%."},
				{"Sudden Assault".toUpperCase(), "KINGHTS' attack agility increase by 20%."}
			});
		// Row 3's escaped quotes are stored as literal quote characters. Rows 1 to 5 still follow
		// the name-plus-description layout even though their effects differ from the other heroes'
		// unit-type bonuses.
		heroSkills.put(Hero.ZhuGeLiang, new String[][]{
				{"-10,60,130,200,270"},
				{"Summon Wind".toUpperCase(), "Blow the fog and slow down enemy's movement by 50% for 5s"},
				{"Lightning Assault".toUpperCase(), "Summon wind and lightning, which make all enemies in \n" +
						"dizziness state."},
				{"Runes with Smart Idea".toUpperCase(), "Probability of dropping \"KungMing Lamp\" increase by 50%."},
				{"Taoist Magic".toUpperCase(), "All units will be away from the negative weather related \n" +
						"factors except for lightning."},
				{"Map Strategy".toUpperCase(), "WIZARDS reduce their skill cool-down time by 50%."}
			});
		// Same six-row layout; row 2's description carries its own newline mid-sentence, and the
		// other rows are single-line.
		heroSkills.put(Hero.SunShangXiang, new String[][]{
				{"-10,60,130,200,270"},
				{"Counterplot".toUpperCase(), "Make the first enemy in each lane to be your soldiers."},
				{"Ice and Snow".toUpperCase(), "Ice and snow coming from the sky, which freezes the \nenemies and causes large damage."},
				{"Beauty's Charm".toUpperCase(), "Reduce all enemies' HP by 10%."},
				{"Goddess's Bless".toUpperCase(), "Reduce your units' building cost by 25%."},
				{"Beauty's Brave Heart".toUpperCase(), "Reduce all enemies' moving speed by 20%."}
			});
		// Last of the seven hero entries; its layout matches the others, so code reading rows 0 to
		// 5 works on every hero put here.
		heroSkills.put(Hero.LiuBei, new String[][]{
				{"-10,60,130,200,270"},
				{"Inspiration".toUpperCase(), "All soldiers' attack power increase by 20% and lasts 10s."},
				{"Burning Camps".toUpperCase(), "Fire penetrates to everywhere and causes burning \ndamage to all enemies."},
				{"Budget Proposal".toUpperCase(), "Reduce soldiers' upgrading cost by 25%."},
				{"Expeditious Move".toUpperCase(), "Reduce the cost by 25% for moving soldiers."},
				{"Han Dynasty's Revival".toUpperCase(), "Reduce all enemies' attack power by 20%."}
		});
	}

	/**
	 * Biography text per unit type, eight entries; get returns null for any UnitType not put
	 * below. Each text is pre-wrapped with newlines at about sixty characters and uses a blank
	 * line between paragraphs, so the line breaks come from the text itself.
	 */
	public static HashMap<UnitType, String> figureBios = new HashMap<UnitType, String>();
	static {
		figureBios.put(UnitType.WeiWarrior, 
		"Xiahou Yuan was a military general serving under the warlord \n" +
		"Cao Cao. \n\n" +
		"He is known for his exploits in northwestern China in \n" +
		"the 210s, in which he defeated Cao Cao's rivals Ma Chao and \n" +
		"Han Sui in Liang Province and the surrounding areas, and \n" +
		"forced several \"Di\" and \"Qiang\" tribal peoples into \n" +
		"submission through military force. \n\n" +
		"He was killed in action at the Battle of Mount Dingjun during \n" +
		"Liu Bei's surprise raid.");

		// Contains a non-ASCII dash before the final line, and the dialogue table below uses
		// ellipsis characters. The stored strings match the source only when javac reads the file
		// with the encoding it was saved in (its -encoding option).
		figureBios.put(UnitType.WeiWenguan, 
		"Cao Cao was born in \"Qiao\" in 155. Cao was known for his \n" +
		"craftiness as an adolescent. He was evaluated to be \n" +
		"\"a capable minister in peaceful times and an unscrupulous \n" +
		"hero in chaotic times\". \n\n" +
		"In 200, Cao defeated Yuan Shao and united northern China. \n" +
		"In 213, Cao Cao received the title \"Duke of Wei\" and \n" +
		"was given the nine bestowments and a fief of ten cities \n" +
		"under his domain, known as Wei. In 216, Cao Cao was \n" +
		"promoted to the status of a vassal king - \"King of Wei\". \n\n" +
		"Through many wars, China became divided into three powers\n" +
		"– Wei, Shu and Wu (WSW).");

		// Starts with five newlines, so wherever line breaks are rendered this short text appears
		// after five blank lines.
		figureBios.put(UnitType.Wu_ShiA1, 
		"\n\n\n\n\n" +
		"Shi A was a mystery person in The Three Kingdoms era. \n" +
		"He was known as a teacher of Cao Pi (Cao Cao's eldest son, \n" +
		"declared himself as Emperor of Wei)");

		figureBios.put(UnitType.Wu_CaoRen3, 
		"Cao Ren was a younger cousin of Cao Cao. His grandfather \n" +
		"Cao Bao and father Cao Chi served in the government of the \n" +
		"Eastern Han dynasty. \n\n" +
		"As a youth, Cao Ren was fond of horse-riding, archery and \n" +
		"hunting. When chaos broke out in China towards the end of \n" +
		"the Han dynasty, Cao Ren rallied a militia of over 1,000 \n" +
		"men and they wandered around the region near the Huai \n" +
		"and Si rivers. \n\n" +
		"Cao Ren and his followers eventually joined Cao Cao around \n" +
		"190 when the latter was raising an army to join the \n" +
		"campaign against Dong Zhuo.");

		// The only biography here that ends with a newline, which adds one empty line at the end
		// where breaks are rendered.
		figureBios.put(UnitType.Wu_CaoCun4, 
		"Cao Chun was a younger brother of Cao Ren. At seventeen, \n" +
		"Cao Chun entered the Han imperial court in Luoyang as a \n" +
		"spokesman for the emperor. \n\n" +
		"In 189, Cao Chun joined his elder cousin Cao Cao's army \n" +
		"and followed him to war against Dong Zhuo. In 208, Cao Chun \n" +
		"accompanied Cao Cao south on the campaign to take the \n" +
		"Jingzhou. \n\n" +
		"At Xiangyang, Cao Chun and his men was sent ahead to pursue \n" +
		"the retreating force of Liu Bei. They caught Liu Bei at \n" +
		"Changban and in the ensuing encounter, captured Liu Bei's \n" +
		"two daughters and supplies, as well as some enemy troops.\n");

		figureBios.put(UnitType.Wu_ZhouYu5, 
		"Lu Xun was a military general and politician of the state of \n" +
		"Eastern Wu during the Three Kingdoms period. He started \n" +
		"his career as an official under the warlord Sun Quan in the \n" +
		"late Eastern Han dynasty. \n\n" +
		"In 222, he served as the field commander of the Wu armies \n" +
		"in the battle against the forces of Liu Bei and scored \n" +
		"a decisive victory over the enemy. \n\n" +
		"In his final years, Lu Xun became involved in a succession \n" +
		"struggle between Sun Quan's sons, and he fell out of \n" +
		"Sun Quan's favour. He managed to retain his appointment as \n" +
		"Chancellor but died a year later in anger and frustration.");

		figureBios.put(UnitType.Wu_SiMaYi7, 
		"Sima Yi was one of eight brothers, all of whom were famous \n" +
		"due to their lineage. Sima Yi believed that the Han dynasty \n" +
		"would soon come to an end, and felt no motivation to join \n" +
		"Cao Cao, which had already taken control of the Han \n" +
		"government. \n\n" +
		"In 208, Cao Cao became Imperial Chancellor and ordered \n" +
		"Sima Yi to serve him, saying \"If he dallies, arrest him.\"\n" +
		"Afraid of what would befall him, Sima Yi finally accepted \n" +
		"the position of Wenxueyuan. In 249, Sima Yi betrayed Cao \n" +
		"and secured his family's control of Cao Wei.\n\n" +
		"Sima Yi died in 251 and his son, Sima Shi, took over his \n" +
		"positions without significant opposition.");

		figureBios.put(UnitType.Wu_DengAi8, 
		"Lv Meng was from Fupo county, Runan commandery, which is \n" +
		"located southeast of present-day Funan County, Fuyang, \n" +
		"Anhui. Lv Meng participated in Sun Quan's conquest of \n" +
		"Danyang and made many contributions on the battlefield. \n" +
		"He was later promoted to \"Commandant Who Pacifies the \n" +
		"North\" and appointed as the Chief of Guangde county. \n\n" +
		"In 219, Lv Meng defeated Guan Yu and Liu Bei's territories in \n" +
		"Jing Province had completely fallen under Sun Quan's control. \n" +
		"Before Lv Meng died, he had instructed his family to store \n" +
		"all their priced possessions in a vault and return them to his \n" +
		"lord after his death.");
	}

	/**
	 * Seven purse texts read by position. helpEntries concatenates indices 0 to 6 at class load,
	 * so reordering entries changes which name each text is paired with, and removing one throws
	 * ArrayIndexOutOfBoundsException during static initialization. That surfaces as
	 * ExceptionInInitializerError on first use of GameText. Because the field is not final,
	 * reassigning it later does not alter the already-built helpEntries strings.
	 */
	public static String[] purseDescriptions = {
			"Create a giant rock to block enemies for 10 seconds.", 
			"Increase attack rate of the all units in a row by 50% for 10 seconds.", 
			"Recover all soldiers' HP fully in selected column.", 
			"Upon usage, fort is recovered fully.", 
			"Make enemies in dizziness state in square of 3 grids for 5 seconds. Mean-while assassins in the range will appear.", 
			"Slow down enemies' moving speed in square of 3 grids, lasts 5 seconds. Meanwhile assassins in the range will appear.", 
			"Use to increase 400 food."
	};
	
	/**
	 * Builds the purchase prompt by concatenation. For example, purchaseConfirm("Block", 50) gives
	 * "It will cost you 50 tokens to purchase 1 usage of Block, are you sure to continue?". A null
	 * itemName is rendered as the text null, per Java string concatenation.
	 */
	public static String purchaseConfirm(String itemName, int cost) {
		return "It will cost you " + cost + " tokens to purchase 1 usage of " + itemName + ", are you sure to continue?";
	}

	/**
	 * Owner and cost are inserted as given, and a newline separates the question from the fee
	 * note. challengeConfirm("Ann", 20) ends with "Note: challenging will cost 20 tokens.".
	 */
	public static String challengeConfirm(String owner, int cost) {
		return "Are you sure to challenge the formation created by " + owner +"?" +
					"\nNote: challenging will cost " + cost + " tokens.";
	}

	/**
	 * The fee note is on a second line. createConfirm(100) ends with "Note: that will cost 100
	 * tokens.", and any int, including zero or negative, is printed unchanged.
	 */
	public static String createConfirm(int cost) {
		return "Are you sure to create the formation ?" +
				"\nNote: that will cost " + cost + " tokens.";
	}

	/**
	 * Shows either the plain cost or the cost including a hero surcharge, choosing by heroCost
	 * alone.
	 */
	public static String restartConfirm(int cost, int heroCost) {
		// A heroCost of zero or below is left out entirely rather than subtracted;
		// restartConfirm(100, -5) reports 100 tokens.
		if (heroCost <= 0) {
			return "Are you sure to restart the formation ?" +
				"\nNote: that will cost " + cost + " tokens.";
		} else {
			// The total is summed before printing. restartConfirm(100, 30) ends with "130(hero
			// cost 30) tokens.", and a sum above Integer.MAX_VALUE wraps to a negative number
			// under int arithmetic.
			return "Are you sure to restart the formation ?" +
					"\nNote: that will cost " + (cost + heroCost) + "(hero cost " + heroCost +") tokens.";
		}
	}
	
	/**
	 * Picks one of four messages from the two counts.
	 */
	public static String leftoverWarning(int unusedCategories, int unusedPoints) {
		// Tested in order: both counts positive gives the combined sentence, then categories
		// alone, then points alone, and otherwise the empty string. Zero and negative counts are
		// treated alike. For example, leftoverWarning(2, 0) returns "There are still 2 unused
		// soldier categories, are you sure to continue?", and leftoverWarning(0, 0) returns "".
		return unusedCategories > 0 && unusedPoints > 0
				 	? "There are still " + unusedCategories +" unused soldier categories and " +
				 			unusedPoints + " unused upgrade points, are you sure to continue?"	
				 	: unusedCategories > 0 
				 		? "There are still " + unusedCategories +" unused soldier categories, are you sure to continue?"	
				 		: unusedPoints > 0 
				 			? "There are still " + unusedPoints + " unused upgrade points, are you sure to continue?"
				 			: "";
	}

	/**
	 * Eight single-line tips read by index. final fixes only the array reference; elements can
	 * still be reassigned. Index 2 is the same sentence as soldierIntros[0], and the two copies
	 * are separate literals.
	 */
	public final static String[] introTexts = new String[] {
		"Open TD: WallCraft is an open tower defense game created by Example Studio. ",
		"Keeping practiced in the training mode before going further to story mode and WallCraft mode.",
		"There is an old saying \"clumsy birds have to start flying early\". You have to keep yourself practiced and trained in the training mode and then passed story mode stages and taking advantage of others in WallCraft mode.",
		"Open TD: WallCraft has a reward system to give daily check-in players bonus. With 3 days login, you can even get more.",
		"Open TD: WallCraft Status is the place where you can check the status of your formations",
		"Lucky Draw! Lucky Draw! Why not testing your luck right now?",
		"Please leave your comments and suggestions at WallCraft's Facebook page is http://www.facebook.com/examplestudio",
		"We will post stage hints and share players' best formations at WallCraft's Facebook page is http://www.facebook.com/examplestudio"
	};

	/**
	 * Nine entries. Indices 0 and 1 are general tips, and 2 to 8 describe, in order, infantry,
	 * heavy armor, archer, wizard, catapult, knight and drummer. That order is independent of the
	 * soldierSkills keys, so any pairing with unit kinds depends on index alone. Index 1 repeats
	 * helpEntries[1] and wallcraftHelp[2] verbatim.
	 */
	public final static String[] soldierIntros = new String[]{
		"There is an old saying \"clumsy birds have to start flying early\". You have to keep yourself practiced and trained in the training mode and then passed story mode stages and taking advantage of others in WallCraft mode.",
		"In the battle, except from upgrading soldiers' levels, you can move them or sold some of them to make the defending strategy more effective.",
		"Infantry has high attacking power but low HP. He has advantage over Assassin. When being upgraded, he can sacrifice his own HP while raising the attack power, the missing rate and extra hurt rate. More level ups, more abilities.",
		"Heavy-armor has great defending power but his attack power is low. He has advantage over Knight. When being upgraded, he can raise the chance of mirroring combat damage back at attacker, increasing his max HP and attacking a set of enemies in the range.",
		"Archer has great range of shooting and high attacking agility but not good at defending himself. He has advantage over Heavy-Armor. When being upgraded, he can do penetration hurt, reducing enemies' attacking rate and moving speed and increasing the extra hurt.",
		"Wizard has large attacking range and attacking power but does not know how to protect himself. He has an advantage over Heavy-Armor and Knight. When being upgraded, he can execute chain of hurts, reduce enemies' attacking power and attacking power in a range and cause consecutive hurts in a range.",
		"Catapults takes 2 grids to build. Having greatest attacking distance, high attack power and taking advantage over Heavy-Armor. When being upgraded, having chances to cause enemies' dizziness in a certain range, extra hurt to the single unit or a group units.",
		"Knight moves fast and strikes hard. It has advantage over enemy's infantry. When being upgraded, it can rush to enemies, reducing their moving speed and attacking power, and enhancing the neighbour soldiers' attacking power.",
		"Drummer plays as a supporting role in the game. When being upgraded, it can enhance defending units' attacking power and enhance  supplier's production."
	};
	
	/**
	 * Built at class load from BattleCard names and purseDescriptions, so purseDescriptions must
	 * stay declared above this array; Java rejects a forward reference by simple name in a field
	 * initializer. Each entry is "name,description" joined by a comma. The indices pair items with
	 * texts by position: Block 0, SpeedUp 1, HPRecovery 2, FortRepair 3, Dizzy 4, SlowDown 5,
	 * ExtraFood 6. Reading these constants also initializes BattleCard before GameText has finished
	 * initializing.
	 */
	public final static String[] helpEntries = new String[] {
		"Each hero has 2 INSTANT skills and 3 PASSIVE skills. INSTANT skills' activation requires your interaction: you need to accumulate hero's MP by killing enemies and tapping on the INSTANT skill icons. PASSIVE skill will automatically take effect if you recruit the right unit type for that skill. For example, recruiting \"Archers\" for hero \"Huang Zhong\".",
		"In the battle, except from upgrading soldiers' levels, you can move them or sold some of them to make the defending strategy more effective.",
		"Story mode has 10 stages which describe the major events for SHU dynasty. They are well designed and have different game plays.",
		"You can re-challenge passed stages. You will receive token bonus for better results.",
		"Fog can only be repelled by \"Summon Wind\" skill of \"Zhuge Liang\".",
		BattleCard.Logic_Purse_Block.getName()+"," + purseDescriptions[0],
		BattleCard.Logic_Purse_Dizzy.getName()+"," + purseDescriptions[4],
		BattleCard.Logic_Purse_ExtraFood.getName()+"," + purseDescriptions[6],
		BattleCard.Logic_Purse_FortRepair.getName()+"," + purseDescriptions[3],
		BattleCard.Logic_Purse_HPRecovery.getName()+"," + purseDescriptions[2],
		BattleCard.Logic_Purse_SlowDown.getName()+"," + purseDescriptions[5],
		BattleCard.Logic_Purse_SpeedUp.getName()+"," + purseDescriptions[1]
		};

	/**
	 * Thirteen help paragraphs read by index. Entry 6 contains a newline followed by a space and
	 * also ends with a newline, so where breaks are rendered its last sentence starts on a new,
	 * indented line and is followed by an empty line.
	 */
	public final static String[] wallcraftHelp = {
		"WallCraft mode is an open defense and attack mode, you have freedom to create formation of soldiers and commanders to attack and defend, use purses smartly and, more importantly, interact with other players",
		"Purses can be used in emergency cases. For example, \"Block\" purse can block enemies for 10 seconds. \"Slow down\" and \"Dizziness\" purses can make the hidden assassins appear physically.  \"Speed up\" and \"HP Recover\" can help to enhance the defending units.",
		"In the battle, except from upgrading soldiers' levels, you can move them or sold some of them to make the defending strategy more effective.",
		"Rank is the place to check your position. The \"defend\" rank is based on the wins of your defending formation while the \"Invade\" rank is based on the wins of your invading formation. You can even challenge a player from there.",
		"Purses, heroes and their skills are the key to win the battles in WallCraft mode. You can get those items through direct token exchange but we'd recommend a cost-effective channel: \"Lucky draw\"!",
		"You will pay entry fee to challenge others' formations. If you win, you'll earn double tokens as the entry fee. Otherwise, you'll lose the entry fee.",
		"It will cost you tokens in creating formations. Once your formation is created, players with the same level can challenge it. If they win, you will lose the tokens. Otherwise, you can earn their entry fee. The formation will be closed if you lose all tokens. \n The created formation has 5 days - 10 days life to stay open; it will expire and invalid after that. \n",
		"Keep an eye on the \"My WallCraft\" tag. It shows you the status of your formations: tokens left and battles left.",
		"The latest updated news of your formation will be shown in \"WallCraft Status\" in the front map.",
		"You can only view formations in form of soldier sets. You cannot get precise information such as the soldiers' position and soldier categories used. Therefore, you need to predict what soldier types are selected and how they are distributed over the grids, etc. It requires experience and wisdom to be a successful wallcraftie. ", 
		"When you are playing the defending role, do not forget to use the upgrade points smartly with the limited food supply.",
		"When you are playing the invading role, do not distribute too much invading power on a single line since there is a restraint.",
		"Note that you cannot use hero and purses when creating defending formations and you cannot use hero when creating invading formations. It is a big question for the formation creators: How to create effective formations by smart distributions?"};

	/**
	 * Dialogue lines keyed by decimal strings in groups of consecutive numbers: 10 to 19, 20 to
	 * 25, 30 to 39, 40 to 48, 50 and 51, 60 to 64, 70 to 74, 80 to 82, 90 to 98, 100 to 104, and
	 * 105 and 106. Hashtable synchronizes each call and throws NullPointerException for a null key
	 * or value, on put or get.
	 */
	public static Hashtable<String, String> dialogueLines = new Hashtable<String, String>();
	static {
		// Keys are String literals, so get("10") finds this line, while get with an Integer 10 or
		// with "010" returns null.
		dialogueLines.put("10", 
				"What a beautiful peach garden, my brothers. let us swear allegiance \n" +
				"to the Han Dynasty to stop the Yellow Turban Rebellion! ");
		dialogueLines.put("11", 
				"I will follow you brothers to do my best for the country till the end!");
		dialogueLines.put("12", 
				"Let us share life and death and fight side by side!");
		dialogueLines.put("13", 
				"Oath of the Peach Garden. Great! Let us join Han's force to \n" +
				"defend the city.");
		dialogueLines.put("14", 
				"Elder brothers, please allow me to lead our forces to repel \n" +
				"the rebellion enemies.");
		dialogueLines.put("15", 
				"I bet you can do that easily, brother!");
		dialogueLines.put("16", 
				"Take care, brother!");
		dialogueLines.put("17", 
				"Haha… Easy job! Let us have a celebration party!");
		dialogueLines.put("18", 
				"You are the best, Fei!");
		dialogueLines.put("19", 
				"Come on, let us celebrate the victory.");
		dialogueLines.put("20",
				"Liu Bei looks like an emperor and will be my biggest threat in the \n" +
				"near future. Kill him on the spot!");
		dialogueLines.put("21", 
				"Liu Bei, my lord, please retreat right now. I will take care of \n" +
				"your family.");
		dialogueLines.put("22", 
				"Zhao Yun, my brave and superior commander… ");
		dialogueLines.put("23", 
				"My lord, thanks the god, I saved young lord Liu Shan and Lady Gan.");
		dialogueLines.put("24", 
				"Thanks so much, Zhao Yun. That proves you are my best warrior!");
		dialogueLines.put("25",
				"Liu Bei, your best luck is to have such great Zhao Yun! But I will \n" +
				"beat you very soon… Hahaha…");	
		dialogueLines.put("30",
				"I set fire to the barbed fence around Xiahou Yuan's camp at the foot \n" +
				"of Mount Dingjun.");
		dialogueLines.put("31",
				"Zhang He, help me to defend the eastern corner of the camp; I guard \n" +
				"the south!");
		dialogueLines.put("32", 
				"Everyone just ignore Xiahou Yuan, focusing on Zhang He!");
		dialogueLines.put("33",
				"What a insidious trick! Despatching some of my troops \n" +
				"to assist Zhang He!");
		dialogueLines.put("34", 
				"Huang Zhong, Xiahou Yuan's forces now got distracted. It is a chance to \n" +
				"kill him.");
		dialogueLines.put("35",
				"Bros, move like lightning… Kill Xiahou Yuan!");
		dialogueLines.put("36",
				"Xiahou Yuan, you are surrounded by our forces; Now just closing \n" +
				"your eyes and waiting for being killed.");
		dialogueLines.put("37",
				"I never thought I will die here. ah… … … ");
		dialogueLines.put("38",
				"My lord, Xiahou Yuan was killed and we took the fully control of \n" +
				"Mount Dingjun.");
		dialogueLines.put("39", 
				"Huang Zhong, my eldest commander, you are the best!");
		dialogueLines.put("40",
				"Martial master Guan Yu, most of your men surrendered. Why not \n" +
				"coming and joining us? My lord Sun Quan will unify China!");
		dialogueLines.put("41",
				"Nothing can break \"Oath of the Peach Garden\", I will not betray \n" +
				"my brothers and swear allegiance to the Han Dynasty \n" +
				"till the end. Duel me, Noob!");
		dialogueLines.put("42", 
				"What a stupid master! Your life is more precious than that… \n" +
				"Everyone, capture him alive!");
		dialogueLines.put("43", 
				"It might be the last battle for us. Bros, kill them all!");
		dialogueLines.put("44", 
				"kill all! kill all!");
		dialogueLines.put("45", 
				"Liu Bei and Zhang Fei, brothers, take care of yourselves!");
		dialogueLines.put("46", 
				"What?! You want to die together with me?");
		dialogueLines.put("47", 
				"… … …");
		dialogueLines.put("48", 
				"Ah Ah Ah  NO!!!");
	}
	static {
		// This and each later static block add to the same table, running in source order after
		// the field initializer above. Hashtable.put replaces an earlier value for the same key,
		// so reusing a key in a later block would silently overwrite the earlier line.
		dialogueLines.put("50",
				"As the eldest brother, I must revenge for Guan Yu. Let us attack \n" +
				"Sun Quan and retake Jing Province.");
		dialogueLines.put("51", 
				"Guan Yu, the revenge for you is just started!");
	}
	static {
		// The ellipsis in key "61" and similar keys is a single non-ASCII character, not three
		// periods, so an exact comparison against "..." does not match.
		dialogueLines.put("60", 
				"Lu Xun, you just graduate from high school? Let me teach you the \n" +
				"practical knowledge of real battles.");
		dialogueLines.put("61", 
				"… … …");
		dialogueLines.put("62",
				"Hey, uncle Liu, you are surrounded by fire. Now prepare for \n" +
				"my assault!");
		dialogueLines.put("63", 
				"Lu Xun is young and smart. ");
		dialogueLines.put("64", 
				"We must retreat to Baidi now…");
	}
	static {
		dialogueLines.put("70", 
				"We need to escape overnight to Baidi.");
		dialogueLines.put("71", 
				"This is not the place that you can come and leave easily. \n" +
				"Everyone, pursue and capture Liu Bei!");
		dialogueLines.put("72", 
				"Darling, Do not need to worry! Zhuge Liang asked me to bring \n" +
				"extra forces for assisting you.");
		dialogueLines.put("73", 
				"Darling, I am pretty happy you are here! Please help me to \n" +
				"resist Lu Xun's forces.");
		dialogueLines.put("74", 
				"Thanks god. We fled Lu Xun's chase!");
	}
	static {
		dialogueLines.put("80", 
				"Darling, I am going to die… Help me to appoint Zhuge Liang in \n" +
				"Chengdu as Admiral, assisting my son to govern and develop \n" +
				"the Empire Shu…");
		dialogueLines.put("81", 
				"Darling, I know. No one can stop us going back Chengdu!");
		dialogueLines.put("82", 
				"Darling, welcome back home…");
	}
	static {
		// Key "90" opens a group that runs to "98"; the lines in that group that name soldier
		// types use plain words, with no link to UnitKind values.
		dialogueLines.put("90", 
				"Haha, Sima Yi, come into the fort and let us have a cup of \n" +
				"Xicheng's green tea.");
		dialogueLines.put("91", 
				"Zhuge Liang is famous of being a careful military tactician who \n" +
				"hardly took risks. He must prepare an ambush inside the city. \n" +
				"Let us just have a try.");
		dialogueLines.put("92", 
				"Let us go out of here… That is Zhuge's big trick!");
		dialogueLines.put("93", 
				"This is a risky strategy… In fact, we only had few soldiers \n" +
				"inside the fort…");
		dialogueLines.put("94", 
				"Archers, drummers and infantries! Prepare for the next assult!");
		dialogueLines.put("95", 
				"Knights, infantries and drummers! Stand still!");
		dialogueLines.put("96",
				"Catapults! It is the time to show your defending power! \n" +
				"Archers and Heavy Armors will back you!");
		dialogueLines.put("97",
				"Wizard! Show the enemy your magical power! Knights and \n" +
				"Drummers will assist you!");
		dialogueLines.put("98",
				"Warriors with brave hearts! Defend the last wave!");
	}
	static {
		// Keys from "100" up are three characters long, so string order and numeric order differ;
		// sorting the keys as text places "100" before "11".
		dialogueLines.put("100", 
				"Sima Yi, let us have a final battle at Wuzhang Plains!");
		dialogueLines.put("101", 
				"Zhuge Liang, I would not engage your forces. You can attack \n" +
				"our forts. We are fully prepared!");
		dialogueLines.put("102", 
				"We seems out of the food supply…");
		dialogueLines.put("103",
				"Tuntian system is ready!  Food problem is solved!");
		dialogueLines.put("104", 
				"There is only one Zhuge Liang in one hundred years!");
	}
	static {
		// These two keys continue after "104" but sit in their own block; block boundaries affect
		// only the order of the puts, not lookup.
		dialogueLines.put("105", 
				"Sima Yi, it seems that our battle will never end. But we need \n" +
				"to tell players there is a [battle field] mode in the game, \n" +
				"allowing players to play role of defender and intruder. \n" +
				"Why not having a try right now?");
		dialogueLines.put("106", 
				"Yes. Check it out now!");
	}
	
	/**
	 * Three level names read by index; vipDescriptions reads indices 0 to 2, so this array must
	 * stay declared above it and keep at least three entries, or class initialization fails.
	 */
	public final static String[] vipLevelNames = new String[] {
		"VIP SILVER", 
		"VIP GOLD", 
		"VIP SUPER"
	};

	/**
	 * Each description is the matching level name, a colon, then three lines each starting with a
	 * newline and an asterisk. vipDescriptions[1] begins "VIP GOLD:" followed by the lines for 900
	 * daily tokens, the extra check-in card and 30% extra purchased tokens. Adding a level needs
	 * an entry in both arrays at the same index.
	 */
	public final static String[] vipDescriptions = new String[] {
		vipLevelNames[0] + ":" +
		"\n* daily token reward is 400" +
		"\n* EXTRA check-in card reward" +
		"\n* 10% extra purchased tokens",
		vipLevelNames[1] + ":" +
		"\n* daily token reward is 900" +
		"\n* EXTRA check-in card reward" +
		"\n* 30% extra purchased tokens",
		vipLevelNames[2] + ":" +
		"\n* daily token reward is 1600" +
		"\n* EXTRA check-in card reward" +
		"\n* 50% extra purchased tokens"
	};

	/**
	 * Not final, so code can replace this message at runtime and every later read sees the new
	 * text. The first line ends with a space before its newline.
	 */
	public static String rateLimitMessage =
		"Please protect the wallcraft environment by not requesting too often. \n" +
		"You can try again later...";

	/**
	 * These three prompts are likewise non-final static Strings, read directly by name and
	 * reassignable at runtime; each is a single line with no embedded newline.
	 */
	public static String selectHint = "Tap on a soldier to select";
	public static String deployHint = "Slide on the grids to deploy the selected soldier";
	public static String trainingPrompt = "You have not finished the Training Mode, do you want to get trained firstly?";
}
