/*
 * Presents weak-password results on two ViewPager pages, vulnerable passwords and duplicated
 * passwords, with two buttons that mirror which page is selected. Both fragments are static shared
 * instances created on demand, and the counter text reads their lists directly. Button taps and
 * page swipes both route to showVulnerabilityPage or showDuplicationPage. Each of these restyles
 * the buttons, swaps the description text and recomputes the count.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cleaner.optimize_oem0.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.passwordui.TabFragmentAdapter;
import model.AccountGroup;
import app.dialog.callbacks.DuplicatePasswordFragment;
import app.dialog.callbacks.VulnerablePasswordFragment;
import analytics.Analytics;

public class PasswordCheckActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int DEFAULT_FLAG = 0;

    /**
     * The page indices must match the order in which onCreate adds the fragments: the vulnerable
     * fragment at 0, the duplicate fragment at 1.
     */
    private static final int DUPLICATION_PAGE = 1;
    private static final int VULNERABILITY_PAGE = 0;

    public Button vulnerabilityButton, duplicationButton;
    public TextView describeText, weakAccountCountView;
    public ViewPager pager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_check);

        describeText = findViewById(R.id.describe_text_1);
        weakAccountCountView = findViewById(R.id.weak_account_count_textview);
        vulnerabilityButton = findViewById(R.id.vulnerability_button);
        vulnerabilityButton.setOnClickListener(this);
        duplicationButton = findViewById(R.id.duplication_button);
        duplicationButton.setOnClickListener(this);
        // Initial styling matches the pager's starting page 0. onPageSelected does not fire for
        // that first page, so the count keeps the layout's text until a page is selected or a
        // button is tapped.
        styleDuplicationButton(false);
        styleVulnerabilityButton(true);

        pager = findViewById(R.id.fragment_viewpager);
        pager.addOnPageChangeListener(pageChangeListener);

        // The list order fixes the page positions that VULNERABILITY_PAGE and DUPLICATION_PAGE
        // refer to.
        ArrayList items = new ArrayList<>();
        if (VulnerablePasswordFragment.instance == null) {
            VulnerablePasswordFragment.instance = new VulnerablePasswordFragment();
        }
        items.add(VulnerablePasswordFragment.instance);
        if (DuplicatePasswordFragment.instance == null) {
            DuplicatePasswordFragment.instance = new DuplicatePasswordFragment();
        }
        items.add(DuplicatePasswordFragment.instance);
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), items);
        pager.setAdapter(adapter);

        Analytics.trackScreen(getBaseContext(), this.getClass().getSimpleName());
    }

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public final void onPageScrollStateChanged(int state) {}

        @Override
        public final void onPageSelected(int position) {
            // Any position other than 0 is treated as the duplicate page.
            if(position == VULNERABILITY_PAGE){
                showVulnerabilityPage();
            }else{
                showDuplicationPage();
            }
        }
    };

    public final void showDuplicationPage() {
        styleDuplicationButton(true);
        styleVulnerabilityButton(false);
        describeText.setText(getString(R.string.password_check_content_3));
        if (DuplicatePasswordFragment.instance == null) {
            DuplicatePasswordFragment.instance = new DuplicatePasswordFragment();
        }
        DuplicatePasswordFragment f = DuplicatePasswordFragment.instance;
        // Counts accounts, not groups, summed over every duplicate group. For example, groups of 2
        // and 3 accounts show 5.
        int duplicateAccount = 0;
        for (int i = 0; i < f.duplicateGroups.size(); i++){
            duplicateAccount += ((AccountGroup) f.duplicateGroups.get(i)).accounts.size();
        }
        weakAccountCountView.setText(String.valueOf(duplicateAccount));
    }

    public final void showVulnerabilityPage() {
        styleDuplicationButton(false);
        styleVulnerabilityButton(true);
        describeText.setText(getString(R.string.password_check_content_1));
        if (VulnerablePasswordFragment.instance == null) {
            VulnerablePasswordFragment.instance = new VulnerablePasswordFragment();
        }
        VulnerablePasswordFragment f = VulnerablePasswordFragment.instance;
        // Each vulnerable entry counts once, so the list size is shown as is.
        weakAccountCountView.setText(String.valueOf(f.vulnerableAccounts.size()));
    }

    /**
     * The two style methods are always called as a pair with opposite flags, so exactly one button
     * shows the selected border.
     */
    public final void styleDuplicationButton(boolean selected) {
        if(selected){
            duplicationButton.setBackground(getBaseContext().getDrawable(R.drawable.button_selected_background_border_frame));
        }else{
            duplicationButton.setBackground(getBaseContext().getDrawable(R.drawable.button_unselected_background_border_frame));
        }
    }

    public final void styleVulnerabilityButton(boolean selected) {
        if(selected){
            vulnerabilityButton.setBackground(getBaseContext().getDrawable(R.drawable.button_selected_background_border_frame));
        }else{
            vulnerabilityButton.setBackground(getBaseContext().getDrawable(R.drawable.button_unselected_background_border_frame));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.vulnerability_button:
                showVulnerabilityPage();
                // When the page actually changes, setCurrentItem also fires onPageSelected, which
                // repeats the same idempotent update.
                pager.setCurrentItem(VULNERABILITY_PAGE);
                break;
            case R.id.duplication_button:
                showDuplicationPage();
                pager.setCurrentItem(DUPLICATION_PAGE);
                break;
            default:
                break;
        }

    }


}
