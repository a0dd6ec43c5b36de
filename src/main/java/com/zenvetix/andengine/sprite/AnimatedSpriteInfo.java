/*
 * Holds one named animation's tile range, per-frame durations and optional flip settings for
 * WSWAnimatedSprite, which reads them each time it plays that action.
 */
package com.zenvetix.andengine.sprite;

import java.util.Arrays;

final class AnimatedSpriteInfo{
		final WSWAnimatedSprite sprite;
		/**
		 * One entry per frame from minFrameIndex to maxFrameIndex, all equal to the duration given
		 * at construction; e.g. frames 2 to 5 at 80 ms give four entries of 80.
		 */
		long[] frameDurations;
		/**
		 * A null flag means playAnimate leaves that flip axis as it is; the two shorter
		 * constructors leave vertical null, and the shortest also sets horizontal to false.
		 */
		Boolean isSetFlippedHorizontal, isSetFlippedVertical;
		int minFrameIndex, maxFrameIndex;
		
		public AnimatedSpriteInfo(WSWAnimatedSprite sprite, int minFrameIndex, int maxFrameIndex, long durationInOneFrame){
			this.sprite = sprite;
			this.isSetFlippedHorizontal = null;
			this.isSetFlippedVertical = null;
			
			this.minFrameIndex = minFrameIndex;
			this.maxFrameIndex = maxFrameIndex;
			// A range whose minimum is more than one above its maximum gives a negative length, so
			// this line throws NegativeArraySizeException.
			frameDurations = new long[maxFrameIndex - minFrameIndex + 1];
			Arrays.fill(frameDurations, durationInOneFrame);
			
			this.isSetFlippedHorizontal = false;
		}

		public AnimatedSpriteInfo(WSWAnimatedSprite sprite, int minFrameIndex, int maxFrameIndex, long durationInOneFrame, boolean isSetFlippedHorizontal){
			this.sprite = sprite;
			this.isSetFlippedHorizontal = null;
			this.isSetFlippedVertical = null;
			
			this.minFrameIndex = minFrameIndex;
			this.maxFrameIndex = maxFrameIndex;
			frameDurations = new long[maxFrameIndex - minFrameIndex + 1];
			Arrays.fill(frameDurations, durationInOneFrame);
			
			this.isSetFlippedHorizontal = isSetFlippedHorizontal;
		}
		
		public AnimatedSpriteInfo(WSWAnimatedSprite sprite, int minFrameIndex, int maxFrameIndex, long durationInOneFrame, boolean isSetFlippedHorizontal, boolean isSetFlippedVertical){
			this.sprite = sprite;
			this.isSetFlippedHorizontal = null;
			this.isSetFlippedVertical = null;
			
			this.minFrameIndex = minFrameIndex;
			this.maxFrameIndex = maxFrameIndex;
			frameDurations = new long[maxFrameIndex - minFrameIndex + 1];
			Arrays.fill(frameDurations, durationInOneFrame);
			
			this.isSetFlippedHorizontal = isSetFlippedHorizontal;
			this.isSetFlippedVertical = isSetFlippedVertical;
		}
		
		public int getMinFrameIndex() {
			return minFrameIndex;
		}

		public int getMaxFrameIndex() {
			return maxFrameIndex;
		}

		public long[] getFrameDurations() {
			return frameDurations;
		}

		/**
		 * Builds a fresh array for frames from minFrameIndex plus the offset through
		 * maxFrameIndex, each 100 ms, without reading frameDurations; e.g. min 4, max 9, offset 2
		 * gives four entries.
		 */
		public long[] getFrameDurations(int offsetIndex){
			long[] durations = new long[maxFrameIndex - (minFrameIndex + offsetIndex) + 1];
			Arrays.fill(durations, 100);
			return durations;
		}
		
		public Boolean isSetFlippedHorizontal() {
			return isSetFlippedHorizontal;
		}

		public Boolean isSetFlippedVertical() {
			return isSetFlippedVertical;
		}
	}
