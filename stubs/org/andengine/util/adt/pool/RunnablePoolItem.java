// Stand-in for AndEngine: a reusable task for a RunnablePoolUpdateHandler.
package org.andengine.util.adt.pool;

public abstract class RunnablePoolItem implements Runnable {
}
