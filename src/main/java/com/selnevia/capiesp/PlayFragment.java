package com.selnevia.capiesp;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link PlayFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link PlayFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlayFragment extends Fragment {
    @BindView(R.id.ivMap)
    ImageView ivMap;
    @BindView(R.id.btAnswer1)
    Button btAns1;
    @BindView(R.id.btAnswer2)
    Button btAns2;
    @BindView(R.id.btAnswer3)
    Button btAns3;
    @BindView(R.id.btAnswer4)
    Button btAns4;
    @BindView(R.id.tvExplain)
    TextView tvExplain;
    @BindView(R.id.tvScorePlay)
    TextView tvScoreMatch;
    MediaPlayer mp;
    Uri filewav;
    LottieAnimationView checkAnimation;
    TextView tvScoreTime;
    Timer timer;
    //arumento para infalte(conectar a su respectiva vista
    Unbinder unbinder;
    // Define the model data of current viewed match
    private ArrayList<PoliticalDiv> matchData;//data of political div
    private int level;// Level
    //used config on timer for play
    MediaPlayer mp2;// for timer plus config
    Boolean timerRun; //TO TRUE WHEN TIMER IS ENABLE

    // onPlay activity variables
    private int matchPos; // current map to answer
    private int ptsRigth;
    private int ptsFail;
    int timeMatch;// seconds to answer on Level 3;
    private Dialog dialog;
    private static final String ARG_MATCH_DATA = "matchData";
    private static final String ARG_LEVEL = "param2";
    private static final String TAG = "PlayFragment";

    /**
     * Both values go into the arguments Bundle so they survive the fragment being re-created;
     * onCreate reads them back under the same keys.
     */
    public static PlayFragment newInstance(ArrayList<PoliticalDiv> matchData, int level) {
        PlayFragment fragment = new PlayFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MATCH_DATA, matchData);
        args.putInt(ARG_LEVEL, level);
        fragment.setArguments(args);
        return fragment;
    }


    public PlayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //getting the arguments projects of level selected
        if (getArguments() != null) {
            // Without arguments both fields keep their defaults: a null list and level 0.
            matchData = (ArrayList<PoliticalDiv>) getArguments().getSerializable(ARG_MATCH_DATA);
            level = getArguments().getInt(ARG_LEVEL);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_play, container, false);
        //conection to R
        unbinder = ButterKnife.bind(this, view);

        //Data match initial begining
        matchPos = 0;
        // Every timer.cancel() is guarded by this flag, because only level 3 creates the Timer.
        timerRun = false;
        mp = new MediaPlayer();
        // Timer Session ...............................
        if (level == 3) {
            // mp2 exists only on level 3, so stopPlaying null-checks it.
            mp2 = new MediaPlayer();
            //Agregamos un Timer para el Score
            timerRun = true;
            timer = new Timer();
            timerScore(getView());
            // startTimer sets timeMatch to 6; the first tick one second later shows 5, matching
            // the initial label.
            startTimer();
        }
        //end Timer Session ...........................

        matchDraw(matchPos);
        Log.e(TAG, "Level " + level);
        // The score label must keep the form "<number> pts". The answer handler and the high-score
        // code read the score back by parsing the text before the first space.
        tvScoreMatch.setText("0 pts");

        // initial setting of the time label
        tvScoreTime = view.findViewById(R.id.tvTimeScore);
        // Placeholder until the first timer tick overwrites it.
        tvScoreTime.setText("5 Seg");

        //setting data before the match
        settingPts();

        //sound and animation setting
        filewav = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.right);
        checkAnimation = view.findViewById(R.id.imageCheck);
        // Buttons stay unclickable while the check or error animation plays, so no second answer
        // can be given during feedback. Both end and cancel re-enable them.
        checkAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                disableButtons();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e("Animation:", "end");
                checkAnimation.setVisibility(View.INVISIBLE);
                enableButtons();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                enableButtons();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            // The host must implement the listener; any other context fails fast here.
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnHomeFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Stops and resets any player still there, because the fragment no longer has an activity
        // to play for. onDestroyView has already released those of its view.
        stopPlaying();
    }

    /**
     * 1. When the this fragment is destroyed the bootterknive is deatached to view component and destroyed timer operation
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        //verificamos si se esta ejecutando algun proceso con el Timer cancelado  esta operación
        if (timerRun) {
            // A cancelled Timer accepts no further tasks.
            timer.cancel();
        }
        stopPlaying();//close files streams
        // The players go with the view; onCreateView makes new ones.
        mp.release();
        mp = null;
        if (mp2 != null) {
            mp2.release();
            mp2 = null;
        }
        // A result dialog still showing closes without reporting to the host, which is leaving.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop cancels the Timer, so each start goes on with the countdown on a new one (the
        // first start replaces the one onCreateView made). A finished match keeps it stopped.
        if (timerRun && dialog == null) {
            timer.cancel();
            timer = new Timer();
            timerScore(getView());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //verificamos si se esta ejecutando algun proceso con el Timer cancelado  esta operación
        if (timerRun) {
            timer.cancel();
        }
        stopPlaying();//close files streams
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private OnFragmentInteractionListener mListener;


    //Metodos Importantes para el Fragment

    /**
     * Draw match capital
     *
     * @param matchPos match position to question
     */

    public void matchDraw(int matchPos) {
        //loading image
        ivMap.setImageResource(matchData.get(matchPos).imagen);

        //puting states
        if (level == 1) {
            // Level 1 names the state in red. Other levels only highlight the region on the map.
            tvExplain.setText(Html.fromHtml(
                    "Escoja una respuesta para la capital del <font color='#EE0000'>"
                            + matchData.get(matchPos).estado + "</font>"));

        } else {
            tvExplain.setText("Escoja una respuesta para la capital de la región resaltada ");
        }
        List<Integer> numbers = new ArrayList<>();
        numbers.add(1);
        numbers.add(2);
        numbers.add(3);
        numbers.add(4);

        // Button 1 to 4 that receives the correct capital.
        int rand = rndAnswerButton(); // random Answers for buttons

        // Calls remove(int index), not remove(Object). Because the list holds 1..4 in order, index
        // rand - 1 holds rand. Example: rand = 3 removes index 2 and leaves [1, 2, 4] for the
        // wrong answers.
        numbers.remove(rand - 1);// quitamos el boton ya usado para poner la respuesta correcta
        //Asignación valor a boton
        switch (rand) {
            case 1:
                btAns1.setText(matchData.get(matchPos).capital);
                break;
            case 2:
                btAns2.setText(matchData.get(matchPos).capital);
                break;
            case 3:
                btAns3.setText(matchData.get(matchPos).capital);
                break;
            case 4:
                btAns4.setText(matchData.get(matchPos).capital);
                break;

        }
        // The remaining three buttons get wrong capitals; then the right/wrong colouring from the
        // previous answer is cleared.
        rndWrgAns(numbers);// random
        regenerateButtonsAns();

    }


    /**
     * random number 1,2,3,4
     *
     * @return ramdom number of button to answer
     */
    public int rndAnswerButton() {
        // nextInt(4) yields 0..3, so the result is 1..4.
        return new Random().nextInt(4) + 1;
    }

    @OnClick({R.id.btAnswer1, R.id.btAnswer2, R.id.btAnswer3, R.id.btAnswer4})
    public void btAnswerOnclick(View view) {
        //Verificación si es el último mapa
        if (++matchPos >= matchData.size()) {
            // The last answer is scored too before the results show.
            String subcadenaScore = (String) tvScoreMatch.getText();
            int ptsMatch = Integer.parseInt(subcadenaScore.substring(0, subcadenaScore.indexOf(' ')));
            ptsMatch += validateAns(view.getId(), matchPos - 1) ? ptsRigth : -ptsFail;
            tvScoreMatch.setText(ptsMatch + " pts");
            showDialogResult();
        } else {
            int ptsMatch;
            String subcadenaScore;
            subcadenaScore = (String) tvScoreMatch.getText();

            // Negative scores parse as well, since misses subtract. Example: "-15 pts" gives -15.
            ptsMatch = Integer.parseInt(subcadenaScore.substring(0, subcadenaScore.indexOf(' ')));
            // matchPos was already advanced, so the answered item is matchPos - 1.
            if (validateAns(view.getId(), matchPos - 1)) {
                ptsMatch += ptsRigth;
                // findViewById on a view whose own id matches returns that view, so this colours
                // the pressed button.
                view.findViewById(view.getId()).setBackground(getResources().getDrawable(R.drawable.button_instr_shape));
                tvScoreMatch.setText(ptsMatch + " pts");
                filewav = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.right);
                checkAnimation.setAnimation(R.raw.check);
                //dibujamos la posición del matchPos (via incremeneto,rev <= size_array) 0-based
                matchDraw(matchPos);
            } else {
                ptsMatch -= ptsFail;
                tvScoreMatch.setText(ptsMatch + " pts");
                view.findViewById(view.getId()).setBackground(getResources().getDrawable(R.drawable.button_level3_shape));
                filewav = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.wrong);
                checkAnimation.setAnimation(R.raw.error);
                // On level 1 a miss undoes the advance, so the same item stays on screen with the
                // same buttons. Other levels move on to the next item.
                if (level == 1) {
                    matchPos--;
                } else {
                    matchDraw(matchPos);
                }

            }

            // Verificar si musíca de juego encendido o apagdo
            checkAnimation.setVisibility(View.VISIBLE);
            // Starting the animation fires onAnimationStart, which disables the buttons.
            checkAnimation.playAnimation();
            if (Config.sound) {
                try {
                    Log.e("PLaySound", "mpDeBotones");
                    if (mp.isPlaying()) {
                        mp.stop();

                    }
                    // reset() puts the player back into the idle state, the only state in which
                    // setDataSource may be called. It also resets mp2, so startTimer below takes
                    // its setDataSource branch.
                    stopPlaying();
                    mp.setDataSource(getActivity().getApplicationContext(), filewav);
                    // Synchronous prepare on the UI thread.
                    mp.prepare();
                    mp.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //Procedemos a reiniciar el timer si existe
            if (timerRun) {
                // Only timeMatch is reset to 6; the Timer itself keeps its one-second schedule.
                startTimer();

            }

        }

    }

    /**
     * Random position map in array (map wrong answers)
     *
     * @param num buttons left for the wrong answers
     */
    public void rndWrgAns(List<Integer> num) {

        List<Integer> list;
        // Holds 1-based positions 1..size. Removing index matchPos drops value matchPos + 1, which
        // is the current item, so it can never appear as a wrong answer.
        list = makeSequence(0, matchData.size() - 1); // array posicion map capital
        list.remove(matchPos);
        Random rnd = new Random();
        // Draws without replacement, so the three wrong capitals come from three different items.
        // The list needs at least three entries, or nextInt gets a bound of 0 and throws.
        for (int i = 0; i < 3; i++) {
            int b = rnd.nextInt(list.size());
            Integer value = list.get(b);
            list.remove(b);
            drwWrgAnswer(num.get(i), value);

        }


    }


    /**
     * drawing at Button wrong  answer
     *
     * @param numButton extract button available to work with
     * @param value     position ArrayList of wrong capital
     */
    private void drwWrgAnswer(int numButton, int value) {
        switch (numButton) {
            case 1:
                // value is 1-based, hence value - 1. Example: size 5, matchPos 2 leaves [1, 2, 4,
                // 5]; drawing 4 shows item 3.
                btAns1.setText(matchData.get(value - 1).getCapital());  // two index difference
                break;
            case 2:
                btAns2.setText(matchData.get(value - 1).getCapital());
                break;
            case 3:
                btAns3.setText(matchData.get(value - 1).getCapital());
                break;
            case 4:
                btAns4.setText(matchData.get(value - 1).getCapital());
                break;

        }

    }

    /**
     * Makes a sequence of 1-based positions
     *
     * @param start start position array sequence
     * @param end   final position array sequence
     * @return list with the values start + 1 to end + 1
     */
    List<Integer> makeSequence(int start, int end) {
        // Example: (0, 3) yields [1, 2, 3, 4].
        List<Integer> list = new ArrayList<Integer>(end - start);
        for (int i = start; i <= end; i++) {
            list.add(i + 1);
        }

        return list;
    }

    /**
     * Validate answer and order data to handle data fragment
     *
     * @param idButton id of the pressed answer button
     * @param index   position index answer
     */
    public boolean validateAns(int idButton, int index) {
        // Validate de current answer by user
        String ans = matchData.get(index).capital;
        String userAns = null;
        // An id other than the four answer buttons leaves userAns null, which matches no capital.
        switch (idButton) {
            case R.id.btAnswer1:
                userAns = btAns1.getText().toString();
                break;
            case R.id.btAnswer2:
                userAns = btAns2.getText().toString();
                break;
            case R.id.btAnswer3:
                userAns = btAns3.getText().toString();
                break;
            case R.id.btAnswer4:
                userAns = btAns4.getText().toString();
                break;
        }

        return ans.equals(userAns); // compare String
    }

    /**
     * Setting points for different levels
     */
    public void settingPts() {
        // On every level a miss costs half of what a hit earns.
        switch (level) {
            case 1:
                //nivel fácil
                this.ptsRigth = 10;
                this.ptsFail = 5;
                break;
            case 2:
                //nivel intemedio
                this.ptsRigth = 50;
                this.ptsFail = 25;
                break;
            case 3:
                //nivel dificl
                this.ptsRigth = 100;
                this.ptsFail = 50;
                break;

        }
    }

    /**
     * Resets the background of the answer buttons
     */
    public void regenerateButtonsAns() {
        // Clears the right/wrong colouring applied by the previous answer.
        btAns1.setBackground(getResources().getDrawable(R.drawable.button_level2_shape));
        btAns2.setBackground(getResources().getDrawable(R.drawable.button_level2_shape));
        btAns3.setBackground(getResources().getDrawable(R.drawable.button_level2_shape));
        btAns4.setBackground(getResources().getDrawable(R.drawable.button_level2_shape));

    }

    /**
     * Stop the sound of the device
     */
    private void stopPlaying() {

        // mp2 is null on levels 1 and 2.
        if (mp != null) {
            mp.stop();
            mp.reset();

        }
        if (mp2 != null) {
            mp2.stop();
            mp2.reset();
        }
    }

    /**
     * Show the results of the game
     */
    private void showDialogResult() {
        //deteniendo el timer
        if (timerRun) {
            // Stops further ticks, so a timeout cannot open a second dialog after this one.
            timer.cancel();

        }

        // On levels 1 and 2 timeMatch stays 0, and after a timeout it is 0 or less. So players are
        // stopped here only when level 3 ends with time left.
        if (timeMatch > 0) {
            stopPlaying();
        }
        dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.results_dialog);
        dialog.setTitle("HighScores");
        // Every way of closing the dialog (save, continue or back) reports to the host through
        // closeDialog.
        dialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                closeDialog();
            }
        });
        dialog.show();
        TextView tvSaludoEnhorabuena = dialog.findViewById(R.id.tvSaludoEnhorabuena2);
        Animation animBounce = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.bounce);
        tvSaludoEnhorabuena.startAnimation(animBounce);

        View enterScoreLayout = dialog.findViewById(R.id.lyInputScore);//layot with layout score
        TextView tvScoreDialog = dialog.findViewById(R.id.tvPuntajeDialog);
        TextView tvTiempoDialog = dialog.findViewById(R.id.tvTiempoDialog);
        TextView tvGreeting = dialog.findViewById(R.id.tvSaludoEnhorabuena2);
        EditText etName = dialog.findViewById(R.id.etNombre);
        TextView tvHigScoreGreeting = dialog.findViewById(R.id.tvHigScoreGreeting);
        tvScoreDialog.setText(tvScoreMatch.getText());

        //setting Buttons
        Button btSaveScore = dialog.findViewById(R.id.btSaveScore);
        Button btContinue = dialog.findViewById(R.id.btContinue);

        // The host decides whether the score reaches the high-score table. The cast requires the
        // host to be MainActivity.
        if (evaluateHigScore()) {
            tvGreeting.setText(R.string.enhorabuena);
            enterScoreLayout.setVisibility(View.VISIBLE);
            btSaveScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int scoreMatch;
                    String subcadenaScore;
                    subcadenaScore = (String) tvScoreMatch.getText();
                    // Re-read from the label when the button is clicked.
                    scoreMatch = Integer.parseInt(subcadenaScore.substring(0, subcadenaScore.indexOf(' ')));
                    ((MainActivity) getActivity()).saveHighScore(etName.getText().toString(), scoreMatch);
                    dialog.dismiss();
                }
            });
        } else {
            enterScoreLayout.setVisibility(View.GONE);
            tvGreeting.setText(R.string.loSiento);
        }
        btContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The ad is shown only when the static field holds one.
                if (MainActivity.mInterstitialAd != null){
                    MainActivity.mInterstitialAd.show(getActivity());
                }

            }
        });
    }

    /**
     * Notifies the listener that the result dialog was closed
     */
    public void closeDialog() {
        // The host receives null rather than a Uri as the "match finished" signal.
        mListener.onFragmentInteraction(null); // send a null params

    }

    /**
     * calculates if query scores to check if the new highscore
     *
     * @return boolean mean a new great highscore
     */
    private Boolean evaluateHigScore() {
        String subcadenaScore = (String) tvScoreMatch.getText();
        int scoreMatch = Integer.parseInt(subcadenaScore.substring(0, subcadenaScore.indexOf(' ')));
        return ((MainActivity) getActivity()).calcTop(scoreMatch);
    }

    public void timerScore(final View view) {

        //timerTask Class
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {//this method not usable by UI
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Counted on the UI thread, where an answer resets timeMatch too.
                        timeMatch--;
                        tvScoreTime.setText(timeMatch + " seg");
                        //si termina el tiempo se llama al Fragment para mostrar el resultado
                        if (timeMatch <= 0) {
                            showDialogResult();
                        }
                    }
                });


            }
        };

        // First run after 1 s, then every 1 s at a fixed rate.
        timer.scheduleAtFixedRate(timerTask, 1000, 1000);// hace ej. un delay de 1000 milisegundos

    }

    /**
     * Start timer on level 3
     */
    public void startTimer() {
        //tiempo en el cual cada mapa se debe de disponer
        timeMatch = 6; // 5 segundos.
        if (Config.sound) {
            Log.e("PLaySound", "startTimer");
            Uri Datosmusica = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.timer);
            try {
                // A playing clip is rewound and restarted. Otherwise the player is expected to be
                // idle after a reset, and it is loaded fresh.
                if (mp2.isPlaying()) {
                    mp2.pause();
                    mp2.seekTo(0);
                } else {
                    mp2.setDataSource(getActivity().getApplicationContext(), Datosmusica);
                    mp2.prepare();
                }
                mp2.start();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Enable buttons during animations : on Failure and Success
     */
    public void enableButtons() {
        // Animation callbacks can arrive after the fragment has left the screen. This guard keeps
        // them from touching the buttons then.
        if (isVisible()) {
            btAns1.setClickable(true);
            btAns2.setClickable(true);
            btAns3.setClickable(true);
            btAns4.setClickable(true);
        }

    }

    /**
     * Disable buttons during animations : on Failure and Success
     */
    public void disableButtons() {
        // Called only from onAnimationStart, while the fragment is showing.
        btAns1.setClickable(false);
        btAns2.setClickable(false);
        btAns3.setClickable(false);
        btAns4.setClickable(false);
    }


}
