/*
 * Dialog click handler whose branch is fixed at construction. Selector 0 takes the first case and
 * any other value takes the default case, each reading a constant from a different activity class.
 * The dialog and clicked button are not used.
 */
package app.dialog.callbacks;

import jp.velberia.kpm.passwordmanager.ui.AccountDetailActivity;
import jp.velberia.kpm.passwordmanager.ui.securememo.MyNumberMemoActivity;

public final class IndexedClickListener implements android.content.DialogInterface.OnClickListener{
    public final int selector; public IndexedClickListener(int i){ this.selector = i; }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which){
        switch (selector) {
            case 0: {
                int DEFAULT_FLAG = AccountDetailActivity.DEFAULT_FLAG;
                break;
            }

            default: {
                int INITIAL_STATE = MyNumberMemoActivity.INITIAL_STATE;
                break;
            }
        }
    }
}
