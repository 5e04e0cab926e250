/*
 * Opens the memo list for one memo category when a category row is tapped. SecureMemoAdapter
 * creates one listener per row, using the row position as type. The listener maps that number to a
 * MemoType, passes it as the "type" extra and starts MemoListActivity from the adapter's context.
 */
package app.passwordui;

import android.content.Intent;
import android.view.View;

import jp.velberia.kpm.passwordmanager.ui.securememo.MemoListActivity;

public final class MemoTypeClickListener implements View.OnClickListener
{
    public final SecureMemoAdapter adapter;
    /**
     * Codes 0 to 7 map in order to PHOTO, MYNUMBER, BANK, MEMBER, CONTACT, CREDIT, PASSPORT and
     * OTHER; for example, position 5 opens the CREDIT list.
     */
    public final int type;
    
    public MemoTypeClickListener(final SecureMemoAdapter adapter, final int type) {
        this.adapter = adapter;
        this.type = type;
    }
    
    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(adapter.context, MemoListActivity.class);
        if (type == 0) {
            intent.putExtra("type", MemoListActivity.MemoType.PHOTO);
        }
        else if (type == 1) {
            intent.putExtra("type", MemoListActivity.MemoType.MYNUMBER);
        }
        else if (type == 2) {
            intent.putExtra("type", MemoListActivity.MemoType.BANK);
        }
        else if (type == 3) {
            intent.putExtra("type", MemoListActivity.MemoType.MEMBER);
        }
        else if (type == 4) {
            intent.putExtra("type", MemoListActivity.MemoType.CONTACT);
        }
        else if (type == 5) {
            intent.putExtra("type", MemoListActivity.MemoType.CREDIT);
        }
        else if (type == 6) {
            intent.putExtra("type", MemoListActivity.MemoType.PASSPORT);
        }
        else {
            // A code outside 0 to 7 returns before any activity starts.
            if (type != 7) {
                return;
            }
            intent.putExtra("type", MemoListActivity.MemoType.OTHER);
        }
        adapter.context.startActivity(intent);
    }
}
