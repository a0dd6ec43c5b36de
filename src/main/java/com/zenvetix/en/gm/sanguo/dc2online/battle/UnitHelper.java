/*
 * Static helpers that turn integer unit codes, stage and difficulty pairs and the global chapter
 * value into unit kinds, text keys, troop lists and battle rule flags. Nearly every method reads
 * the shared static fields GameData.currentChapter, GameState.stageLevel and GameState.difficulty,
 * so those must be set before calling, and results change when they change. Troop data goes from
 * buildTroopList into TroopEntry lists, which getBattleUnits and getBattleUnitsFor turn into
 * EmpInfo maps keyed by empId. Other chapters take their units from StageData, the player's
 * summary string or Lookups instead. The class keeps no state of its own.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle;

import com.zenvetix.en.gm.sanguo.defenderscreed.database.EmpInfo;
import com.zenvetix.en.gm.sanguo.defenderscreed.model.GameState;
import com.zenvetix.en.gm.sanguo.defenderscreed.scene.BaseBattleScene;
import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.UnitKind;
import com.zenvetix.en.gm.sanguo.defenderscreed.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnitHelper {
  
  /**
   * Returns null unless the chapter is 1 and LocalSettings.getLocal() equals the code. In that
   * case the tens digit of a code ending in 8 picks the kind, so 38 gives SHUKnight and 78 gives
   * SHUDrummer. Any other code also returns null, so callers must handle null.
   */
  public static UnitKind findUnitType(int unitType) {
    UnitKind unitKind = null;
    if (GameData.currentChapter == 1) {
      if (LocalSettings.getLocal() == unitType) {
        switch (unitType) {
          case 18:
            unitKind = UnitKind.SHUArcher;
            break;
          case 28:
            unitKind = UnitKind.SHUInfantry;
            break;
          case 38:
            unitKind = UnitKind.SHUKnight;
            break;
          case 48:
            unitKind = UnitKind.SHUHeavyArmor;
            break;
          case 58:
            unitKind = UnitKind.SHUWizard;
            break;
          case 68:
            unitKind = UnitKind.SHUCatapult;
            break;
          case 78:
            unitKind = UnitKind.SHUDrummer;
            break;
          default:
            break;
        }
      }
    }
    return unitKind;
  }
  
  /**
   * True only in chapter 1 and only for codes 1, 2, 4 and 6; in every other chapter every code
   * gives false.
   */
  public static boolean isSupportUnit(int unitType) {
    boolean isSupport = false;
    if (GameData.currentChapter == 1) {
      switch (unitType) {
        case 1:
        case 2:
        case 4:
        case 6:
          isSupport = true;
          break;
      }
    }
    return isSupport;
  }
  
  /**
   * True for every chapter except 1, so it gives the same result as isRemoteMode.
   */
  public static boolean isNotLocalMode() {
    return GameData.currentChapter != 1;
  }
  
  public static boolean isRemoteMode() {
    return GameData.currentChapter != 1;
  }
  
  /**
   * Does not read the chapter: only codes 32, 33 and 34 give false, and any other value, negatives
   * included, gives true.
   */
  public static boolean isNormalUnit(int unitType) {
    switch (unitType) {
      case 32:
      case 33:
      case 34:
        return false;
    }
    return true;
  }
  
  /**
   * False in chapter 1 and in chapter 4 at stage level 1, true otherwise. For example, chapter 4
   * at stage 2 gives true, and chapter 3 gives true at any stage.
   */
  public static boolean isRestrictedMode() {
    return 
        GameData.currentChapter != 1 && 
        (GameData.currentChapter != 4 || GameState.stageLevel != 1);
  }
  
  /**
   * Builds three keys: "<kind>Info", "<kind>InfoName" and the first skill text, skills[0][0].
   * GameText.soldierSkills must hold an entry for the kind, or indexing the null result throws
   * NullPointerException.
   */
  private static String[] buildInfo(UnitKind kind) {
    String base = kind.toString() + "Info";
    String[][] skills = GameText.soldierSkills.get(kind);
    return new String[] {base, base + "Name", skills[0][0]};
  }
  
  /**
   * Builds five keys: the same two base keys, the kind name with the level appended (SHUArcher2
   * for level 2), and both columns of skill row level. The level must be a valid row index into
   * that kind's skills table.
   */
  private static String[] buildInfo(UnitKind kind, int level) {
    String base = kind.toString() + "Info";
    String[][] skills = GameText.soldierSkills.get(kind);
    return new String[] {base, base + "Name", kind.toString() + level, skills[level][0], skills[level][1]};
  }
  
  /**
   * Returns null outside chapter 1 and for any code or level pair without a case. Level 1 gives
   * the base info, and levels 2, 4 and 6 map to skill rows 1, 2 and 3.
   */
  public static String[] getUnitInfo(int troopType, int level) {
    String[] details = null;
    
    if (GameData.currentChapter == 1) {
      // Packs both values into one key, which keeps them apart only while level stays within 0 to
      // 9. For example, troopType 3 with level 4 gives 34, which maps to buildInfo(SHUKnight, 2).
      switch (troopType * 10 + level) {
        case 11: // archer
          details = buildInfo(UnitKind.SHUArcher);
          break;
        case 12:
          details = buildInfo(UnitKind.SHUArcher, 1);
          break;
        case 14:
          details = buildInfo(UnitKind.SHUArcher, 2);
          break;
        case 16:
          details = buildInfo(UnitKind.SHUArcher, 3);
          break;

        case 21: // Infantry
          details = buildInfo(UnitKind.SHUInfantry);
          break;
        case 22:
          details = buildInfo(UnitKind.SHUInfantry, 1);
          break;
        case 24:
          details = buildInfo(UnitKind.SHUInfantry, 2);
          break;
        case 26:
          details = buildInfo(UnitKind.SHUInfantry, 3);
          break;
          
        case 31: // Knight
          details = buildInfo(UnitKind.SHUKnight);
          break;
        case 32:
          details = buildInfo(UnitKind.SHUKnight, 1);
          break;
        case 34:
          details = buildInfo(UnitKind.SHUKnight, 2);
          break;
        case 36:
          details = buildInfo(UnitKind.SHUKnight, 3);
          break;
          
        case 41: // HeavyArmor
          details = buildInfo(UnitKind.SHUHeavyArmor);
          break;
        case 42:
          details = buildInfo(UnitKind.SHUHeavyArmor, 1);
          break;
        case 44:
          details = buildInfo(UnitKind.SHUHeavyArmor, 2);
          break;
        case 46:
          details = buildInfo(UnitKind.SHUHeavyArmor, 3);
          break;

        case 51: // Wizard
          details = buildInfo(UnitKind.SHUWizard);
          break;
        case 52:
          details = buildInfo(UnitKind.SHUWizard, 1);
          break;
        case 54:
          details = buildInfo(UnitKind.SHUWizard, 2);
          break;
        case 56:
          details = buildInfo(UnitKind.SHUWizard, 3);
          break;
          
        case 61: // Catapult
          details = buildInfo(UnitKind.SHUCatapult);
          break;
        case 62:
          details = buildInfo(UnitKind.SHUCatapult, 1);
          break;
        case 64:
          details = buildInfo(UnitKind.SHUCatapult, 2);
          break;
        case 66:
          details = buildInfo(UnitKind.SHUCatapult, 3);
          break;

        case 71: // Drummer
          details = buildInfo(UnitKind.SHUDrummer);
          break;
        case 72:
          details = buildInfo(UnitKind.SHUDrummer, 1);
          break;
        case 74:
          details = buildInfo(UnitKind.SHUDrummer, 2);
          break;
        case 76:
          details = buildInfo(UnitKind.SHUDrummer, 3);
          break;
      }
    }
    
    return details;
  }
  
  public static List<TroopEntry> getCurrentTroops() {
    // Takes the stage and difficulty from the current global GameState values.
    return buildTroopList(GameState.stageLevel, GameState.difficulty);
  }
  
  /**
   * Builds the unit list for a stage and difficulty pair. Stages 1 to 6 use one main kind:
   * difficulty 1 gives capacity 1, difficulties 2 to 7 give 2 and difficulty 8 gives 4. Stages 4
   * to 6 add one other kind at capacity 1, and stage 7 mixes in up to five more kinds. For
   * example, stage 5 at difficulty 3 gives 53, which means Wizard 2 and HeavyArmor 1.
   */
  public static List<TroopEntry> buildTroopList(int stageLevel, int difficulty) {
    SoldierTraining[] trainings = null;
    
    List<TroopEntry> troopList = new ArrayList<TroopEntry>();
    // Packs stage and difficulty the same way as getUnitInfo, so a difficulty outside 1 to 8 can
    // land on another stage's case or on none.
    switch (stageLevel * 10 + difficulty) {
      case 11:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUArcher, 1)};
        break;
      case 12:case 13:case 14:case 15:case 16:case 17:
        trainings = new SoldierTraining[] {                                     
            new SoldierTraining(UnitKind.SHUArcher, 2)};
        break;
      case 18:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUArcher, 4)};
        break;

      case 21:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUInfantry, 1)};
        break;
      case 22:case 23:case 24:case 25:case 26:case 27:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUInfantry, 2)};
        break;
      case 28:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUInfantry, 4)};
        break;
        
      case 31:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUKnight, 1)};
        break;
      case 32:case 33:case 34:case 35:case 36:case 37:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUKnight, 2)};
        break;
      case 38:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUKnight, 4)};
        break;
        
      case 41:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUHeavyArmor, 1),
            new SoldierTraining(UnitKind.SHUArcher, 1)};
        break;
      case 42:case 43:case 44:case 45:case 46:case 47:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUHeavyArmor, 2),
            new SoldierTraining(UnitKind.SHUArcher, 1)};
        break;
      case 48:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUHeavyArmor, 4),
            new SoldierTraining(UnitKind.SHUArcher, 1)};
          break;
        
      case 51:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUWizard, 1),
            new SoldierTraining(UnitKind.SHUHeavyArmor, 1)}; break;
      case 52:case 53:case 54:case 55:case 56:case 57:
        trainings = new SoldierTraining[] {                 
            new SoldierTraining(UnitKind.SHUWizard, 2),     
            new SoldierTraining(UnitKind.SHUHeavyArmor, 1)}; break;
      case 58:
        trainings = new SoldierTraining[] {                 
            new SoldierTraining(UnitKind.SHUWizard, 4),     
            new SoldierTraining(UnitKind.SHUHeavyArmor, 1)}; break;

      case 61:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUCatapult, 1),
            new SoldierTraining(UnitKind.SHUHeavyArmor, 1)}; break;
      case 62:case 63:case 64:case 65:case 66:case 67:
        trainings = new SoldierTraining[] {                 
            new SoldierTraining(UnitKind.SHUCatapult, 2),   
            new SoldierTraining(UnitKind.SHUHeavyArmor, 1)}; break;
      case 68:
        trainings = new SoldierTraining[] {                 
            new SoldierTraining(UnitKind.SHUCatapult, 4),   
            new SoldierTraining(UnitKind.SHUHeavyArmor, 1)}; break;

      case 71:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUDrummer, 1),
            new SoldierTraining(UnitKind.SHUArcher, 1),
            new SoldierTraining(UnitKind.SHUInfantry, 1),
            }; break;
      case 72:case 73:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUDrummer, 2),
            new SoldierTraining(UnitKind.SHUInfantry, 1),
            new SoldierTraining(UnitKind.SHUKnight, 1),
            new SoldierTraining(UnitKind.SHUHeavyArmor, 1),
            }; break;
      case 74:case 75:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUDrummer, 2),
            new SoldierTraining(UnitKind.SHUArcher, 1),
            new SoldierTraining(UnitKind.SHUWizard, 1),
            new SoldierTraining(UnitKind.SHUHeavyArmor, 1),
            }; break;
      case 76:case 77:
        trainings = new SoldierTraining[] {
            new SoldierTraining(UnitKind.SHUDrummer, 2),
            new SoldierTraining(UnitKind.SHUArcher, 1),
            new SoldierTraining(UnitKind.SHUInfantry, 1),
            new SoldierTraining(UnitKind.SHUKnight, 1),
            new SoldierTraining(UnitKind.SHUWizard, 1),
            new SoldierTraining(UnitKind.SHUHeavyArmor, 1),
            }; break;
      case 78:
        trainings = new SoldierTraining[] {                 
            new SoldierTraining(UnitKind.SHUDrummer, 4),    
            new SoldierTraining(UnitKind.SHUArcher, 1),     
            new SoldierTraining(UnitKind.SHUInfantry, 1),   
            new SoldierTraining(UnitKind.SHUKnight, 1),     
            new SoldierTraining(UnitKind.SHUWizard, 1),     
            new SoldierTraining(UnitKind.SHUHeavyArmor, 1), 
            }; break;
    }

    // If no case matched, trainings is still null and this loop throws NullPointerException.
    // Entries come out in array order, each with category 1, which is the only category
    // getBattleUnits keeps.
    for (SoldierTraining training: trainings) {
      TroopEntry entry = new TroopEntry();
      entry.setCategory(1);
      entry.setTypeId(training.unitType.getTypeId());
      entry.setCount(training.capacity);
      troopList.add(entry);
    }
    
    return troopList;
  }
  
  /**
   * Builds the chapter's unit map. Chapter 1 converts the current troop list, chapter 2 reads
   * StageData pairs, chapter 3 parses the player's summary and chapter 4 asks Lookups. Any other
   * chapter returns an empty map. Keys are empIds, so a later entry with the same id replaces an
   * earlier one.
   */
  public static HashMap<Integer, EmpInfo> getBattleUnits() {
    HashMap<Integer, EmpInfo> battleUnits = new HashMap<Integer, EmpInfo>();

    switch (GameData.currentChapter) {
      case 1:
        for (TroopEntry ent: getCurrentTroops()) {
          if (1 == ent.getCategory()) {
            EmpInfo empInfo = new EmpInfo(
                ent.getTypeId(), 1, ent.getCount());
            battleUnits.put(empInfo.empId, empInfo);
          }
        }
        break;
        
      case 2:
        for (int[] element: 
          StageData.instance.getArmyComposition(GameState.difficulty)) {
          // Only two-element rows of type id and count are used; rows of any other length are
          // skipped silently.
          if (element.length == 2) {
            EmpInfo empInfo = new EmpInfo(
                element[0], 1, element[1]);
            battleUnits.put(empInfo.empId, empInfo);
          }
        }
        break;

      case 3:
        BattleState player = GameData.player;
        // A missing player or summary returns the empty map rather than failing.
        if (player == null || player.getSummary() == null) {
          break;
        }
        // summary format: "typeId:count;typeId:count;..."
        String[] battleTroops = player.getSummary().split(";");
        for (String battleTroop : battleTroops) {
          String[] elements = battleTroop.split(":");
          EmpInfo empInfo = new EmpInfo(
              Integer.parseInt(elements[0]), 1,
              Integer.parseInt(elements[1]));
          battleUnits.put(empInfo.empId, empInfo);
        }
        break;
        
      case 4:
        // Replaces the new map with whatever Lookups returns, using key stageLevel*100+difficulty;
        // for example, stage 3 at difficulty 5 gives key 305.
        battleUnits = Lookups.buildHeroMap(GameState.stageLevel * 100 + GameState.difficulty);
        break;
    }
    return battleUnits;
  }
  
  /**
   * Only chapter 1 uses the given stage and difficulty. Chapters 2 to 4 ignore both arguments and
   * build from the current global state through getBattleUnits.
   */
  public static HashMap<Integer, EmpInfo> getBattleUnitsFor(int stageLevel, int difficulty) {
    HashMap<Integer, EmpInfo> battleUnits = new HashMap<Integer, EmpInfo>();

    switch (GameData.currentChapter) {
      case 1:
        for (TroopEntry ent: buildTroopList(stageLevel, difficulty)) {
          if (1 == ent.getCategory()) {
            EmpInfo empInfo = new EmpInfo(
                ent.getTypeId(), 1, ent.getCount());
            battleUnits.put(empInfo.empId, empInfo);
          }
        }
        break;
      case 2:
      case 3:
      case 4:
          battleUnits = getBattleUnits();
        break;
    }
    return battleUnits;
  }
  
  /**
   * True only in chapter 1 at difficulties 2 to 7, the same range that gives the main kind a
   * capacity of 2 in buildTroopList.
   */
  public static boolean isEarlyStage() {
    boolean early  = false;
    if (GameData.currentChapter == 1) {
      switch (GameState.difficulty) {
      case 2: case 3: case 4: case 5: case 6: case 7:
        early = true;
      }
    }
    return early;
  }

  /**
   * Returns false in chapter 4 at stage 2 or 3 and in chapter 2 at difficulty 4 or 9, and true
   * otherwise. canSummonUnits applies exactly the same conditions.
   */
  public static boolean canStartBattle() {
    if (GameData.currentChapter == 4) {
      switch (GameState.stageLevel) {
      case 2: case 3:
        return false;
      }
    } else if (GameData.currentChapter == 2) {
      switch (GameState.difficulty) {
      case 4: case 9:
        return false;
      }
    }
    
    return true;
  }
  
  /**
   * && binds tighter than ||, so battleType 22 is enough on its own. Otherwise the result is true
   * only in chapter 2 at difficulty 4 or 9. The battle argument must not be null.
   */
  public static boolean isBossBattle(BaseBattleScene battle) {
    return battle.battleType == 22 ||
        GameData.currentChapter == 2 &&
        (GameState.difficulty == 4 || GameState.difficulty == 9);
  }
  
  public static boolean canSummonUnits() {
    if (GameData.currentChapter == 4) {
      switch (GameState.stageLevel) {
      case 2: case 3:
        return false;
      }
    } else if (GameData.currentChapter == 2) {
      switch (GameState.difficulty) {
      case 4: case 9:
        return false;
      }
    }
    
    return true;
  }
  
  /**
   * Unlike canStartBattle, chapter 4 counts only at stage 2, not stage 3; chapter 2 counts at
   * difficulty 4 or 9.
   */
  public static boolean isSpecialBattle() {
    boolean specialBattle  = false;
    if (GameData.currentChapter == 4) {
      switch (GameState.stageLevel) {
      case 2:
        specialBattle = true;
      }
    } else if (GameData.currentChapter == 2) {
      switch (GameState.difficulty) {
      case 4: case 9:
        specialBattle = true;
      }
    }
    return specialBattle;
  }
  
  public static boolean isFeatureDisabled() {
    // Returns false for every state.
    return false;
  }

  
  /**
   * True only in chapter 2 at difficulty 3, with the bounds inclusive. For example, 29.0 and 180.0
   * pass, while 28.9, 180.5 and NaN fail.
   */
  public static boolean isInDistanceRange(float distance) {
    boolean inDistance = false;
    int difficulty = GameState.difficulty;
    if (GameData.currentChapter == 2) {
      switch (difficulty) {
        case 3:
          if (distance >= 29.0F && distance <= 180.0F) {
            inDistance = true;
          }
          break;
      }
    }
    return inDistance;
  }
  
  /**
   * Only chapter 2 has matches. Difficulty 4 marks unit 125, difficulty 6 marks unit 150 and
   * difficulty 10 marks unit 100, and the first two also write a debug log line. Every other
   * chapter, difficulty or id gives false.
   */
  public static boolean isUnitDeadForAuto(int unitId) {
    boolean dead = false;
    switch (GameData.currentChapter) {
      case 2:
        switch (GameState.difficulty) {
          case 4:
            if (unitId == 125) {   
              dead = true;
              DebugLog.info(" isAutoDurmmerDead ");
            }
            break;
          case 6:
            if (unitId == 150) {   
              dead = true;
              DebugLog.info(" isAutoWeiDead ");
            }
            break;
          case 10:
            if (unitId == 100) {
              dead = true;
            }
            break;
        }
        break;
    }
    return dead;
  }
}
