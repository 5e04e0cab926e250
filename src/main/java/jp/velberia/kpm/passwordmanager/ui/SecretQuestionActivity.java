/*
 * Recovery screen that checks a typed answer against the secret answers stored in PhoneSafePrefs
 * and, on a match, opens SetMasterPasswordActivity so that a new master password can be set.
 * onCreate loads the map from question id to answer and keeps its key set. It then fills the
 * spinner with question texts in that same key order, so spinner positions and key-set positions
 * line up. onClick relies on that alignment to find the expected answer.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.cleaner.optimize_oem0.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.auth.PhoneSafePrefs;

import analytics.Analytics;

import app.dialog.callbacks.BaseToolbarActivity;

public class SecretQuestionActivity extends BaseToolbarActivity implements View.OnClickListener {


    public EditText answerInput;
    public Spinner questionSpinner;

    /**
     * Keys are indexes into the secret_questions string array, and values are the stored answers.
     */
    public Map<Long, String> answersById;
    /**
     * A view of answersById's keys; its iteration order decides both the spinner order and the
     * lookup in onClick.
     */
    public Set<Long> questionIds;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_question);
        setToolbarTitle(getString(R.string.title_secret_question));
        enableHomeUp();

        questionSpinner = findViewById(R.id.secret_questions_spinner);
        answerInput = findViewById(R.id.answer_editText);
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);

        PhoneSafePrefs prefs = PhoneSafePrefs.getInstance(getBaseContext());
        answersById = prefs.getSecretAnswers();
        questionIds = answersById.keySet();

        String[] questions = getResources().getStringArray(R.array.secret_questions);
        List<CharSequence> lstQuestions = new ArrayList<>();
        for(Long id: questionIds){
            // Each stored id must be a valid index into the questions array, and toIntExact throws
            // if an id does not fit in an int.
            lstQuestions.add(questions[Math.toIntExact(id)]);
        }
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lstQuestions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionSpinner.setAdapter(adapter);

        Analytics.trackScreen(getBaseContext(), getClass().getSimpleName());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                String answerInput = this.answerInput.getText().toString();               
                if(answerInput.trim().isEmpty()){
                    Toast.makeText(this, getString(R.string.msg_empty_answer), Toast.LENGTH_SHORT).show();
                }else{
                	// For an ArrayAdapter the item id equals the position. Picking the second
                	// entry gives 1, and toArray()[1] is the second key in iteration order, which
                	// is the same key that supplied the second spinner label.
                	Long selected = questionSpinner.getSelectedItemId();
                    String answer = answersById.get(questionIds.toArray()[Math.toIntExact(selected)]);
                    // The comparison is exact and case-sensitive and uses the untrimmed text,
                    // although the empty check above used the trimmed text.
                    if (answer.equals(answerInput)) {
                        Intent setPwd = new Intent(this, SetMasterPasswordActivity.class);
                        setPwd.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        startActivity(setPwd);
                    } else {
                        Toast.makeText(this, getString(R.string.msg_wrong_answer), Toast.LENGTH_SHORT).show();
                    }
                   
                }                
                break;
            case R.id.cancel_button:
            case R.id.close_button:
                finish();
                break; 
        }
    }
    
}
