package com.britelix.inmobi.common.adjust;

import app.strings.StringDecoder;

/**
 * Singleton counter that reports an event through AdjustSdk
 * the first time it is retained.
 */
public class AdjustLifecycleCounter
{

    private static final AdjustLifecycleCounter INSTANCE = new AdjustLifecycleCounter();

    private long counter = 0L;

    private AdjustLifecycleCounter()
    {

    }

    /**
     * Gets the singleton instance of the lifecycle counter
     * 
     * @return AdjustLifecycleCounter instance
     */
    public static AdjustLifecycleCounter getInstance()
    {
        return INSTANCE;
    }

    /**
     * Retains a reference to the counter
     * 
     * <p>When the counter goes from 0 to 1, an event is tracked.
     */
    public void retain()
    {
        long currentCount = ++counter;
        if (currentCount == 1)
        {
            AdjustSdk.trackMappedEvent(StringDecoder.decode(new byte[]{}, ""));
        }
    }
}
