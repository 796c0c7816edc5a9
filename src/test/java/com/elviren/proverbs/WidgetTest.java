/*
 * Robolectric tests of the home-screen widget. WidgetProverbs is the provider,
 * WidgetProverbsConfigureActivity picks a table, and WidgetService supplies the stack's items. A
 * test binds a widget id as a launcher would, then runs the configure screen, which stores the
 * chosen table under "WidgetTable_<id>" in the "ProverbsWidget" preferences. It then reads the
 * widget's views back from the shadow AppWidgetManager. listed and tap reach the stack's
 * RemoteViewsAdapter by reflection to get the service intent the widget set. They build the
 * service's factory from it and either read each item's text or replay a launcher click, so the
 * started activity can be checked.
 */
package com.elviren.proverbs;

import static android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID;
import static com.elviren.proverbs.Fixtures.click;
import static com.elviren.proverbs.Fixtures.context;
import static com.elviren.proverbs.Fixtures.idle;
import static com.elviren.proverbs.Fixtures.text;
import static com.elviren.proverbs.NotificationsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private static AppWidgetManager manager() {
        return AppWidgetManager.getInstance(context());
    }

    /** A widget the launcher has bound for WidgetProverbs, before its configure screen ran. */
    private static int bind(int id) {
        // Only records which provider owns the id; no views exist for it until the configure
        // screen updates the widget.
        shadowOf(manager()).bindAppWidgetId(id, new ComponentName(context(), WidgetProverbs.class));
        return id;
    }

    private static Intent configureIntent() {
        // The configure action with an explicit target class; callers add the widget id, and
        // leaving it off gives the immediately cancelled case.
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(context(),
                WidgetProverbsConfigureActivity.class);
    }

    /** The configure screen for this widget: picks the spinner position, then taps Done. */
    private static Activity configure(int id, int position) {
        // The spinner position picks the table: in these tests position 0 stores arab_sayings and
        // position 1 stores english_sayings.
        Activity activity = Robolectric.buildActivity(WidgetProverbsConfigureActivity.class,
                configureIntent().putExtra(EXTRA_APPWIDGET_ID, id)).setup().get();
        ((Spinner) activity.findViewById(R.id.widget_spinner_tables)).setSelection(position);
        click(activity.getWindow().getDecorView(), text(R.string.button_done));
        return activity;
    }

    private static String stored(int id) {
        // Null when nothing is stored for the id, which is how an unconfigured or deleted widget
        // shows.
        return context().getSharedPreferences("ProverbsWidget", 0).getString("WidgetTable_" + id, null);
    }

    /**
     * The texts the widget's stack shows: the launcher binds WidgetService with the adapter intent
     * the last update set on the widget's stack, and lists what the service's factory returns.
     */
    private static List<String> listed(int id) {
        View stack = shadowOf(manager()).getViewFor(id).findViewById(R.id.widget_stack);
        // The adapter has no public getter, so it is read from the field by reflection; its
        // service intent is the one the widget's last update set.
        RemoteViewsAdapter adapter = ReflectionHelpers.getField(stack, "mRemoteViewsAdapter");
        // Building the factory from that intent makes it list the table configured for this widget
        // id, as the two-widget test checks.
        RemoteViewsFactory factory = Robolectric.setupService(WidgetService.class)
                .onGetViewFactory(adapter.getRemoteViewsServiceIntent());
        // Called in the order a host uses before asking for the count and views; each item is
        // inflated into a throwaway FrameLayout only to read its text.
        factory.onCreate();
        factory.onDataSetChanged();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            TextView item = (TextView) factory.getViewAt(i).apply(context(), new FrameLayout(context()));
            items.add(item.getText().toString());
        }
        return items;
    }

    /**
     * Taps item i of the widget's stack as the launcher does: the item carries the fill-in intent
     * the factory set, and the stack sends its pending intent template filled in with it.
     */
    private static void tap(int id, int i) {
        AdapterView<?> stack = shadowOf(manager()).getViewFor(id).findViewById(R.id.widget_stack);
        RemoteViewsAdapter adapter = ReflectionHelpers.getField(stack, "mRemoteViewsAdapter");
        RemoteViews item = Robolectric.setupService(WidgetService.class)
                .onGetViewFactory(adapter.getRemoteViewsServiceIntent()).getViewAt(i);
        // as the stack's adapter marks and places its items
        ReflectionHelpers.callInstanceMethod(item, "addFlags", ReflectionHelpers.ClassParameter.from(int.class,
                ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
        // addViewInLayout is protected on ViewGroup, so it is called by reflection; -1 appends the
        // item at the end without requesting a layout pass.
        View view = item.apply(context(), stack);
        ReflectionHelpers.callInstanceMethod(ViewGroup.class, stack, "addViewInLayout",
                ReflectionHelpers.ClassParameter.from(View.class, view),
                ReflectionHelpers.ClassParameter.from(int.class, -1),
                ReflectionHelpers.ClassParameter.from(ViewGroup.LayoutParams.class, view.getLayoutParams()));
        // Calls the stack's click listener directly with position and id both i; idle lets the
        // filled-in intent reach the provider and start the activity.
        stack.getOnItemClickListener().onItemClick(stack, view, i, i);
        idle();
    }

    private static void broadcast(Intent intent) {
        // The explicit class delivers the broadcast to WidgetProverbs, and idle runs its receiver
        // before the test checks the outcome.
        context().sendBroadcast(intent.setClass(context(), WidgetProverbs.class));
        idle();
    }

    @Test
    public void configuredWidgetListsItsLanguageAndATapOpensTheRow() {
        int id = bind(7);
        assertNull(shadowOf(manager()).getViewFor(id));  // nothing shown until configured
        Activity configure = configure(id, 1);

        // Done stores the table, finishes with RESULT_OK and returns the widget id in the result
        // intent, which the platform requires before it adds a configured widget.
        assertEquals("english_sayings", stored(id));
        assertTrue(configure.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(EXTRA_APPWIDGET_ID, -1));
        assertEquals(rows("english_sayings"), listed(id));

        // A stack-action broadcast with item position 3 opens GOpeningActivity in widget mode on
        // row 3 of english_sayings.
        broadcast(new Intent(WidgetProverbs.WIDGET_STACK_ACTION).putExtra(WidgetProverbs.EXTRA_ITEM_POSITION, 3));
        Intent open = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(GOpeningActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(GOpeningActivity.OPEN_WIDGET_MODE, open.getStringExtra(GOpeningActivity.OPEN_MODE));
        assertEquals("english_sayings", open.getStringExtra(GOpeningActivity.OPEN_TABLE));
        assertEquals(3, open.getIntExtra(GOpeningActivity.OPEN_NUM, -1));
    }

    @Test
    public void positionZeroIsArabicAndEachWidgetKeepsItsChoiceUntilDeleted() {
        // Two widgets configured with different positions keep separate stored tables and list
        // different rows.
        configure(bind(7), 0);
        configure(bind(8), 1);
        assertEquals("arab_sayings", stored(7));
        assertEquals(rows("arab_sayings"), listed(7));
        assertEquals(rows("english_sayings"), listed(8));

        // Deleting widget 7 removes only its stored table; widget 8 keeps its own.
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(EXTRA_APPWIDGET_ID, 7));
        assertNull(stored(7));
        assertEquals("english_sayings", stored(8));
    }

    @Test
    public void aTapOpensTheTableOfTheWidgetTapped() {
        configure(bind(7), 0);
        configure(bind(8), 1);
        // Item 2 of widget 7 opens arab_sayings at row 2 even though widget 8 was configured last,
        // so a tap uses the table of the widget tapped.
        tap(7, 2);
        Intent open = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals("arab_sayings", open.getStringExtra(GOpeningActivity.OPEN_TABLE));
        assertEquals(2, open.getIntExtra(GOpeningActivity.OPEN_NUM, -1));
    }

    @Test
    public void configureScreenCancelsUnlessDone() {
        // Started without a widget id, the configure screen finishes at once with RESULT_CANCELED.
        Activity noId = Robolectric.buildActivity(WidgetProverbsConfigureActivity.class, configureIntent())
                .setup().get();
        assertTrue(noId.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());

        Activity left = Robolectric.buildActivity(WidgetProverbsConfigureActivity.class,
                configureIntent().putExtra(EXTRA_APPWIDGET_ID, bind(7))).setup().get();
        // Leaving with back before Done finishes with RESULT_CANCELED and stores nothing for the
        // id.
        left.onBackPressed();
        assertTrue(left.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
        assertNull(stored(7));
    }
}
