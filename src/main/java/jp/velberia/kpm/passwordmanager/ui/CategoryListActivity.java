/*
 * Shows the stored categories in a swipeable list and lets the user add, delete, rename and
 * reorder them. Each row's swipe menu goes to MenuItemClickListener, the add button opens
 * CategoryEditDialog, and dragging goes to an ItemTouchHelper that reorders by swapping stored
 * names while ids keep their rows. Adding, deleting and renaming write through AccountInfoDao
 * first and then send message 0 to CategoryRefreshHandler, which reloads from the database into
 * the categories list and redraws the adapter. The menu listener reads ids from categories by row
 * position, so that list must stay in step with the screen.
 */
package jp.velberia.kpm.passwordmanager.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.cleaner.optimize_oem0.R;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.passwordui.CategoryListAdapter;
import analytics.Analytics;
import app.dialog.callbacks.BaseToolbarActivity;
import app.passwords.AccountInfoDao;
import app.ui.dialog.CategoryEditDialog;
import app.auth.PhoneSafePrefs;

import jp.velberia.kpm.passwordmanager.autoFill.Category;

public class CategoryListActivity extends BaseToolbarActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Message 0 reloads the list from the database; the add, delete and rename paths each send it
     * after writing.
     */
    public CategoryRefreshHandler handler;
    public final SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        // Item 0 deletes and item 1 renames (MenuItemClickListener).
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Both buttons are 80dp wide, converted to pixels with the screen density: at density
            // 2.0 each one is 160 px.
            int width = (int) (80 * getResources().getDisplayMetrics().density);
            rightMenu.addMenuItem(new SwipeMenuItem(CategoryListActivity.this).setText("削除").setTextColor(Color.WHITE)
                    .setBackgroundColor(Color.RED).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            rightMenu.addMenuItem(new SwipeMenuItem(CategoryListActivity.this).setText("編集").setTextColor(Color.WHITE)
                    .setBackgroundColor(Color.GRAY).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };
    /**
     * A single listener serves every row and reads the tapped row from categories by position.
     */
    public final MenuItemClickListener menuClickListener = new MenuItemClickListener(this);
    public AccountInfoDao categoryDao;
    public SwipeRecyclerView categoryListView;
    /**
     * After onCreate loads it, refreshes change this list's contents in place rather than
     * replacing the object.
     */
    public ArrayList<Category> categories = new ArrayList<>();
    public CategoryListAdapter categoryAdapter;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.category_add_button:
                // Passing null as the current name opens the dialog for a new category. The
                // entered name is inserted, and message 0 then reloads the list.
                new CategoryEditDialog(this, new CategoryEditDialog.CategoryNameCallback() {
                    @Override
                    public final void onNameEntered(String newName) {
                        categoryDao.insertCategory(newName);
                        handler.sendEmptyMessage(0);
                    }
                }, null, categories).show();
                break;

            case R.id.first_category_item:
                // The separate first-row view opens the account list.
                startActivity(new Intent(CategoryListActivity.this, AccountListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        setToolbarTitle(this.getString(R.string.main_category));
        enableHomeUp();
        findViewById(R.id.first_category_item).setOnClickListener(this);
        findViewById(R.id.category_add_button).setOnClickListener(this);

        handler = new CategoryRefreshHandler(this);
        categoryDao = new AccountInfoDao(this);
        categoryListView = findViewById(R.id.category_listview);
        // A vertical linear layout also decides getMovementFlags below, which allows only up and
        // down drags.
        categoryListView.setLayoutManager(new LinearLayoutManager(this));
        categoryListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        categoryListView.setSwipeMenuCreator(this.swipeMenuCreator);
        categoryListView.setOnItemMenuClickListener(this.menuClickListener);

        // load the categories and show them; later updates go through the handler
        categories = categoryDao.getAllCategories();
        PhoneSafePrefs.getInstance(this.getBaseContext());
        if (categories != null) {
            Log.i("CategoryActivity", "init category list");
            categoryAdapter = new CategoryListAdapter(this, categories);
            categoryListView.setAdapter(categoryAdapter);
        }
        // drag to reorder: swaps the stored names step by step
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // A grid drags in all four directions and a list up and down. No swipe directions
                // are allowed.
                return makeMovementFlags((recyclerView.getLayoutManager() instanceof GridLayoutManager ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : recyclerView.getLayoutManager() instanceof LinearLayoutManager ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0), 0);
            }

            @Override
            public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Example: moving row 0 to row 2, with names A, B, C on ids 1, 2, 3. Step 0 stores
                // B on id 1 and A on id 2; step 1 stores C on id 2 and A on id 3. A ends at the
                // bottom while each id keeps its row.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Each step writes neighbouring names crosswise by id and swaps them in the
                // in-memory list too, so the next step reads the names as stored.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        categoryDao.updateCategory(categories.get(i + 1).getCategoryName(), categories.get(i).getCategoryId());
                        categoryDao.updateCategory(categories.get(i).getCategoryName(), categories.get(i + 1).getCategoryId());
                        String name = categories.get(i).getCategoryName();
                        categories.get(i).setCategoryName(categories.get(i + 1).getCategoryName());
                        categories.get(i + 1).setCategoryName(name);
                    }
                } else {
                    // Moving up runs the same swaps from the bottom: dragging row 2 to row 0 over
                    // A, B, C gives C, A, B.
                    for (int i = fromPosition; i > toPosition; i--) {
                        categoryDao.updateCategory(categories.get(i - 1).getCategoryName(), categories.get(i).getCategoryId());
                        categoryDao.updateCategory(categories.get(i).getCategoryName(), categories.get(i - 1).getCategoryId());
                        String name = categories.get(i).getCategoryName();
                        categories.get(i).setCategoryName(categories.get(i - 1).getCategoryName());
                        categories.get(i - 1).setCategoryName(name);
                    }
                }
                // The list is reloaded from the database after the swaps so it matches what was
                // stored; notifyItemMoved then lets the drag animation continue from the new
                // position.
                categories.clear();
                categories.addAll(categoryDao.getAllCategories());
                categoryAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(categoryListView);

        Analytics.trackScreen(this.getBaseContext(), this.getClass().getSimpleName());
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Any row tap opens the account list, and the intent carries no category.
        Log.i("CategoryActivity", "onItemClicked");
        startActivity(new Intent(CategoryListActivity.this, AccountListActivity.class));
    }

    /**
     * Holds the activity weakly; a message that arrives after the activity is gone is ignored.
     */
    public static final class CategoryRefreshHandler extends Handler {

        public final WeakReference<CategoryListActivity> activityRef;

        public CategoryRefreshHandler(CategoryListActivity activity) {
            activityRef = new WeakReference<CategoryListActivity>(activity);
        }

        @Override
        public final void dispatchMessage(Message msg) {
            // super.dispatchMessage runs first, so a posted callback or handleMessage still runs
            // before the refresh.
            super.dispatchMessage(msg);
            CategoryListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    Log.i("CategoryActivity", "update category list");
                    ArrayList<Category> categories = activity.categoryDao.getAllCategories();
                    if (activity.categoryAdapter == null) {
                        activity.categoryAdapter = new CategoryListAdapter(activity, categories);
                        throw null;
                    }
                    // The list is filled in place, so its object stays the same for the menu
                    // listener, and then the whole list is redrawn.
                    activity.categories.clear();
                    activity.categories.addAll(categories);
                    activity.categoryAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
