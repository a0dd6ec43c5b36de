// Stand-in for AndEngine: a shader program (nothing is compiled; no rendering).
package org.andengine.opengl.shader;

public class ShaderProgram {
}
