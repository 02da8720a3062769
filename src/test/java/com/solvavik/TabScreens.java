/*
 * Helpers shared by the tabbed-screen tests: reading tab titles, fetching a ViewPager page by the
 * tag FragmentPagerAdapter gives its fragments and laying it out at a fixed size, flattening a
 * list's rows into strings, and tapping through the first-visit showcase. page needs the pager to
 * have already created the fragment for that position; otherwise findFragmentByTag gives null and
 * getView fails.
 */
package com.solvavik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.solvavik.cav2020.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Reads the calendar's and the table's tabbed screens; taps the first visit's showcase. */
public final class TabScreens
{
    private TabScreens()
    {
    }

    public static void tapShowcase(final Activity activity)
    {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The showcase is taken to be the last child added to the decor view, so it must be the
        // newest overlay when this runs.
        final View showcase = decor.getChildAt(decor.getChildCount() - 1);
        final int[] at = new int[2];
        activity.findViewById(R.id.showcase_view_notification_calendar).getLocationInWindow(at);
        // A down at time 0 and an up at time 9, both 10 px inside the top-left corner of the
        // calendar notification view, reach the showcase as a tap on its target.
        showcase.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        showcase.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        // One second of looper time lets the showcase's dismissal and the work that follows it
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static List<String> titles(final TabLayout tabs)
    {
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
        {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** The page a pager keeps for a position, laid out. */
    public static View page(final FragmentActivity activity, final int pager, final int position)
    {
        final View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position).getView();
        // Exact 1080 by 4000 px specs give the page a fixed size large enough for its list to lay
        // out every row of the sample's days.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 4000);
        return page;
    }

    /** texts() of each row of a list. */
    public static List<String> rows(final ViewGroup list)
    {
        final List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
        {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The visible texts under a view, joined by " | ". */
    public static String texts(final View view)
    {
        if (view instanceof TextView)
        {
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString().trim() : "";
        }
        final StringBuilder text = new StringBuilder();
        // The instanceof check sits in the loop condition, so a plain View gives "". A separator
        // is added only before a non-empty child once text exists, so children "A", "", "B" give
        // "A | B", and "", "B" gives "B". Unlike StartTest.texts, values are trimmed at the
        // TextView itself.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            final String child = texts(((ViewGroup) view).getChildAt(i));
            text.append(text.length() > 0 && !child.isEmpty() ? " | " : "").append(child);
        }
        return text.toString();
    }
}
