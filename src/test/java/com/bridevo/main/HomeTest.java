/*
 * Robolectric tests for the pages around a session: the launcher entry, the tab bar, the food and
 * about pages, the reminder switch and the options menu. Each test builds activities, acts on
 * their views, then checks what the shadows recorded: started intents, scheduled alarms, dialogs,
 * notifications and log lines. Robolectric does not launch the activities a page starts, so a test
 * opens the next page itself before acting on it.
 */
package com.bridevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T open(Class<T> page) {
        // setup() takes the page through create, start and resume and makes it visible, so clicks
        // reach laid-out views.
        return Robolectric.buildActivity(page).setup().get();
    }

    private static String startedClass(Activity activity) {
        // getNextStartedActivity removes the oldest recorded intent and gives null when none was
        // started, so a page that started nothing fails here with a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Whether some TextView on the page shows the string. */
    private static boolean shows(View view, String text) {
        // Depth-first over the whole tree. The whole text must match, so a TextView that only
        // contains the string does not count.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theLauncherOpensHomeWithItsStartButtonAndArmsTheReminder() {
        // This is the intent the package manager builds from the manifest's launcher entry, so the
        // first assertion checks the manifest, not the activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(BrideVoActivity.class.getName(), launch.getComponent().getClassName());
        BrideVoActivity home = Robolectric.buildActivity(BrideVoActivity.class, launch).setup().get();
        assertTrue(home.findViewById(R.id.home_page).isSelected());
        assertTrue(shows(home.getWindow().getDecorView(), home.getString(R.string.start)));
        // Exactly one alarm: the one setupAlarm arms in onCreate.
        assertEquals(1, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms().size());
        home.findViewById(R.id.btn_start).performClick();
        assertEquals(DoActivity.class.getName(), startedClass(home));
    }

    @Test
    public void eachTabOpensItsPageAndFinishesTheOneBefore() {
        BrideVoActivity home = open(BrideVoActivity.class);
        home.findViewById(R.id.tab_food_recommand).performClick();
        assertEquals(FoodActivity.class.getName(), startedClass(home));
        assertTrue(home.isFinishing());
        FoodActivity food = open(FoodActivity.class);
        food.findViewById(R.id.page4).performClick();
        assertEquals(AboutActivity.class.getName(), startedClass(food));
        assertTrue(food.isFinishing());
        AboutActivity about = open(AboutActivity.class);
        about.findViewById(R.id.page4).performClick();
        // Tapping the tab of the page already shown starts nothing, unlike the other tabs.
        assertNull(shadowOf(about).getNextStartedActivity());
        about.findViewById(R.id.home_page).performClick();
        assertEquals(BrideVoActivity.class.getName(), startedClass(about));
    }

    @Test
    public void theFoodPageListsFoodsUnderItsSelectedTab() {
        FoodActivity food = open(FoodActivity.class);
        assertTrue(food.findViewById(R.id.tab_food_recommand).isSelected());
        assertFalse(food.findViewById(R.id.home_page).isSelected());
        assertTrue(shows(food.getWindow().getDecorView(), food.getString(R.string.food_content_8)));
    }

    @Test
    public void theAboutPageTellsOfTheAppUnderItsSelectedTab() {
        AboutActivity about = open(AboutActivity.class);
        assertTrue(about.findViewById(R.id.page4).isSelected());
        assertTrue(shows(about.getWindow().getDecorView(), about.getString(R.string.about_content_1)));
    }

    @Test
    public void theSettingsButtonOpensTheReminderSwitchWhichFlipsThePreference() {
        BrideVoActivity home = open(BrideVoActivity.class);
        home.findViewById(R.id.image_right).performClick();
        assertEquals(SettingActivity.class.getName(), startedClass(home));
        SettingActivity settings = open(SettingActivity.class);
        ListView list = settings.getListView();
        // getView(0, ...) builds the row of the first preference, and clicking it flips the
        // switch. Each read passes the opposite of the expected value as its fallback, so an
        // unwritten key fails both checks: the first click must write false, the second true.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("apply_notification", true));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("apply_notification", false));
    }

    @Test
    public void theMenuSharesAsksForFeedbackAndExitClosesEveryPageAndTheReminder() {
        BrideVoActivity home = open(BrideVoActivity.class);
        FoodActivity food = open(FoodActivity.class);
        // Posts the reminder first, so the empty notification count at the end shows that exit
        // cancelled it.
        new AlarmNotification().onReceive(context, new Intent());
        Menu menu = new RoboMenu(food);
        assertTrue(food.onCreateOptionsMenu(menu));
        assertEquals(food.getString(R.string.exit), menu.findItem(R.id.exit).getTitle().toString());
        assertTrue(shadowOf(food).clickMenuItem(R.id.share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(food).getNextStartedActivity().getAction());
        assertTrue(shadowOf(food).clickMenuItem(R.id.feedback));
        // openUmengFeedbackSDK logs one info line under this tag on each call, so one line means
        // one feedback request.
        assertEquals(1, ShadowLog.getLogsForTag("UMFeedbackService").size());

        assertTrue(shadowOf(food).clickMenuItem(R.id.exit));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Opening the dialog alone finishes nothing; only the positive button does.
        assertFalse(home.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work the click left on the main looper before the pages are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Exit finishes the home page too, though the menu was used on the food page.
        assertTrue(home.isFinishing());
        assertTrue(food.isFinishing());
        assertEquals(0, shadowOf((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
