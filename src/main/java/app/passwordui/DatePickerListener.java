/*
 * Takes the date chosen in a memo row's picker and writes it into that row's date field as
 * year/month/day, where the row's attached text watcher stores it in the memo list.
 */
package app.passwordui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final MemoDetailAdapter.MemoDateViewHolder holder;

    public DatePickerListener(MemoDetailAdapter.MemoDateViewHolder memoDateViewHolder) {
        this.holder = memoDateViewHolder;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // DatePicker months count from 0, so month 0 is written as 1 and month 11 as 12.
        this.holder.dateField.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
    }
}
