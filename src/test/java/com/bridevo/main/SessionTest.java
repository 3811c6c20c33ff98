/*
 * Tests a session in DoActivity: the run from Start to the finish page, how its ten points are
 * picked from the saved list, pause and play, the hurt button, leaving by Back, and RenderThread's
 * own loop. The CanvasSurfaceView shadow lets the AnimView surface really be created, so its
 * render loop runs on its own thread while the test polls the main looper with waitFor and reads
 * the last posted frame. DoActivity keeps its timing and picks in static fields.
 */
package com.bridevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import com.bridevo.config.MyFile;
import com.bridevo.view.AnimView;
import com.bridevo.view.Bitmaps;
import com.norrinor.view.RenderThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CanvasSurfaceView.class)
public class SessionTest {
    /**
     * Every surface created in a test, so stopSurfaces can fire surfaceDestroyed on each and end
     * its render loop.
     */
    private final List<SurfaceView> surfaces = new ArrayList<SurfaceView>();

    @After
    public void stopSurfaces() {
        for (SurfaceView surface : surfaces) {
            CanvasSurfaceView.destroy(surface);
        }
        // Each loop has ended (surfaceDestroyed waits for it): run what it posted while this test's
        // state stands.
        shadowOf(Looper.getMainLooper()).idle();
        // timeSeconds is static and some tests lower it to 1, so it is set back to 120 before the
        // next test builds a DoActivity.
        DoActivity.timeSeconds = 120;
    }

    private CanvasSurfaceView surface;
    private ActivityController<DoActivity> controller;

    /** Starts DoActivity and, as the host would once it is visible, creates its surface. */
    private DoActivity startSession(Intent intent) {
        // setup() brings the page to resume, but Robolectric creates no surface, so create fires
        // surfaceCreated by hand. The 5-second wait then lets the first frame reach posted.
        controller = Robolectric.buildActivity(DoActivity.class, intent).setup();
        DoActivity session = controller.get();
        AnimView view = session.findViewById(R.id.show_anim);
        surfaces.add(view);
        surface = CanvasSurfaceView.create(view);
        waitFor(() -> surface.posted != null, 5);
        return session;
    }

