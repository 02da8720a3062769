/*
 * Robolectric tests of the app's start, run against the API server that StandIn starts. The first
 * launches the splash screen, waits for it to finish, builds the live games screen from the intent
 * it started and reads the list's rows. The second serves a sample changed to list a critical
 * version, follows the splash into the update screen, refuses the update and hands the result back
 * to the splash. The server is started once for the class; the second test restores it in a
 * finally block, so a failed assertion does not leave later tests on the changed sample.
 */
package com.solvavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavik.activity.jogos.JogosActivity;
import com.solvavik.activity.splash.SplashActivity;
import com.solvavik.activity.update.UpdateActivity;
import com.solvavik.cav2020.R;
import com.solvavik.g.UpdateDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The start: the launcher checks for an update, waits for the sync and opens the live games. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @BeforeClass
    public static void startStandIn()
    {
        // StandIn.start starts the server only on its first call and sets the app's URL property
        // to it, so it has to run before any activity sends a request.
        StandIn.start();
    }

    @Test
    public void splashOpensTheLiveGames()
    {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishing is the signal that it has started its next screen, which is read on
        // the next line.
        StandIn.await(() -> splash.isFinishing());
        final Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(JogosActivity.class.getName(), next.getComponent().getClassName());

        final JogosActivity jogos = Robolectric.buildActivity(JogosActivity.class, next).setup().get();
        final RecyclerView list = jogos.findViewById(R.id.calendario_list);
        // The adapter is filled in the background, so the test waits for at least one item before
        // it lays anything out.
        StandIn.await(() -> list.getAdapter().getItemCount() > 0);
        // Measuring with unspecified specs and laying out at 1080 by 4000 px makes the
        // RecyclerView create views for its rows; without this, getChildCount stays 0 and rows
        // would be empty.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);

        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            rows.add(texts(list.getChildAt(i)));
        }
        System.out.println("Live games screen (" + ((TextView) jogos.findViewById(R.id.toolbar_title)).getText() + "):");
        for (final String row : rows)
        {
            System.out.println("  " + row);
        }
        // the sample's two games in progress and its live special game
        assertEquals(3, list.getAdapter().getItemCount());
        // The first row is only the failure message; the check looks for the university anywhere
        // in the joined rows.
        assertTrue(rows.get(0), String.join("\n", rows).contains("USP"));
    }

    @Test
    public void refusingACriticalUpdateClosesTheSplash()
    {
        // Replacing the empty version list with one CRITICA version 1 makes the splash find a
        // critical update. The replace changes nothing unless the sample holds "versoes":[]
        // spelled exactly so.
        StandIn.startWith(s -> s.replace("\"versoes\":[]", "\"versoes\":[{\"versao\":1,\"tipo\":\"CRITICA\"}]"));
        try
        {
            final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            StandIn.await(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
            final ShadowActivity.IntentForResult update = shadowOf(splash).getNextStartedActivityForResult();
            assertEquals(UpdateActivity.class.getName(), update.intent.getComponent().getClassName());
            assertEquals(1, update.requestCode);
            assertTrue(update.intent.getBooleanExtra("key_critico", false));

            final UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, update.intent).setup().get();
            // Idling runs the pending fragment transaction that adds the dialog, so the lookup by
            // its tag finds it.
            shadowOf(Looper.getMainLooper()).idle();
            final UpdateDialog dialog = (UpdateDialog) screen.getSupportFragmentManager().findFragmentByTag("update_dialog");
            ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
            // 2 is the result code the update screen sets on refusal; the next lines check that
            // the splash stays open until it receives that result and finishes after it.
            assertEquals(2, shadowOf(screen).getResultCode());

            assertFalse(splash.isFinishing());
            shadowOf(splash).receiveResult(update.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            assertTrue(splash.isFinishing());
        }
        finally
        {
            StandIn.restore();
        }
    }

    /**
     * Walks the views depth first and joins the visible texts with " | ". A TextView returns
     * before its children are looked at, and a TextView that is not VISIBLE gives "". Empty
     * children are skipped, so no separator doubles up. The visibility of a ViewGroup is not
     * checked, so texts inside a hidden layout still count.
     */
    private static String texts(final View view)
    {
        if (view instanceof TextView)
        {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        final StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                final String child = texts(((ViewGroup) view).getChildAt(i)).trim();
                if (!child.isEmpty())
                {
                    text.append(text.length() > 0 ? " | " : "").append(child);
                }
            }
        }
        return text.toString();
    }
}
