/*
 * Lets the user pick three different questions from the secret_questions array and give an answer
 * to each. They are saved as a JSON map from question index to answer, under
 * "secret_questions_answers" in the "phone_safe" preferences. On open, the spinners and answers
 * are pre-filled from PhoneSafePrefs when exactly three answers are stored; otherwise the first
 * three questions are preselected. SecretQuestionActivity later reads this map through
 * getSecretAnswers to check recovery answers.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.cleaner.optimize_oem0.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.auth.PhoneSafePrefs;

import analytics.Analytics;

import app.dialog.callbacks.BaseToolbarActivity;

import com.google.gson.Gson;

public class SetSecretQuestionActivity extends BaseToolbarActivity implements View.OnClickListener {
    /**
     * Each spinner has its own adapter over its own copy of the question list, so the three lists
     * have the same content but are separate objects.
     */
    public ArrayAdapter<CharSequence> adapter1;
    public ArrayAdapter<CharSequence> adapter2;
    public ArrayAdapter<CharSequence> adapter3;
    public EditText answer1Input;
    public EditText answer2Input;
    public EditText answer3Input;
    public Spinner question1Spinner;
    public Spinner question2Spinner;
    public Spinner question3Spinner;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_secret_question);
        setToolbarTitle(getString(R.string.title_secret_question));
        enableHomeUp();

        question1Spinner = findViewById(R.id.secret_questions_spinner_1);
        answer1Input = findViewById(R.id.answer_editText_1);
        question2Spinner = findViewById(R.id.secret_questions_spinner_2);
        answer2Input = findViewById(R.id.answer_editText_2);
        question3Spinner = findViewById(R.id.secret_questions_spinner_3);
        answer3Input = findViewById(R.id.answer_editText_3);

        findViewById(R.id.set_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);

        String[] questions = getResources().getStringArray(R.array.secret_questions);

        adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>(Arrays.asList(questions)));
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>(Arrays.asList(questions)));
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter3 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>(Arrays.asList(questions)));
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        question1Spinner.setAdapter(adapter1);
        question2Spinner.setAdapter(adapter2);
        question3Spinner.setAdapter(adapter3);

        PhoneSafePrefs prefs = PhoneSafePrefs.getInstance(getBaseContext());
        Map<Long, String> answers = prefs.getSecretAnswers();
        // Stored keys are question indexes and are used directly as spinner positions, and the key
        // set's iteration order decides which spinner gets which question. A map with any count
        // other than three falls back to the defaults below.
        if(answers != null && answers.size() == 3){
            List<Long> question = new ArrayList<>(answers.keySet());
            question1Spinner.setSelection(Math.toIntExact(question.get(0)));
            question2Spinner.setSelection(Math.toIntExact(question.get(1)));
            question3Spinner.setSelection(Math.toIntExact(question.get(2)));
            answer1Input.setText(answers.get(question.get(0)));
            answer2Input.setText(answers.get(question.get(1)));
            answer3Input.setText(answers.get(question.get(2)));
        }else{
            // The defaults 0, 1 and 2 are three different questions, so the duplicate check passes
            // unless the user changes them.
            question1Spinner.setSelection(0);
            question2Spinner.setSelection(1);
            question3Spinner.setSelection(2);
        }

        Analytics.trackScreen(getBaseContext(), getClass().getSimpleName());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_button:
                PhoneSafePrefs prefs = PhoneSafePrefs.getInstance(getBaseContext());
                String answerInput1 = this.answer1Input.getText().toString();
                String answerInput2 = answer2Input.getText().toString();
                String answerInput3 = answer3Input.getText().toString();
                // In these adapters the item id equals the position, which is also the index into
                // secret_questions, so the same value serves as the map key.
                Long sel1 = question1Spinner.getSelectedItemId();
                Long sel2 = question2Spinner.getSelectedItemId();
                Long sel3 = question3Spinner.getSelectedItemId();

                // Blank answers are checked first, so a blank answer is reported even when two
                // questions are also the same.
                if(answerInput1.trim().isEmpty() || answerInput2.trim().isEmpty() || answerInput3.trim().isEmpty()){
                    Toast.makeText(this, getString(R.string.msg_empty_answer), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(sel1 == sel2 || sel2 == sel3 || sel3 == sel1){
                	Toast.makeText(this, getString(R.string.msg_same_question), Toast.LENGTH_SHORT).show();
                    return;
                }else if(answerInput1.length() > 8 || answerInput2.length() > 8 || answerInput3.length() > 8){
                	Toast.makeText(this, getString(R.string.msg_answer_length), Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    // Keys are the selected positions, which gives the map the same shape that
                    // getSecretAnswers hands to SecretQuestionActivity.
                    HashMap<Long, String> answersById = new HashMap<>();
                    answersById.put(question1Spinner.getSelectedItemId(), answerInput1);
                    answersById.put(question2Spinner.getSelectedItemId(), answerInput2);
                    answersById.put(question3Spinner.getSelectedItemId(), answerInput3);

                    // Writes directly to the "phone_safe" file through the prefs object's context
                    // instead of going through a PhoneSafePrefs method. apply saves in the
                    // background.
                    SharedPreferences.Editor editor = prefs.context.getSharedPreferences("phone_safe", Context.MODE_PRIVATE).edit();
                    editor.putString("secret_questions_answers", new Gson().toJson(answersById));
                    editor.apply();
                }                
            // A successful save has no break, so control falls through and the screen closes;
            // validation failures return earlier and keep the screen open.
            case R.id.cancel_button:
            case R.id.close_button:
                finish();
                break;
        }
    }

}
