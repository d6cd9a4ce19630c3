/*
 * Robolectric tests that drive MainActivity through its level buttons and the four answer buttons
 * of the match screen. They check the score per level, the feedback animation and sounds, the
 * level-3 countdown, the result dialog and the saved high-score table. Helpers click a view and
 * then advance the main looper, read labels, and pick a right or wrong answer. The countdown tests
 * wait in real time and idle the looper to pick up label changes.
 */
package com.selnevia.capiesp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.airbnb.lottie.LottieTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Index i is the capital expected for the i-th region asked, as playToEnd answers regions in
     * this order.
     */
    private static final String[] CAPITALS = {"Sevilla", "Zaragoza", "Oviedo", "Palma",
            "Santa Cruz de Tenerife", "Santander", "Valladolid", "Toledo", "Barcelona", "Valencia",
            "Mérida", "Santiago de Compostela", "Logroño", "Madrid", "Murcia", "Pamplona",
            "Vitoria-Gasteiz"};
    /**
     * Each expected sound is this prefix followed by a raw resource id.
     */
    private static final String SOUND = "android.resource://com.selnevia.capiesp/";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Lottie tasks run on the calling thread, so animations are ready without waiting on a
        // background executor.
        LottieTask.EXECUTOR = Runnable::run;
        // Every clip reports a 300 ms length and no prepare delay, so a sound has finished well
        // before the 2 s idle that click performs.
        ShadowMediaPlayer.setMediaInfoProvider(
                dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // The flag is static and would carry a test's sound setting into the next one.
        Config.sound = true;
        start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void start() {
        // setup() takes the activity through create, start and resume, so the level buttons can be
        // clicked at once.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private PlayFragment play(int level) {
        // Level 1 to 3 picks the matching button; the match fragment is read back from the
        // container after click has idled the looper.
        click(new int[]{R.id.btLevel1, R.id.btLevel2, R.id.btLevel3}[level - 1]);
        return (PlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Lets the feedback animation end and ButterKnife's click debouncer re-arm.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Button[] buttons() {
        int[] ids = {R.id.btAnswer1, R.id.btAnswer2, R.id.btAnswer3, R.id.btAnswer4};
        Button[] buttons = new Button[4];
        for (int i = 0; i < 4; i++) {
            buttons[i] = activity.findViewById(ids[i]);
        }
        return buttons;
    }

    /** Checks four different capitals, one of them right, and returns the right or a wrong button. */
    private int answer(int region, boolean right) {
        // The set proves that the four buttons show different capitals. With right false, the last
        // wrong button found is returned.
        Set<String> shown = new HashSet<>();
        int id = 0;
        for (Button button : buttons()) {
            shown.add(button.getText().toString());
            if (button.getText().equals(CAPITALS[region]) == right) {
                id = button.getId();
            }
        }
        assertEquals(4, shown.size());
        assertTrue(shown.contains(CAPITALS[region]));
        return id;
    }

    /**
     * Answers all 17 regions in order, which only works when each click moves on; level 1 stays on
     * a region after a miss, so it is played here only with right answers.
     */
    private Dialog playToEnd(int level, boolean right) {
        play(level);
        for (int region = 0; region < CAPITALS.length; region++) {
            click(answer(region, right));
        }
        // The result dialog is the newest dialog once the last region is answered.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startsOnLevelChoiceAndOpensEachLevel() {
        for (int level = 1; level <= 3; level++) {
            assertEquals(View.VISIBLE, activity.findViewById(R.id.lyLevels).getVisibility());
            PlayFragment fragment = play(level);
            assertEquals(View.GONE, activity.findViewById(R.id.lyLevels).getVisibility());
            assertNotNull(fragment.ivMap.getDrawable());
            // On the first question, checks for four different capitals with Sevilla among them.
            answer(0, true);
            CharSequence prompt = fragment.tvExplain.getText();
            // Only the level-1 prompt names the region, marked with one colored span.
            assertEquals(level == 1, prompt.toString().contains("Andalucía"));
            if (level == 1) {
                assertEquals(1, ((Spanned) prompt).getSpans(0, prompt.length(),
                        ForegroundColorSpan.class).length);
            }
            assertEquals("0 pts", text(R.id.tvScorePlay));
            // Called directly, as the result dialog would, to get back to the level choice before
            // the next level.
            activity.onFragmentInteraction(null);
        }
    }

    @Test
    public void answersScoreByLevelAndMoveOn() {
        // Per level, the points for a right answer and the penalty for a wrong one. For level 2:
        // 50, then 50 - 25 = 25, then 2 * 50 - 25 = 75.
        int[][] points = {{10, 5}, {50, 25}, {100, 50}};
        for (int level = 1; level <= 3; level++) {
            play(level);
            click(answer(0, true));
            assertEquals(points[level - 1][0] + " pts", text(R.id.tvScorePlay));
            click(answer(1, false));
            assertEquals(points[level - 1][0] - points[level - 1][1] + " pts", text(R.id.tvScorePlay));
            // Level 1 keeps the region after a miss; the others go on to the next.
            click(answer(level == 1 ? 1 : 2, true));
            assertEquals(2 * points[level - 1][0] - points[level - 1][1] + " pts", text(R.id.tvScorePlay));
            activity.onFragmentInteraction(null);
        }
        // A first answer that is wrong takes the score below zero: 0 - 5 = -5.
        play(1);
        click(answer(0, false));
        assertEquals("-5 pts", text(R.id.tvScorePlay));
    }

    @Test
    public void answerPlaysAnimationAndSoundWhileButtonsWait() {
        PlayFragment fragment = play(1);
        // performClick without idling, so the state during the feedback can be seen.
        activity.findViewById(answer(0, true)).performClick();
        assertEquals(View.VISIBLE, fragment.checkAnimation.getVisibility());
        for (Button button : buttons()) {
            assertFalse(button.isClickable());
        }
        assertEquals(DataSource.toDataSource(SOUND + R.raw.right),
                shadowOf(fragment.mp).getDataSource());
        assertTrue(fragment.mp.isPlaying());
        // After the feedback the animation is hidden and all four buttons take clicks again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, fragment.checkAnimation.getVisibility());
        for (Button button : buttons()) {
            assertTrue(button.isClickable());
        }
        click(answer(1, false));
        assertEquals(DataSource.toDataSource(SOUND + R.raw.wrong),
                shadowOf(fragment.mp).getDataSource());
    }

    @Test
    public void soundOffPlaysTheSameGameSilently() {
        // The box starts checked, as setUp sets the flag, so one click turns sound off.
        activity.findViewById(R.id.cbSound).performClick();
        assertFalse(Config.sound);
        PlayFragment fragment = play(3);
        click(answer(0, true));
        assertEquals("100 pts", text(R.id.tvScorePlay));
        // No data source means neither player was ever given a sound.
        assertNull(shadowOf(fragment.mp).getDataSource());
        assertNull(shadowOf(fragment.mp2).getDataSource());
    }

    @Test
    public void level3CountsDownAndEndsAtZero() throws InterruptedException {
        PlayFragment fragment = play(3);
        assertEquals(DataSource.toDataSource(SOUND + R.raw.timer),
                shadowOf(fragment.mp2).getDataSource());
        // The timer sound was set and, at 300 ms, had finished within the 2 s idle of the level
        // click.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(fragment.mp2).getState());
        assertEquals("5 seg", waitForTime("5 seg"));
        assertEquals("4 seg", waitForTime("4 seg"));
        click(answer(0, true));
        // A right answer starts the count over at 5; the result dialog appears only once the count
        // reaches 0.
        for (int second = 5; second >= 0; second--) {
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(second + " seg", waitForTime(second + " seg"));
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Waits up to 1.5 s (in real time, as the Timer runs) for the time label to read label. */
    private String waitForTime(String label) throws InterruptedException {
        // At most 30 waits of 50 ms, about 1.5 s, each followed by an idle so that label updates
        // posted by the timer are run.
        for (int i = 0; i < 30 && !label.equals(text(R.id.tvTimeScore)); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return text(R.id.tvTimeScore);
    }

    @Test
    public void leavingMidMatchStopsTimerAndSound() throws InterruptedException {
        PlayFragment fragment = play(3);
        MediaPlayer mp = fragment.mp, mp2 = fragment.mp2;
        // While stopped, the label must not change over 1.5 s of real time, and the timer player
        // is back to IDLE.
        controller.pause().stop();
        shadowOf(getMainLooper()).idle();
        String label = text(R.id.tvTimeScore);
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertEquals(label, text(R.id.tvTimeScore));
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(fragment.mp2).getState());
        // Back on screen, the countdown goes on.
        controller.start().resume();
        waitForTime("5 seg");
        assertEquals("4 seg", waitForTime("4 seg"));
        // Destroying the screen clears the fragment's views, releases both players and shows no
        // dialog; start() gives tearDown a live controller to close.
        controller.pause().stop().destroy();
        assertNull(fragment.btAns1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp2).getState());
        assertNull(ShadowDialog.getLatestDialog());
        start();
    }

    @Test
    public void highScoreIsSavedAndLasts() {
        Dialog dialog = playToEnd(1, true);
        // 17 right answers of 10, the last one included.
        assertEquals("170 pts", ((TextView) dialog.findViewById(R.id.tvPuntajeDialog)).getText());
        assertEquals(activity.getString(R.string.enhorabuena),
                ((TextView) dialog.findViewById(R.id.tvSaludoEnhorabuena2)).getText().toString());
        ((EditText) dialog.findViewById(R.id.etNombre)).setText("Ana");
        dialog.findViewById(R.id.btSaveScore).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyLevels).getVisibility());
        // The activity is built again, so the name read below comes from stored preferences, not
        // from memory.
        controller.pause().stop().destroy();
        start();
        assertEquals("Ana", activity.getSharedPreferences("highScores", 0).getString("name0", null));
        // With Ana at 170 and four entries of 10, the table is full and a score of 10 only ties
        // its last entry.
        for (int i = 0; i < 4; i++) {
            activity.saveHighScore("P" + i, 10);
        }
        assertFalse(activity.calcTop(10));
    }

    @Test
    public void lowScoreSaysSorryAndContinueShowsAd() {
        // Five entries of 0 fill the table; all 17 level-2 answers wrong score 17 × -25 = -425,
        // which does not qualify.
        for (int i = 0; i < 5; i++) {
            activity.saveHighScore("P" + i, 0);
        }
        Dialog dialog = playToEnd(2, false);
        assertEquals(activity.getString(R.string.loSiento),
                ((TextView) dialog.findViewById(R.id.tvSaludoEnhorabuena2)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.lyInputScore).getVisibility());
        // Continue shows the loaded interstitial, whose show makes a Toast with its ad unit name.
        dialog.findViewById(R.id.btContinue).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Anuncio: interstitial", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyLevels).getVisibility());
    }

    @Test
    public void backOnResultClosesItAndAllowsNewMatch() {
        Dialog dialog = playToEnd(2, true);
        // Back closes the dialog and also removes the match fragment, so a new level can be
        // opened.
        dialog.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyLevels).getVisibility());
        play(1);
        answer(0, true);
    }

    @Test
    public void highScoreTableKeepsBestFiveAndTiesStayBehind() {
        // Inserted out of order, these leave 50, 40, 30, 20, 10. The tie at 10 is refused and 11
        // is accepted; the second 30 lands behind the first one, 10 drops out, and 20 becomes the
        // last entry, so a score of 20 no longer qualifies.
        int[] scores = {50, 10, 40, 30, 20};
        for (int i = 0; i < 5; i++) {
            assertTrue(activity.calcTop(scores[i]));
            activity.saveHighScore("P" + scores[i], scores[i]);
        }
        assertFalse(activity.calcTop(10));
        assertTrue(activity.calcTop(11));
        activity.saveHighScore("Q30", 30);
        String[] names = {"P50", "P40", "P30", "Q30", "P20"};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], activity.getSharedPreferences("highScores", 0).getString("name" + i, null));
        }
        assertFalse(activity.calcTop(20));
    }
}
