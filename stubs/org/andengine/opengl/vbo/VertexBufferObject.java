// Stand-in for AndEngine: holder of the vertex buffer draw types (no buffers exist).
package org.andengine.opengl.vbo;

public abstract class VertexBufferObject {
	public static enum DrawType {
		STATIC
	}
}