    /** Whether the last frame drew the text. */
    private boolean drew(String text) {
        // posted holds the canvas of one frame only, since each lockCanvas gives a fresh one, so
        // this looks at the latest frame's drawText calls alone.
        ShadowCanvas frame = shadowOf(surface.posted);
        for (int i = 0; i < frame.getTextHistoryCount(); i++) {
            if (frame.getDrawnTextEvent(i).text.equals(text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds or the seconds run out. */
    private static boolean waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            // Idling first runs whatever other threads posted to the main looper, so the condition
            // sees its effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    private static List<String> chosenNames() {
        List<String> names = new ArrayList<String>();
        // chooseXueweiIndex is static and holds the picks of the last built DoActivity, in session
        // order. getXuewei turns each index into its point.
        for (int idx : DoActivity.chooseXueweiIndex) {
            names.add(DoActivity.getXuewei(idx).name);
        }
        return names;
    }

    @Test
    public void startRunsTenPointsToTheFinishPageWhichSharesThemAndGoesHome() {
        // The shortest count keeps the whole run inside the 40-second wait below.
        DoActivity.timeSeconds = 1;
        BrideVoActivity home = Robolectric.buildActivity(BrideVoActivity.class).setup().get();
        home.findViewById(R.id.btn_start).performClick();
        DoActivity session = startSession(shadowOf(home).getNextStartedActivity());
        // Both save files exist once the session starts. The state file is gone again once the
        // session has run to the end.
        assertTrue(MyFile.exist(session, DoActivity.SAVE_FILE));
        assertTrue(MyFile.exist(session, DoActivity.SAVE_STATE_FILE));

        TextView name = session.findViewById(R.id.textViewXuewei);
        String first = DoActivity.getCurrentXuewei().name;
        // Waits up to 2 s for a frame that draws both "3 " plus the first name and the current
        // point's doc.
        assertTrue(waitFor(() -> drew("3 " + first) && drew(DoActivity.getCurrentXuewei().doc), 2));
        // The countdown's background at y 9 keeps its full height.
        String frame = shadowOf(surface.posted).getDescription();
        // The frame description lists each drawn bitmap with its place and size. The background
        // must sit at (5, 9) with Time_bg's own height and a width of 137.
        assertTrue(frame, frame.contains("at (5.0,9.0) with height="
                + (float) Bitmaps.Time_bg.getHeight() + " and width=137.0"));
        List<String> shown = new ArrayList<String>();
        // Adds a name only when it differs from the last one added, so each point is recorded once
        // however many polls see it, until the page finishes.
        assertTrue(waitFor(() -> {
            String now = name.getText().toString();
            if (!now.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(now))) {
                shown.add(now);
            }
            return session.isFinishing();
        }, 40));
        // The names shown, in order, must be the picks, and there must be ten distinct ones.
        assertEquals(chosenNames(), shown);
        assertEquals(10, new HashSet<String>(shown).size());
        assertFalse(MyFile.exist(session, DoActivity.SAVE_STATE_FILE));
        // Taking the ended page through pause, stop and destroy must leave the wake lock released.
        controller.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        Intent finish = shadowOf(session).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        FinishActivity page = Robolectric.buildActivity(FinishActivity.class, finish).setup().get();
        page.findViewById(R.id.finish_share_weibo).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, whose text must name every shown point
        // followed by a comma.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        for (String point : shown) {
            assertTrue(text, text.contains(point + ","));
        }
        page.onBackPressed();
        assertEquals(BrideVoActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Writes a saved list of made points, each "Cn" common and hurt, "cn" common, "Un" uncommon and
     * hurt, "un" uncommon, and returns the names that a new session picks from it.
     */
    private static List<String> pickFrom(String... names) throws Exception {
        JSONArray list = new JSONArray();
        for (String name : names) {
            // For example, "C1" gives common 1 and hurt 1, and "u2" gives common 0 and hurt 0.
            // belong, x and y are the same for every point.
            list.put(new JSONObject().put("belong", "head.png").put("name", name).put("doc", name)
                    .put("x", 1).put("y", 1)
                    .put("common", Character.toLowerCase(name.charAt(0)) == 'c' ? 1 : 0)
                    .put("hurt", Character.isUpperCase(name.charAt(0)) ? 1 : 0));
        }
        MyFile.saveFile(RuntimeEnvironment.getApplication(), DoActivity.SAVE_FILE,
                new JSONObject().put("lists", list).toString().getBytes());
        // Building a DoActivity reads the list just written and fills chooseXueweiIndex. No
        // surface is created here, so no frame is drawn.
        Robolectric.buildActivity(DoActivity.class).setup();
        return chosenNames();
    }

    private static String groups(List<String> picked) {
        int[] count = new int[4];
        for (String name : picked) {
            // The first letter picks the counter, 0 to 3 for C, c, U, u: picks C1, c2, U3 give "1
            // 1 1 0".
            count["CcUu".indexOf(name.charAt(0))]++;
        }
        return count[0] + " " + count[1] + " " + count[2] + " " + count[3];
    }

    @Test
    public void aSessionPicksFromTheSavedListSixCommonThenFourOthersHurtFirst() throws Exception {
        List<String> picked = pickFrom("C1", "C2", "C3", "C4", "C5", "c1", "c2", "c3", "c4",
                "U1", "U2", "U3", "U4", "u1", "u2", "u3");
        // With enough of each kind, the picks are four hurt common and two other common, then
        // three hurt uncommon and one other uncommon. The checks below change one supply at a
        // time.
        assertEquals("4 2 3 1", groups(picked));
        assertEquals(10, new HashSet<String>(picked).size());
        // Too few non-hurt common points: the common top-up takes more hurt common ones.
        assertEquals("5 1 3 1", groups(pickFrom("C1", "C2", "C3", "C4", "C5", "c1",
                "U1", "U2", "U3", "U4", "u1", "u2")));
        // Every uncommon point hurts: the uncommon top-up takes the fourth, not a common one.
        assertEquals("4 2 4 0", groups(pickFrom("C1", "C2", "C3", "C4", "C5", "c1", "c2",
                "U1", "U2", "U3", "U4")));
        // More non-hurt common points than two: the top-up takes them.
        assertEquals("3 3 2 2", groups(pickFrom("C1", "C2", "C3", "c1", "c2", "c3", "c4", "c5",
                "U1", "U2", "u1", "u2", "u3")));
    }

    @Test
    public void pauseStopsTheCountdownAndPlayResumesIt() {
        DoActivity.timeSeconds = 1;
        DoActivity session = startSession(null);
        Button play = session.findViewById(R.id.btn_start);
        play.performClick();
        final int at = DoActivity.haveTimes;
        // The first click pauses: for 2 s haveTimes must not move, though timeSeconds is 1.
        assertFalse(waitFor(() -> DoActivity.haveTimes != at, 2));
        assertEquals(R.drawable.btn_play, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.btn_pause, shadowOf(play.getBackground()).getCreatedFromResId());
        // After play the count runs again, and haveTimes moves by exactly one within 5 s.
        assertTrue(waitFor(() -> DoActivity.haveTimes == at + 1, 5));
    }

    private static void tap(AnimView view, float x, float y) {
        // Down and up at the same point with time 0 make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int savedHurt(String name) throws Exception {
        JSONArray list = new JSONObject(MyFile.readFile(RuntimeEnvironment.getApplication(),
                DoActivity.SAVE_FILE)).getJSONArray("lists");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("name").equals(name)) {
                return list.getJSONObject(i).getInt("hurt");
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void theHurtButtonFlipsTheCurrentPointAndSavesIt() throws Exception {
        DoActivity session = startSession(null);
        AnimView view = session.findViewById(R.id.show_anim);
        String name = DoActivity.getCurrentXuewei().name;
        // A tap at the bottom centre, 25 px above the edge, leaves hurt unchanged. The hurt button
        // answers 20 px in from the right edge.
        tap(view, view.getWidth() / 2, view.getHeight() - 25);
        assertEquals(0, savedHurt(name));
        tap(view, view.getWidth() - 20, view.getHeight() - 25);
        assertEquals(1, DoActivity.getCurrentXuewei().hurt);
        // The flip shows both in memory and in the saved file, and a second tap flips it back.
        assertEquals(1, savedHurt(name));
        tap(view, view.getWidth() - 20, view.getHeight() - 25);
        assertEquals(0, savedHurt(name));
    }

    @Test
    public void backAsksAndYesEndsTheSessionAndReleasesTheScreen() {
        controller = Robolectric.buildActivity(DoActivity.class).setup();
        DoActivity session = controller.get();
        // The running page holds a wake lock from creation, before any surface exists.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        session.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(session.getString(R.string.confirm_stop), shadowOf(dialog).getMessage());
        assertFalse(session.isFinishing());
        // Yes finishes the page and releases the lock; the idle lets any posted work run first.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(session.isFinishing());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The page's end doesn't release the lock a second time.
        controller.pause().stop().destroy();
    }

    @Test
    public void renderThreadUpdatesAndRendersUntilClosed() throws Exception {
        SurfaceView surface = new SurfaceView(RuntimeEnvironment.getApplication());
        final List<Float> deltas = new ArrayList<Float>();
        final AtomicInteger canvases = new AtomicInteger();
        // An anonymous subclass records each update delta and counts each render after
        // RenderThread's own render.
        RenderThread thread = new RenderThread(surface) {
            @Override
            public void update(float delta) {
                deltas.add(delta);
            }

            @Override
            public void render(android.graphics.Canvas canvas) {
                super.render(canvas);
                canvases.incrementAndGet();
            }
        };
        thread.start();
        // Under this class's shadow, the holder gives a canvas at once, so frames start without
        // create being called.
        while (canvases.get() < 3) {
            Thread.sleep(10);
        }
        thread.setClose();
        thread.join(2000);
        assertFalse(thread.isAlive());
        // Each pass runs update once and render once, so the counts agree.
        assertEquals(deltas.size(), canvases.get());
        for (float delta : new ArrayList<Float>(deltas)) {
            assertTrue(String.valueOf(delta), delta >= 0.027f);
        }

        // Before the surface exists the holder gives no canvas: the loop waits for one.
        RenderThread waiting = new RenderThread(new SurfaceView(RuntimeEnvironment.getApplication()) {
            @Override
            public SurfaceHolder getHolder() {
                // Robolectric's FakeSurfaceHolder returns no canvas from lockCanvas, unlike the
                // CanvasSurfaceView holder.
                return new ShadowSurfaceView.FakeSurfaceHolder();
            }
        });
        waiting.start();
        Thread.sleep(200);
        // Still alive after 200 ms: the loop keeps waiting rather than ending when no canvas
        // comes, yet setClose ends it within 2 s.
        assertTrue(waiting.isAlive());
        waiting.setClose();
        waiting.join(2000);
        assertFalse(waiting.isAlive());
    }
}
