/*
 * Abstract base activity that installs the layout's toolbar as the support action bar and makes
 * the toolbar's home button close the screen.
 */
package app.dialog.callbacks;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.cleaner.optimize_oem0.R;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseToolbarActivity extends AppCompatActivity {
  /**
   * The null check makes this a no-op when no action bar is set, so calling it before
   * setToolbarTitle may show no arrow.
   */
  public final void enableHomeUp() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  public final void setToolbarTitle(String title) {
    // The layout must contain a Toolbar with id toolbar; otherwise findViewById returns null and
    // setTitle throws.
    Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
    toolbar.setTitle(title);
    this.getDelegate().setSupportActionBar(toolbar);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  // The toolbar's up arrow closes the screen.
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
