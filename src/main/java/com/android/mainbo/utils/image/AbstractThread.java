/*
 * Subclasses poll isRunning; stopRunning only clears the flag and does not interrupt the thread.
 */
package com.android.mainbo.utils.image;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractThread extends Thread{
    protected AtomicBoolean isRunning = new AtomicBoolean(true);

    /**
     * 停止线程
     */
    public void stopRunning(){
        isRunning.set(false);
    }
}
