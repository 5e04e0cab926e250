/*
 * Runs a three-page tutorial for secure memos and then opens SecureMemoListActivity. onCreate
 * inflates the pages into a CustomViewPager; each Next click advances currentPage and the pager
 * together, and on reaching the last page Next becomes Finish and Skip is hidden. Finishing or
 * skipping stores a preference flag, opens the list and finishes this activity, so it leaves the
 * back stack.
 */
package jp.velberia.kpm.passwordmanager.ui.securememo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.auth.PhoneSafePrefs;
import app.passwordui.ViewPagerAdapter;

import com.cleaner.optimize_oem0.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import jp.velberia.kpm.passwordmanager.customview.CustomViewPager;

public class SecureMemoTutorialActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView skipButton;
    public Button nextButton;
    public CustomViewPager viewPager;
    public ArrayList pages;
    /**
     * Index of the page shown, from 0 to pages.size() - 1; only onClick changes it.
     */
    public int currentPage = 0;

    public final void openMemoList() {
        // Stores true under the key exactly as spelled here, so the flag is set whether the user
        // skips or finishes.
        PhoneSafePrefs.getInstance(getBaseContext()).putBoolean("secure_memo_tutorail", true);
        Intent intent = new Intent(this, SecureMemoListActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.tutorial_next_button:
                // With three pages, clicks move from 0 to 1 and from 1 to 2; at page 2 this test
                // fails and control falls through into the skip case, so Next acting as Finish
                // opens the list.
                if (currentPage < pages.size() - 1) {
                    ++currentPage;
                    if (currentPage == pages.size() - 1) {
                        nextButton.setText(R.string.tutorial_button_finish);
                        skipButton.setVisibility(View.GONE);
                    }
                    viewPager.setCurrentItem(currentPage);
                    break;
                }

            case R.id.tutorial_skip_button:
                openMemoList();
                break;

            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_memo_tutorial);

        skipButton = findViewById(R.id.tutorial_skip_button);
        nextButton = findViewById(R.id.tutorial_next_button);

        skipButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        viewPager = findViewById(R.id.memo_tutorial_viewpager);

        pages = new ArrayList();
        LayoutInflater inflater = getLayoutInflater();
        pages.add(inflater.inflate(R.layout.tutorial_1, null, false));
        pages.add(inflater.inflate(R.layout.tutorial_2, null, false));
        pages.add(inflater.inflate(R.layout.tutorial_3, null, false));

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(viewPagerAdapter);
    }
}
