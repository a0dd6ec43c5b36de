// Stand-in for AndEngine: a scene shown over the camera's view; it gets touches before the scene.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
}
