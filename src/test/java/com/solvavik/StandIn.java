package com.solvavik;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solvavik.standin.ApiServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

/**
 * Starts the API stand-in with the sample event (or a changed copy) on a free loopback port and points the app's
 * requests at it; waits for background work while the main looper runs.
 */
public final class StandIn
{
    private static final File SAMPLE = new File("stubs/server/sample-event.json");
    private static final String URL = "solvavik.api.url";
    private static ApiServer server;
    private static final List<ApiServer> OWN = new ArrayList<>();

    private StandIn()
    {
    }

    public static synchronized ApiServer start()
    {
        if (server == null)
        {
            server = ApiServer.start(0, SAMPLE);
            System.setProperty(URL, server.getBaseUrl());
        }
        return server;
    }

    /** Serves a copy of the sample, rewritten by the change, from a server of its own and points the app at it. */
    public static synchronized void startWith(final UnaryOperator<String> change)
    {
        try
        {
            final File file = File.createTempFile("event", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), change.apply(new String(Files.readAllBytes(SAMPLE.toPath()), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8));
            final ApiServer own = ApiServer.start(0, file);
            OWN.add(own);
            System.setProperty(URL, own.getBaseUrl());
        }
        catch (final Exception e)
        {
            throw new AssertionError(e);
        }
    }

    /** Stops the servers of {@link #startWith} and points the app back at the sample's. */
    public static synchronized void restore()
    {
        for (final ApiServer own : OWN)
        {
            own.stop();
        }
        OWN.clear();
        System.setProperty(URL, start().getBaseUrl());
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
