// Stand-in for AndEngine: a game activity whose resources and scene are made by the two plain callbacks.
package org.andengine.ui.activity;

public abstract class SimpleBaseGameActivity extends BaseGameActivity {
}
