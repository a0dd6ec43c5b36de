package com.zenvetix.en.gm.sanguo.defenderscreed.model;

/**
 * A unit of work that is updated with the elapsed time until it is done.
 */
public interface Task {

    /**
     * Called repeatedly with elapsed time until isDone returns true.
     */
    public abstract void update(float elapsedSeconds);

    public abstract boolean isDone();

    public abstract void reset();
}
