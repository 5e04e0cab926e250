/*
 * Sets or changes the master password kept in PhoneSafePrefs under "MasterPassword". The "Reset"
 * extra picks the mode. When it is false, the old-password field is hidden, and after saving the
 * app starts MainActivity on a fresh task. When it is true, the current password must be entered
 * first, and the screen simply closes after saving. All checks run on the set button tap in a
 * fixed order, and the first failure stops them with a toast.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cleaner.optimize_oem0.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.auth.PhoneSafePrefs;

import analytics.Analytics;

public class SetMasterPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    
    /**
     * Read once from the intent in onCreate; onClick uses it both to require the old password and
     * to choose where to go after saving.
     */
    public boolean isReset = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_master_password);

        Button setPwdBtn = findViewById(R.id.set_pwd_button);
        setPwdBtn.setOnClickListener(this);

        Intent intent = getIntent();
        isReset = intent.getBooleanExtra("Reset", false);
        if (!isReset) {
            View oldPwdlayout = findViewById(R.id.pwd_old);
            oldPwdlayout.setVisibility(View.GONE);
        }

        Analytics.trackScreen(getBaseContext(), getClass().getSimpleName());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_pwd_button:
            	
            	PhoneSafePrefs prefs = PhoneSafePrefs.getInstance(getBaseContext());
            	
            	String currentPwd = "";
            	String newPwd1 = "";
            	String newPwd2 = "";
            	
            	//check the current password (if resetting)
            	currentPwd = prefs.getString("MasterPassword", "");
            	if (isReset) {
                	EditText oldPwd = findViewById(R.id.pwd_old);
                	// The typed text is compared exactly against the stored value, which this
                	// class always saves trimmed.
                	if(!currentPwd.equals(oldPwd.getText().toString())) {
                		Toast.makeText(this, getString(R.string.msg_wrong_current_password), Toast.LENGTH_SHORT).show();
                		return;
                	}
            	}
            	
            	//Check new password format.
                EditText pwd1 = findViewById(R.id.pwd_1);
                EditText pwd2 = findViewById(R.id.pwd_2);
                newPwd1 = pwd1.getText().toString();
                newPwd2 = pwd2.getText().toString();
            
                // Length is checked on the trimmed text, so five characters plus spaces fail and
                // six to twenty characters pass. Since '.' does not match a line break, text
                // containing one fails.
                String pattern = "^.{6,20}$";
                Pattern r = Pattern.compile(pattern);
                Matcher m = r.matcher(newPwd1.trim());
                if (!m.matches()) {
                    Toast.makeText(this, getString(R.string.msg_wrong_password), Toast.LENGTH_SHORT).show();
                    break;
                }

                // The confirmation is compared untrimmed, so trailing spaces in only one field
                // fail here even though both would trim to the same text.
                if (!newPwd1.equals(newPwd2)){
                	Toast.makeText(this, getString(R.string.msg_wrong_diff_password), Toast.LENGTH_SHORT).show();
                    break;
                }
                
                // A new password equal to the stored one is refused with its own message.
                if(currentPwd.equals(newPwd1.trim())) {
                	Toast.makeText(this, getString(R.string.msg_same_password), Toast.LENGTH_SHORT).show();
                    break;
                }
                
                // Saved trimmed, which matches how this class compares it later.
                prefs.putString("MasterPassword", newPwd1.trim());
                                
                if (isReset) {
                    finish();
                } else {                    
                    Intent mainIntent = new Intent(this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK drops every earlier screen, so pressing
                    // back from MainActivity does not return to this setup.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mainIntent);

                    finish();                    
                }
                break;
        }

    }
    
}
