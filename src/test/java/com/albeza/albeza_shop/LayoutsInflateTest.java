/*
 * Inflates every layout id found as a field of R.layout under AppTheme, collecting each failure
 * instead of stopping at the first, then fails once with the whole list. Before inflating, each
 * layout's XML is read for its root tag. A layout rooted in merge is attached to a fresh parent,
 * and any other layout only borrows a shared parent for its layout params.
 */
package com.albeza.albeza_shop;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout the screens, dialogs, adapters and fragments inflate builds under the app theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // A real Activity context from Robolectric, wrapped so that theme attributes in the
        // layouts resolve against AppTheme.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextThemeWrapper context = new ContextThemeWrapper(activity, R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout parent = new FrameLayout(context);
        List<String> failed = new ArrayList<>();
        // Reflection on R.layout's public static int fields yields every layout id, so new layouts
        // are covered without editing the test.
        Field[] layouts = R.layout.class.getFields();
        for (Field field : layouts) {
            try {
                int id = field.getInt(null);
                if (isMerge(context, id)) {
                    // Merge layouts need attachToRoot true; a new FrameLayout each time keeps
                    // their children from piling up in one parent.
                    inflater.inflate(id, new FrameLayout(context), true);
                } else {
                    // With attachToRoot false the shared parent only supplies layout params and
                    // stays empty between iterations.
                    inflater.inflate(id, parent, false);
                }
            } catch (Exception | Error e) {
                // Inflation failures are often wrapped, so the innermost cause is reported instead
                // of the wrapper.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(field.getName() + ": " + cause);
            }
        }
        // Guards against passing on an empty R.layout, where the failure list would be trivially
        // empty.
        assertTrue(layouts.length > 0);
        assertTrue(failed.size() + " of " + layouts.length + " layouts don't inflate:\n" + String.join("\n", failed),
                failed.isEmpty());
    }

    /** A layout whose root is a merge tag only inflates into a parent. */
    private static boolean isMerge(Context context, int id) throws Exception {
        XmlResourceParser parser = context.getResources().getLayout(id);
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // skip to the root tag
            }
            // If END_DOCUMENT comes first, getName gives no tag name and the comparison is false,
            // so the layout is treated as not merge.
            return "merge".equals(parser.getName());
        } finally {
            parser.close();
        }
    }
}
