/*
 * Shows a memo's fields as editable rows of three kinds, plain text, text with a subtitle, and a
 * date, and writes each edit straight back into the MemoDetailRow list it was given.
 * getItemViewType picks the kind, onCreateViewHolder inflates the matching layout with its own
 * MemoTextWatcher, and onBindViewHolder fills the row and points that watcher at the row's index.
 * Watchers are added when a row is attached to the window and removed when it is detached, so only
 * attached rows write into the list. The editable flag is read on each bind, so changing it
 * reaches visible rows only after they are bound again.
 */
package app.passwordui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;

import java.util.Calendar;
import java.util.List;

import detail.MemoDetailRow;
import util.Ordinals;

public final class MemoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<MemoDetailRow>  memos;
    /**
     * True by default; each bind passes it to the row's input field through setEnabled.
     */
    public boolean editable = true;

    /**
     * Keeps the list by reference, so edits made through the rows change the caller's own entries.
     */
    public MemoDetailAdapter(Context context, List memos) {
        this.memos = memos;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        return memos == null ? 0 : memos.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // onCreateViewHolder maps 0 and 1 to their own layouts and every other value to the date row.
        return Ordinals.ordinal(memos.get(position).type);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MemoDetailRow memo = memos.get(position);
        if (memo != null) {
            EditText editText;
            String value;
            TextView subTitle;

            // Branches on the holder's class, not the view type; anything that is neither a plain
            // nor a subtitle holder is cast to the date holder.
            if (holder instanceof MemoEditViewHolder) {
                MemoEditViewHolder editHolder = (MemoEditViewHolder)holder;
                editHolder.title.setText(memo.title);
                value = memo.value;
                editText = editHolder.editText;
                // The watcher writes edits into memos at this stored index. It is set before the
                // text, as an attached watcher hears setText too.
                editHolder.watcher.position = holder.getAdapterPosition();
                editText.setText(value);
            } else if (holder instanceof MemoSubtitleViewHolder) {
                MemoSubtitleViewHolder subtitleHolder = (MemoSubtitleViewHolder)holder;
                subtitleHolder.title.setText(memo.title);
                value = memo.value;
                editText = subtitleHolder.editText;
                subtitleHolder.watcher.position = holder.getAdapterPosition();
                editText.setText(value);
                subTitle = subtitleHolder.subtitle;
                subTitle.setText(memo.subtitle);
            } else {
                MemoDateViewHolder dateHolder = (MemoDateViewHolder)holder;
                dateHolder.title.setText(memo.title);
                value = memo.value;
                editText = dateHolder.dateField;
                dateHolder.watcher.position = holder.getAdapterPosition();
                editText.setText(value);
            }
            // Only user input is blocked when disabled; the setText calls above run either way.
            editText.setEnabled(editable);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Each holder gets its own watcher, so no two rows share a stored position.
            return new MemoEditViewHolder(LayoutInflater.from(context).inflate(R.layout.memo_detail_list_item, parent, false), new MemoTextWatcher());
        } else if (viewType == 1) {
            return new MemoSubtitleViewHolder(LayoutInflater.from(context).inflate(R.layout.memo_detail_list_item_2, parent, false), new MemoTextWatcher());
        } else {
            return new MemoDateViewHolder(LayoutInflater.from(context).inflate(R.layout.memo_detail_list_item_3, parent, false), new MemoTextWatcher());
        }
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Watchers are attached here rather than at creation, so holders waiting in the recycle
        // pool never write into the list.
        if (holder instanceof MemoEditViewHolder) {
            MemoEditViewHolder memoEditViewHolder = (MemoEditViewHolder)holder;
            // onViewDetachedFromWindow removes this same instance, and removeTextChangedListener only matches that
            // instance.
            memoEditViewHolder.editText.addTextChangedListener(memoEditViewHolder.watcher);
        } else if (holder instanceof MemoSubtitleViewHolder) {
            MemoSubtitleViewHolder memoSubtitleViewHolder = (MemoSubtitleViewHolder)holder;
            memoSubtitleViewHolder.editText.addTextChangedListener(memoSubtitleViewHolder.watcher);
        } else if (holder instanceof MemoDateViewHolder) {
            MemoDateViewHolder memoDateViewHolder = (MemoDateViewHolder)holder;
            memoDateViewHolder.dateField.addTextChangedListener(memoDateViewHolder.watcher);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Removing the watcher stops a detached row from writing, since its stored index may later
        // belong to a different memo once the holder is bound again.
        if (holder instanceof MemoEditViewHolder) {
            MemoEditViewHolder memoEditViewHolder = (MemoEditViewHolder)holder;
            memoEditViewHolder.editText.removeTextChangedListener(memoEditViewHolder.watcher);
        } else if (holder instanceof MemoSubtitleViewHolder) {
            MemoSubtitleViewHolder memoSubtitleViewHolder = (MemoSubtitleViewHolder)holder;
            memoSubtitleViewHolder.editText.removeTextChangedListener(memoSubtitleViewHolder.watcher);
        } else if (holder instanceof MemoDateViewHolder) {
            MemoDateViewHolder memoDateViewHolder = (MemoDateViewHolder)holder;
            memoDateViewHolder.dateField.removeTextChangedListener(memoDateViewHolder.watcher);
        }
    }

    /**
     * Date row whose field opens a DatePickerDialog; the chosen date comes back through
     * DatePickerListener into dateField.
     */
    public final class MemoDateViewHolder extends RecyclerView.ViewHolder {
        public final EditText dateField;
        public final TextView title;
        public final MemoTextWatcher watcher;

        public MemoDateViewHolder(View view, MemoTextWatcher memoTextWatcher) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.memo_title);
            this.dateField = (EditText) view.findViewById(R.id.memo_date);
            // A tap on an EditText that lacks focus usually just moves focus to it without a
            // click, so the focus listener covers that first tap and the click listener covers
            // later ones.
            this.dateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        MemoDateViewHolder.this.showDatePicker();
                    }
                }
            });
            this.dateField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemoDateViewHolder.this.showDatePicker();
                }
            });
            this.watcher = memoTextWatcher;
        }

        private void showDatePicker() {
            // The picker always opens at the current date in the default time zone, not at the
            // date already in the field.
            Calendar calendar = Calendar.getInstance();
            new DatePickerDialog(getAdapter().context, R.style.MySpinnerDatePickerStyle, new DatePickerListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }

        private MemoDetailAdapter getAdapter() {
            return MemoDetailAdapter.this;
        }
    }

    /**
     * Plain row: a title and one text field, whose input type is set to plain text here, replacing
     * the layout's.
     */
    public final class MemoEditViewHolder extends RecyclerView.ViewHolder {
        public final EditText editText;
        public final TextView title;
        public final MemoTextWatcher watcher;

        public MemoEditViewHolder(View view, MemoTextWatcher memoTextWatcher) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.memo_title);
            this.editText = (EditText) view.findViewById(R.id.memo_edittext);
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT);
            this.watcher = memoTextWatcher;
        }
    }

    /**
     * Same as the plain row, plus a subtitle text view filled from the memo's subtitle.
     */
    public final class MemoSubtitleViewHolder extends RecyclerView.ViewHolder {
        public final EditText editText;
        public final TextView subtitle;
        public final TextView title;
        public final MemoTextWatcher watcher;

        public MemoSubtitleViewHolder(View view, MemoTextWatcher memoTextWatcher) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.memo_title);
            this.subtitle = (TextView) view.findViewById(R.id.memo_sub_title);
            this.editText = (EditText) view.findViewById(R.id.memo_edittext);
            this.editText.setInputType(InputType.TYPE_CLASS_TEXT);
            this.watcher = memoTextWatcher;
        }
    }

    /**
     * One per holder; position is reset on each bind and is the list index every change is written
     * to.
     */
    public final class MemoTextWatcher implements TextWatcher {
        public int position;

        @Override
        public final void afterTextChanged(Editable editable) {
        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Stores the whole current text on each change, so typing "ab" into row 2 sets that
            // memo's value to "a" and then "ab"; the other two callbacks do nothing.
            MemoDetailAdapter.this.memos.get(this.position).value = charSequence.toString();
            Log.d("MemoDetailAdapter", "onTextChanged set " + this.position);
        }
    }
}
