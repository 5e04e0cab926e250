/*
 * Fragment that loads every saved account, keeps those whose password fails a strength pattern,
 * shows their count in the host PasswordCheckActivity and lists them in a RecyclerView. onAttach
 * must store the activity before onCreate writes the count, and onCreate fills vulnerableAccounts
 * before onCreateView passes it to the adapter.
 */
package app.dialog.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;

import java.util.ArrayList;

import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;
import jp.velberia.kpm.passwordmanager.ui.PasswordCheckActivity;
import app.passwordui.VulnerablePasswordAdapter;
import app.passwords.AccountInfoDao;
import analytics.Analytics;

public final class VulnerablePasswordFragment extends Fragment {

    public static VulnerablePasswordFragment instance;
    public ArrayList accounts;
    public PasswordCheckActivity activity;

    // 非强密码的账户
    public ArrayList vulnerableAccounts;

    public VulnerablePasswordFragment() {

        accounts = new ArrayList<>();
        vulnerableAccounts = new ArrayList<>();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be PasswordCheckActivity; any other host throws
        // ClassCastException on attach.
        activity = (PasswordCheckActivity) context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Both lists are rebuilt here, so a re-created fragment starts from empty instead of
        // appending to old results.
        accounts = new ArrayList();
        vulnerableAccounts = new ArrayList();

        accounts = new AccountInfoDao(getActivity()).getAllAccounts();

        for (int i = 0; i < accounts.size(); i++) {
            // A password passes only if it has 6 to 18 characters, at least one letter, one digit
            // and one non-word symbol, and no underscore; abc123! passes, while abc123 and abc_12!
            // are counted as vulnerable.
            if (!((AccountInfo) accounts.get(i)).getPassword().matches("^(?![0-9]+$)(?![a-zA-Z]+$)(?![0-9a-zA-Z]+$)(?![0-9\\W]+$)(?![a-zA-Z\\W]+$)[0-9A-Za-z\\W]{6,18}$")) {
                vulnerableAccounts.add((AccountInfo) accounts.get(i));
            }
        }
        // The count is written as soon as onCreate finishes, before the list view has been
        // created.
        activity.weakAccountCountView.setText(String.valueOf(vulnerableAccounts.size()));
        Analytics.trackScreen(getContext(), VulnerablePasswordFragment.class.getSimpleName());

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_vulnerability_check, container, false);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.vulnerable_password_recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);

        rv.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rv.setAdapter(new VulnerablePasswordAdapter(getActivity(), vulnerableAccounts));


        return view;
    }

}
