/*
 * Shows saved accounts in a RecyclerView, one row per AccountInfo with its app name, website and a
 * favourite icon picked by the bookmark flag. onCreateViewHolder inflates each row into an
 * AccountViewHolder, onBindViewHolder fills it from the list, and a tap on a row opens
 * AccountDetailActivity with that account's id. The adapter keeps the caller's list by reference,
 * so binds and taps read whatever the list holds at that moment.
 */
package app.passwordui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;

import java.util.List;

import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;
import jp.velberia.kpm.passwordmanager.ui.AccountDetailActivity;

public final class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Looks up its three views once and listens for taps on the whole row; as an inner class it
     * reads the enclosing adapter's accounts.
     */
    public final class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView favoriteIcon;
        public final TextView accountName;
        public final TextView accountUrl;

        public AccountViewHolder(View itemView) {
            super(itemView);

            this.accountName = (TextView)itemView.findViewById(R.id.account_name);
            this.accountUrl = (TextView)itemView.findViewById(R.id.account_url);
            this.favoriteIcon = (ImageView)itemView.findViewById(R.id.favorite_icon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The index comes from getAdapterPosition at tap time, so a row that has moved since
            // it was bound still opens its own account.
            Context context = view.getContext();
            Intent intent = new Intent(context, AccountDetailActivity.class);
            // 選択したアカウントのIDをインテントに付加
            intent.putExtra("account_id", accounts.get(getAdapterPosition()).getId());
            context.startActivity(intent);
        }
    }

    public final List<AccountInfo> accounts;
    public final Context context;

    public AccountListAdapter(Context context, List<AccountInfo> list) {
        this.context = context;
        this.accounts = list;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AccountViewHolder holder2 = (AccountViewHolder)holder;
        AccountInfo account = accounts.get(position);

        if (account != null) {
            holder2.accountName.setText(account.getAppName());
            holder2.accountUrl.setText(account.getWebsite());
            int drawableId;
            // Only a flag of exactly 0 gives the "off" icon; any other value gives the "on" icon.
            if (account.getBookmarkFlag() == 0) {
                // 登録済みアプリのブックマーク設定状態が「未設定」の場合、
                // お気に入りアイコンを「OFF」の状態に設定する
                drawableId = R.drawable.favorite_icon;
            } else {
                // 登録済みアプリのブックマーク設定状態が「設定済み」の場合、
                // お気に入りアイコンを「ON」の状態に設定する
                drawableId = R.drawable.favorite_icon_on;
            }
            holder2.favoriteIcon.setImageResource(drawableId);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        return new AccountViewHolder(LayoutInflater.from(context).inflate(R.layout.account_list_row, parent, false));
    }
}
