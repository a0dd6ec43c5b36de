/*
 * Keeps a binary tree that packs rectangles into one atlas. Each node owns a rectangle. A node
 * with no children is free space, and inserting a region into it splits it: the region becomes
 * child A, and the leftover area becomes child B or more free children. The root's rectangle is
 * the whole atlas, and every inner node copies mRoot so padding can be judged against the atlas
 * edges. After packing, apply walks the tree so region leaves draw themselves, and release tears
 * the tree down.
 */
package com.zenvetix.andengine.texture.packer;

import android.graphics.Rect;

import com.zenvetix.andengine.util.DebugUtil;
import com.zenvetix.andengine.util.DebugUtil.Module;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class Node {
	protected Rect mRect = new Rect(); // 节点矩形
	/**
	 * Atlas root. It must be set before insert runs on a childless node, because its edges decide
	 * whether padding is needed.
	 */
	protected Node mRoot = null; // 根节点
	// 子节点
	private Node mChildA = null;
	private Node mChildB = null;
	
	public void setRect(int left, int top, int right, int bottom) {
		mRect.set(left, top, right, bottom);
	}
	
	/**
	 * A split node tries child A, then child B. A childless node takes the region only if the
	 * region plus any padding fits, and then returns true.
	 */
	public boolean insert(Node node, int padding) {
		boolean result = false;
		
		DebugUtil.d(Module.PACK, getClass().getSimpleName() + ".insert node(" + node.mRect + ") into (" + mRect + ")");
		if (mChildA != null) { // 有子节点
			// 先插入子节点A
			result = mChildA.insert(node, padding);
			if (result == false) { // 插入子节点A失败
				// 再插入子节点B
				if (mChildB != null) {
					result = mChildB.insert(node, padding);
				}
			}
		} else {
			// 剩余的规定的填充剩余量
			int spaceW = mRect.width() - node.mRect.width();
			int spaceH = mRect.height() - node.mRect.height();
			int childWidth = node.mRect.width();
			int childHeight = node.mRect.height();
			// Padding is dropped on an axis only when this free area ends on the atlas edge and
			// the region fills it exactly. For example, a region 100 wide in a 100-wide column at
			// the right edge gets no gap.
			if (mRect.right != mRoot.mRect.right || spaceW != 0) { // 非最右一列, 要多填充几个
				spaceW -= padding;
				childWidth += padding;
				DebugUtil.d(Module.PACK, getClass().getSimpleName() + ".insert need width padding");
			}
			if (mRect.bottom != mRoot.mRect.bottom || spaceH != 0) { // 非最下一行, 要多填充几个
				spaceH -= padding;
				childHeight += padding;
				DebugUtil.d(Module.PACK, getClass().getSimpleName() + ".insert need height padding");
			}
			
			DebugUtil.d(Module.PACK, getClass().getSimpleName() + ".insert step 1");
			// Negative slack means the region, with its padding, is too big for this free area.
			if (spaceW < 0 || spaceH < 0) { // 本节点装不进
				result = false;
			} else { // 本节点能装得进
				result = true;
				DebugUtil.d(Module.PACK, getClass().getSimpleName() + ".insert step 2");
				if (spaceW == 0 && spaceH == 0) { // 刚好合适, 直接使用就行
					DebugUtil.d(Module.PACK, getClass().getSimpleName() + ".insert case 1");
					mChildA = node;
					mChildA.setRect(mRect.left, mRect.top, mRect.left + childWidth, mRect.top + childHeight);
					mChildB = null;
				} else if (spaceW == 0) { // 宽刚好合适, 但高要分割
					DebugUtil.d(Module.PACK, getClass().getSimpleName() + ".insert case 2");
					mChildA = node;
					mChildA.setRect(mRect.left, mRect.top, mRect.right, mRect.top + childHeight);
					mChildB = new Node();
					mChildB.mRoot = mRoot;
					mChildB.setRect(mRect.left, mRect.top + childHeight, mRect.right, mRect.bottom);
				} else if (spaceH == 0) { // 高刚好合适, 但宽要分割
					DebugUtil.d(Module.PACK, getClass().getSimpleName() + ".insert case 3");
					mChildA = node;
					mChildA.setRect(mRect.left, mRect.top, mRect.left + childWidth, mRect.bottom);
					mChildB = new Node();
					mChildB.mRoot = mRoot;
					mChildB.setRect(mRect.left + childWidth, mRect.top, mRect.right, mRect.bottom);
				} else { // 宽高都要分割
					// Splits along the axis with more slack. Example: a free 256x256 area at the
					// atlas corner, a 100x50 region and padding 2 give slack 154/204, so A becomes
					// a 256x52 band. Inserting into that band hits case 3, which gives the region
					// 102x52 and leaves a 154x52 free node to its right.
					if (spaceW > spaceH) { // 按宽划分
						DebugUtil.d(Module.PACK, getClass().getSimpleName() + ".insert case 4");
						mChildA = new Node();
						mChildA.mRoot = mRoot;
						mChildA.setRect(mRect.left, mRect.top, mRect.left + childWidth, mRect.bottom);
						
						mChildB = new Node();
						mChildB.mRoot = mRoot;
						mChildB.setRect(mRect.left + childWidth, mRect.top, mRect.right, mRect.bottom);
						
						
						mChildA.insert(node, padding);
					} else { // 按高划分
						DebugUtil.d(Module.PACK, getClass().getSimpleName() + ".insert case 5");
						mChildA = new Node();
						mChildA.mRoot = mRoot;
						mChildA.setRect(mRect.left, mRect.top, mRect.right, mRect.top + childHeight);
						
						mChildB = new Node();
						mChildB.mRoot = mRoot;
						mChildB.setRect(mRect.left, mRect.top + childHeight, mRect.right, mRect.bottom);
						
						mChildA.insert(node, padding);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Depth-first, A before B. Plain nodes draw nothing; region leaves override this to draw.
	 */
	public void apply(BitmapTextureAtlas texture, TexturePackerListener listener) {
		if (mChildA != null) {
			mChildA.apply(texture, listener);
		}
		if (mChildB != null) {
			mChildB.apply(texture, listener);
		}
	}
	
	public void release() {
		if (mChildA != null) {
			mChildA.release();
			mChildA = null;
		}
		if (mChildB != null) {
			mChildB.release();
			mChildB = null;
		}
		// The node cannot be inserted into or applied after this.
		mRect = null;
	}
	
	protected boolean needPadding() {
		return true;
	}
}
