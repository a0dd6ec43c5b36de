/*
 * Holds game-wide state as public static fields that any class reads and writes directly, with no
 * accessors or locking. The values persist for the life of the process and start from the defaults
 * written here. GameDialogs.showNameEntryDialog writes playerName, and the tutorial fields hold
 * the current TutorialStep along with the units and cell it refers to.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.model;

import android.graphics.Point;

import com.zenvetix.en.gm.sanguo.defenderscreed.soldier.Soldier;
import com.zenvetix.en.gm.sanguo.defenderscreed.unit.WeiSoldier;

import java.util.ArrayList;

/**
 * Static game state shared across the game.
 */
public class GameState {

    public static int currentWave = 0;
    public static int food = 0;
    public static int goldA = 0;
    public static int goldB = 0;
    public static boolean soundEnabled = true;
    public static int stageLevel = 1;
    public static int difficulty = 1;
    public static int killCount = 0;
    public static boolean isPaused = false;
    public static float replyWaitTime = 0.0f;

    public static boolean musicOn = true;
    public static boolean effectsOn = true;
    public static boolean vibrateOn = true;
    public static boolean tutorialDone = false;
    public static int selectedHero = 0;
    /**
     * Stays empty until the name entry dialog accepts a non-blank name of display width 10 or
     * less.
     */
    public static String playerName = "";
    public static boolean isNewGame = false;
    public static boolean loaded = false;
    public static String lastMessage = null;
    /**
     * Null until some caller assigns a list, so readers must check for null before using it.
     */
    public static ArrayList<Integer> pendingIds = null;

    public static TutorialStep currentStep = null;
    public static WeiSoldier tutorialEnemy = null;
    public static Soldier tutorialSoldier = null;
    public static Point cursorCell = null;
}
