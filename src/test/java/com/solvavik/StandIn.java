package com.solvavik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvavik.standin.ApiServer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the API stand-in with the sample event on a free loopback port and points the app's requests at it; waits
 * for background work while the main looper runs.
 */
public final class StandIn
{
    private static ApiServer server;

    private StandIn()
    {
    }

    public static synchronized ApiServer start()
    {
        if (server == null)
        {
            server = ApiServer.start(0, new File("stubs/server/sample-event.json"));
            System.setProperty("solvavik.api.url", server.getBaseUrl());
        }
        return server;
    }

    /** Runs the main looper (its clock 100 ms a step) until the condition holds, for at most 20 seconds. */
    public static void await(final Callable<Boolean> condition)
    {
        final long end = System.currentTimeMillis() + 20000;
        try
        {
            while (!condition.call())
            {
                if (System.currentTimeMillis() > end)
                {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        catch (final Exception e)
        {
            throw new AssertionError(e);
        }
    }
}
