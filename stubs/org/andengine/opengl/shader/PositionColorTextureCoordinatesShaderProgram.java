// Stand-in for AndEngine: the shared default shader program.
package org.andengine.opengl.shader;

public class PositionColorTextureCoordinatesShaderProgram extends ShaderProgram {
	private static final PositionColorTextureCoordinatesShaderProgram INSTANCE = new PositionColorTextureCoordinatesShaderProgram();

	public static PositionColorTextureCoordinatesShaderProgram getInstance() {
		return INSTANCE;
	}
}
