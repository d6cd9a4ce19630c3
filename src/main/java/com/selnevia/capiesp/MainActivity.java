/*
 * Shows a sound check box and three level buttons, and on a level click hides that choice and puts
 * a PlayFragment for the chosen level, built from the region list, in the container. When the
 * fragment calls onFragmentInteraction, the fragment is removed and the level choice comes back. A
 * five-entry high-score table lives in SharedPreferences: calcTop tells whether a score would
 * enter it, and saveHighScore slides it into place. One interstitial ad is loaded at start and
 * kept in a static field.
 */
package com.selnevia.capiesp;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

/**
 * Level choice, host of the game screen and keeper of the high-score table.
 */
public class MainActivity extends FragmentActivity implements PlayFragment.OnFragmentInteractionListener {
    /**
     * Static, so every instance shares one ad; it stays null until the load callback below has
     * run.
     */
    public static InterstitialAd mInterstitialAd;
    // The table holds the best TOP scores as "score0".."score4" with "name0".."name4", best first.
    private static final int TOP = 5;
    private static final String PREFS = "highScores";
    private View lyLevels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        lyLevels = findViewById(R.id.lyLevels);
        CheckBox cbSound = findViewById(R.id.cbSound);
        // Config.sound is static, so a recreated activity shows the choice made earlier in the
        // same process.
        cbSound.setChecked(Config.sound);
        cbSound.setOnCheckedChangeListener((button, checked) -> Config.sound = checked);
        findViewById(R.id.btLevel1).setOnClickListener(view -> play(1));
        findViewById(R.id.btLevel2).setOnClickListener(view -> play(2));
        findViewById(R.id.btLevel3).setOnClickListener(view -> play(3));
        InterstitialAd.load(this, "interstitial", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                });
    }

    private void play(int level) {
        // The level choice and the container share the screen; hiding the choice leaves the match
        // in view.
        lyLevels.setVisibility(View.GONE);
        // replace drops any fragment still in the container, and each match gets a freshly built
        // region list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, PlayFragment.newInstance(regions(), level))
                .commit();
    }

    /**
     * The result dialog was closed: back to the level choice.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
        // The fragment is looked up again rather than kept in a field; if the container is already
        // empty, only the level choice is shown again.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        lyLevels.setVisibility(View.VISIBLE);
    }

    /**
     * @return whether the score enters the table: it is not full yet, or the score beats its last
     */
    public boolean calcTop(int score) {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        // A tie with the last entry does not qualify. With 50, 40, 30, 20, 10 stored, calcTop(10)
        // is false and calcTop(11) is true; while slot 4 is empty, any score qualifies.
        return !prefs.contains("score" + (TOP - 1)) || score > prefs.getInt("score" + (TOP - 1), 0);
    }

    /**
     * Puts the score below every score that is not lower, moving the lower ones down; the last
     * one drops out of a full table.
     */
    public void saveHighScore(String name, int score) {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The walk starts at the last slot and climbs toward slot 0 until the slot above holds a
        // score that is not lower.
        int pos = TOP - 1;
        // Reads go to prefs, which still holds the old table, since the editor's writes land only
        // at apply; each shift therefore copies an unshifted value.
        while (pos > 0 && (!prefs.contains("score" + (pos - 1))
                || prefs.getInt("score" + (pos - 1), 0) < score)) {
            // Empty slots above are passed without copying, so in a part-filled table the new
            // entry rises to just below the last score that is not lower.
            if (prefs.contains("score" + (pos - 1))) {
                editor.putString("name" + pos, prefs.getString("name" + (pos - 1), ""));
                editor.putInt("score" + pos, prefs.getInt("score" + (pos - 1), 0));
            }
            pos--;
        }
        // One apply writes the shifts and the new entry together. Saving Q30 into 50, 40, 30, 20,
        // 10 moves 20 into slot 4 and stops at slot 3, because slot 2 holds 30, which is not lower
        // than 30.
        editor.putString("name" + pos, name).putInt("score" + pos, score).apply();
    }

    /**
     * The test's CAPITALS array follows this same order of 17 regions.
     */
    private static ArrayList<PoliticalDiv> regions() {
        ArrayList<PoliticalDiv> regions = new ArrayList<>();
        regions.add(new PoliticalDiv(R.drawable.andalucia, "Andalucía", "Sevilla"));
        regions.add(new PoliticalDiv(R.drawable.aragon, "Aragón", "Zaragoza"));
        regions.add(new PoliticalDiv(R.drawable.asturias, "Asturias", "Oviedo"));
        regions.add(new PoliticalDiv(R.drawable.baleares, "Islas Baleares", "Palma"));
        regions.add(new PoliticalDiv(R.drawable.canarias, "Canarias", "Santa Cruz de Tenerife"));
        regions.add(new PoliticalDiv(R.drawable.cantabria, "Cantabria", "Santander"));
        regions.add(new PoliticalDiv(R.drawable.castilla_leon, "Castilla y León", "Valladolid"));
        regions.add(new PoliticalDiv(R.drawable.castilla_mancha, "Castilla-La Mancha", "Toledo"));
        regions.add(new PoliticalDiv(R.drawable.cataluna, "Cataluña", "Barcelona"));
        regions.add(new PoliticalDiv(R.drawable.valencia, "Comunidad Valenciana", "Valencia"));
        regions.add(new PoliticalDiv(R.drawable.extremadura, "Extremadura", "Mérida"));
        regions.add(new PoliticalDiv(R.drawable.galicia, "Galicia", "Santiago de Compostela"));
        regions.add(new PoliticalDiv(R.drawable.rioja, "La Rioja", "Logroño"));
        regions.add(new PoliticalDiv(R.drawable.madrid, "Comunidad de Madrid", "Madrid"));
        regions.add(new PoliticalDiv(R.drawable.murcia, "Región de Murcia", "Murcia"));
        regions.add(new PoliticalDiv(R.drawable.navarra, "Navarra", "Pamplona"));
        regions.add(new PoliticalDiv(R.drawable.pais_vasco, "País Vasco", "Vitoria-Gasteiz"));
        return regions;
    }
}
