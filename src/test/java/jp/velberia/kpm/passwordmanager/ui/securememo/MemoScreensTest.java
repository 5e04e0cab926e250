/*
 * Runs the secure-memo screens under Robolectric with native graphics, so pictures are really
 * encoded and decoded. Each test fills the screens through testing.Screens helpers, then checks
 * what MemoInfoDao reads back from the same database. Pictures come in through file URIs and the
 * Album provider, whose EXIF-tagged photo checks rotation. Hand-built MotionEvents drive the zoom
 * view's gestures. External storage is marked mounted before every test because saved photos land
 * under getExternalFilesDir("Pictures").
 */
package jp.velberia.kpm.passwordmanager.ui.securememo;

import static testing.Screens.confirm;
import static testing.Screens.forgetFileProviderFolders;
import static testing.Screens.rows;
import static testing.Screens.texts;
import static testing.Screens.toast;
import static testing.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cleaner.optimize_oem0.R;
import app.passwords.MemoInfoDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.ui.dialog.ZoomGestureListener;

import jp.velberia.kpm.passwordmanager.customview.ZoomImageView;
import jp.velberia.kpm.passwordmanager.model.BankInfo;
import jp.velberia.kpm.passwordmanager.model.MemberInfo;
import jp.velberia.kpm.passwordmanager.model.MynumberInfo;
import jp.velberia.kpm.passwordmanager.model.OthersInfo;
import jp.velberia.kpm.passwordmanager.model.PhotoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoScreensTest {
    /**
     * Reads the database the screens write, so saves, edits and deletes made by clicks show up in
     * its getAll… lists.
     */
    private final MemoInfoDao dao = new MemoInfoDao(RuntimeEnvironment.getApplication());

    @Before
    public void mountStorage() throws Exception {
        forgetFileProviderFolders();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both the general external storage state and the state of the app's own external files
        // folder are set, since the screens save photos under the latter.
        ShadowEnvironment.setExternalStorageState(RuntimeEnvironment.getApplication().getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
    }

    private static Intent of(MemoListActivity.MemoType type, String id) {
        // The memo screens read a serializable MemoType under "type" and a string "id". A null id
        // opens a new, empty memo.
        return new Intent().putExtra("type", type).putExtra("id", id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a row of the latest dialog's list, as in the colour list opened by memo_icon. Idling
     * then runs the click listener before the test goes on.
     */
    private static void pickItem(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        idle();
    }

    /** A picture file as the album or camera app would hand it over. */
    private static Uri picture(String name) throws Exception {
        // Writes a 40 x 30 PNG into the cache folder and hands it over by file: URI, as a picked
        // album image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * A 40 x 30 album photo whose EXIF orientation says to turn it 270 degrees, handed over as the
     * media store does: by content URI, with its file path in the DATA column.
     */
    private static Uri turnedPicture() throws Exception {
        Robolectric.setupContentProvider(Album.class, "album");
        Album.file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
        try (OutputStream out = new FileOutputStream(Album.file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(Album.file.getPath());
        // The orientation tag asks for a 270-degree turn. The 40 x 30 picture must therefore be
        // stored as 30 x 40, which the tests check with size().
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        return Uri.parse("content://album/turned");
    }

    /** The size of a saved picture, as "width x height". */
    private static String size(File file) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // inJustDecodeBounds reads only the header dimensions without allocating pixels. A file
        // that doesn't decode leaves both dimensions at -1.
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth + " x " + options.outHeight;
    }

    /** The device's album, as a picker's result reaches it: one photo file. */
    public static final class Album extends android.content.ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever projection is asked for, the cursor has one row with the file's path in the
            // DATA column, so code that looks up the path through the DATA column finds the
            // EXIF-tagged file.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file.getPath()});
            return cursor;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Always opened read-only, whatever mode the caller asks for.
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A touch at y 150 with one pointer at each given x. */
    private static MotionEvent touch(int action, float... xs) {
        // Pointer ids equal their index, so an action whose pointer index is 1 refers to the
        // second x given. Down time is 0 and event time 10 for every event.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 150;
        }
        return MotionEvent.obtain(0, 10, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static String started(Activity activity) {
        // Strips everything up to the last dot: a.b.SecureMemoListActivity becomes
        // SecureMemoListActivity.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void memoHomeListsTheKindsAndTheTutorialLeadsThere() {
        SecureMemoTutorialActivity tutorial = Robolectric.setupActivity(SecureMemoTutorialActivity.class);
        TextView next = tutorial.findViewById(R.id.tutorial_next_button);
        // Two clicks move the pager from page 0 to page 2. On that last page the button shows the
        // finish text and skip is hidden, and a third click leaves the tutorial.
        next.performClick();
        next.performClick();
        assertEquals(2, tutorial.viewPager.getCurrentItem());
        assertEquals(tutorial.getString(R.string.tutorial_button_finish), next.getText().toString());
        assertEquals(View.GONE, tutorial.findViewById(R.id.tutorial_skip_button).getVisibility());
        next.performClick();
        assertEquals("SecureMemoListActivity", started(tutorial));
        assertTrue(tutorial.isFinishing());
        // The tutorial-seen flag is stored under this exact key spelling.
        assertTrue(app.auth.PhoneSafePrefs.getInstance(tutorial).getBoolean("secure_memo_tutorail", false));

        SecureMemoListActivity home = Robolectric.setupActivity(SecureMemoListActivity.class);
        RecyclerView kinds = home.findViewById(R.id.secure_memo_recyclerView);
        // texts joins each row's memo_title in list order. Position 3 is the member kind, which
        // the click below must open with MemoType.MEMBER.
        assertEquals("[写真メモ, マイナンバーカード, 銀行口座, 会員情報, 住所録, クレジットカード, パスポート, その他]", texts(kinds, R.id.memo_title));
        rows(kinds).get(3).performClick();
        assertEquals(MemoListActivity.MemoType.MEMBER, shadowOf(home).getNextStartedActivity().getSerializableExtra("type"));
    }

    @Test
    public void memoListShowsTheEmptyScreenOrTheSavedMemosAndOpensThem() {
        // A BANK list over an empty database shows the bank empty-screen text.
        MemoListActivity empty = Robolectric.buildActivity(MemoListActivity.class, of(MemoListActivity.MemoType.BANK, null)).setup().get();
        assertEquals(empty.getString(R.string.bank_list_no_item_detail), ((TextView) empty.findViewById(R.id.memo_detail_text)).getText().toString());
        empty.findViewById(R.id.memo_add_button).performClick();
        Intent add = shadowOf(empty).getNextStartedActivity();
        assertEquals(MemoListActivity.MemoType.BANK, add.getSerializableExtra("type"));
        // The add button passes the type but no id, so the detail screen starts a new memo.
        assertEquals(null, add.getStringExtra("id"));

        BankInfo bank = new BankInfo();
        bank.setName("Savings");
        // The row id returned by the insert is what the list later passes as a string "id" extra.
        long id = dao.insertBankInfo(bank);
        MemoListActivity list = Robolectric.buildActivity(MemoListActivity.class, of(MemoListActivity.MemoType.BANK, null)).setup().get();
        RecyclerView memos = list.findViewById(R.id.memo_list_recyclerview);
        assertEquals("[Savings]", texts(memos, R.id.memo_title));
        rows(memos).get(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("MemoDetailInfoActivity", open.getComponent().getClassName().replaceAll(".*\\.", ""));
        assertEquals(String.valueOf(id), open.getStringExtra("id"));
    }

    private static EditText rowField(RecyclerView rows, int index, int fieldId) {
        return rows(rows).get(index).findViewById(fieldId);
    }

    @Test
    public void detailMemoIsSavedEditedColouredDatedAndDeleted() {
        MemoDetailInfoActivity detail = Robolectric.buildActivity(MemoDetailInfoActivity.class, of(MemoListActivity.MemoType.BANK, null)).setup().get();
        RecyclerView rows = detail.findViewById(R.id.memo_detail_recyclerview);
        // Only the first row is filled and the name is left empty, so saving is refused with the
        // validation toast and nothing is stored.
        rowField(rows, 0, R.id.memo_edittext).setText("1234567");
        detail.findViewById(R.id.memo_save).performClick();
        assertEquals("情報を入力してください", toast());
        assertEquals(0, dao.getAllBankInfo().size());
        type(detail, R.id.name_edittext, "Savings");
        detail.findViewById(R.id.memo_icon).performClick();
        // Colour list item 2 is chosen. The saved memo's colour must equal the int asserted below.
        pickItem(2);
        detail.findViewById(R.id.memo_save).performClick();
        // After a save the form turns read-only, so memo_edit is needed before row 1 can change.
        // The second save must update the memo, not add one: the count stays 1.
        assertFalse(detail.editable);
        assertFalse(detail.findViewById(R.id.name_edittext).isEnabled());
        detail.findViewById(R.id.memo_edit).performClick();
        rowField(rows, 1, R.id.memo_edittext).setText("Alice");
        detail.findViewById(R.id.memo_save).performClick();
        assertEquals(1, dao.getAllBankInfo().size());
        BankInfo saved = (BankInfo) dao.getAllBankInfo().get(0);
        // Row 0 holds the account number and row 1 the account holder.
        assertEquals("Savings/1234567/Alice/" + -16777025, saved.getName() + "/" + saved.getAccountNumber() + "/" + saved.getAccountHolder() + "/" + saved.getColor());

        MemoDetailInfoActivity shown = Robolectric.buildActivity(MemoDetailInfoActivity.class, of(MemoListActivity.MemoType.BANK, saved.getId())).setup().get();
        assertEquals("Alice", rowField(shown.findViewById(R.id.memo_detail_recyclerview), 1, R.id.memo_edittext).getText().toString());
        shown.findViewById(R.id.memo_delete).performClick();
        // confirm accepts the delete prompt, after which the memo is gone and the screen finishes.
        confirm();
        assertEquals(0, dao.getAllBankInfo().size());
        assertTrue(shown.isFinishing());

        MemoDetailInfoActivity member = Robolectric.buildActivity(MemoDetailInfoActivity.class, of(MemoListActivity.MemoType.MEMBER, null)).setup().get();
        RecyclerView memberRows = member.findViewById(R.id.memo_detail_recyclerview);
        // The member form's date row is found by scanning rows for a memo_date view and stopping
        // at the first. If none is found dateRow stays -1 and rowField fails.
        int dateRow = -1;
        for (int i = 0; i < rows(memberRows).size() && dateRow < 0; i++) {
            dateRow = rows(memberRows).get(i).findViewById(R.id.memo_date) != null ? i : -1;
        }
        rowField(memberRows, dateRow, R.id.memo_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 0 must come back as month 1 in the stored text.
        picker.updateDate(2024, 0, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        type(member, R.id.name_edittext, "Gym");
        member.findViewById(R.id.memo_save).performClick();
        // fieldsOf joins both dates, so the check passes whichever date field the found row fills.
        assertTrue(((MemberInfo) dao.getAllMemberInfo().get(0)).toString(), fieldsOf((MemberInfo) dao.getAllMemberInfo().get(0)).contains("2024/1/5"));
    }

    private static String fieldsOf(MemberInfo info) {
        // Joining date and expiry date separated by "|", searched for the picked date's text.
        return info.getJoiningDate() + "|" + info.getExpiryDate();
    }

    @Test
    public void myNumberMemoChecksItsFieldsKeepsPhotosAndIsDeleted() throws Exception {
        // Camera permission is granted up front so camera_image2 starts the capture instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyNumberMemoActivity card = Robolectric.setupActivity(MyNumberMemoActivity.class);
        type(card, R.id.name_edittext, "My card");
        // A five-digit number is refused with a dialog. With twelve digits the save is still
        // refused while pw2 holds a letter; the all-digit pw2 set next is accepted by the final
        // save.
        type(card, R.id.mynumber, "12345");
        card.findViewById(R.id.memo_save).performClick();
        assertEquals(0, dao.getAllMynumberInfo().size());
        assertNotNull(ShadowDialog.getLatestDialog());
        type(card, R.id.mynumber, "123456789012");
        type(card, R.id.pw1, "AB12CD");
        type(card, R.id.pw2, "12a4");
        card.findViewById(R.id.memo_save).performClick();
        assertEquals(0, dao.getAllMynumberInfo().size());
        type(card, R.id.pw2, "1234");

        card.findViewById(R.id.album_image).performClick();
        Intent pick = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File junk = new File(card.getCacheDir(), "junk.png");
        java.nio.file.Files.write(junk.toPath(), "not a picture".getBytes());
        // A file that doesn't decode as a picture leaves the filename empty.
        shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(junk)));
        assertEquals("", ((TextView) card.findViewById(R.id.filename)).getText().toString());
        shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(turnedPicture()));
        String turned = ((TextView) card.findViewById(R.id.filename)).getText().toString();
        // The album photo tagged for a 270-degree turn is stored with its sides swapped.
        assertEquals("30 x 40", size(new File(card.getExternalFilesDir("Pictures"), turned)));
        // A later pick replaces the shown filename, so the saved memo must carry front's name.
        shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("front.png")));
        String front = ((TextView) card.findViewById(R.id.filename)).getText().toString();
        assertTrue(new File(card.getExternalFilesDir("Pictures"), front).length() > 0);

        card.findViewById(R.id.camera_image2).performClick();
        Intent camera = shadowOf(card).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is expected to write to the EXTRA_OUTPUT URI the screen supplies, so the test
        // writes 2048 bytes there and returns null data. 2048 / 1024 is shown as "2.00 KB".
        try (OutputStream out = card.getContentResolver().openOutputStream(output)) {
            out.write(new byte[2048]);
        }
        shadowOf(card).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, card.findViewById(R.id.photo2).getVisibility());
        assertEquals("2.00 KB", ((TextView) card.findViewById(R.id.file_size2)).getText().toString());

        card.findViewById(R.id.memo_save).performClick();
        MynumberInfo saved = (MynumberInfo) dao.getAllMynumberInfo().get(0);
        // getFileName holds the album pick, not the second camera photo.
        assertEquals("123456789012/AB12CD/1234/" + front, saved.getNumber() + "/" + saved.getPassword1() + "/" + saved.getPassword2() + "/" + saved.getFileName());
        card.findViewById(R.id.photo).performClick();
        Intent preview = shadowOf(card).getNextStartedActivity();
        // Tapping the photo opens the preview with the saved picture's file URI under "photoURI".
        assertEquals(Uri.fromFile(new File(card.getExternalFilesDir("Pictures"), front)), preview.getParcelableExtra("photoURI"));

        // An intent with only an id opens the stored card with its fields filled.
        MyNumberMemoActivity shown = Robolectric.buildActivity(MyNumberMemoActivity.class, new Intent().putExtra("id", saved.getId())).setup().get();
        assertEquals("123456789012", ((EditText) shown.findViewById(R.id.mynumber)).getText().toString());
        shown.findViewById(R.id.memo_delete).performClick();
        confirm();
        assertEquals(0, dao.getAllMynumberInfo().size());
    }

    @Test
    public void photoMemoTakesAPictureSavesShowsZoomsAndIsDeleted() throws Exception {
        PhotoMemoDetailActivity photo = Robolectric.setupActivity(PhotoMemoDetailActivity.class);
        photo.optionsDialog.albumText.performClick();
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(turnedPicture()));
        // fileName is the stored picture's name under Pictures; the turned photo is saved as 30 x
        // 40.
        assertEquals("30 x 40", size(new File(photo.getExternalFilesDir("Pictures"), photo.fileName)));
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("shot.png")));
        assertEquals(View.VISIBLE, photo.photoImage.getVisibility());
        type(photo, R.id.name_edittext, "Receipt");
        photo.findViewById(R.id.memo_icon).performClick();
        pickItem(1);
        photo.findViewById(R.id.memo_save).performClick();
        PhotoInfo saved = (PhotoInfo) dao.getAllPhotoInfo().get(0);
        // Colour item 1 is expected to give this colour int, compared as its signed decimal text.
        assertEquals("Receipt/" + 0xffba2977 + "/" + photo.fileName, saved.getName() + "/" + saved.getColor() + "/" + saved.getFileName());

        PhotoMemoDetailActivity shown = Robolectric.buildActivity(PhotoMemoDetailActivity.class, new Intent().putExtra("id", saved.getId())).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.photo_image)).getDrawable());
        shown.findViewById(R.id.photo_image).performClick();
        Intent full = shadowOf(shown).getNextStartedActivity();
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, full).setup().get();
        ZoomImageView zoom = preview.imageView;
        // Laying the view out at 400 x 300 gives it a size, so getScale reports the scale that
        // fits the picture in.
        zoom.layout(0, 0, 400, 300);
        float fitted = zoom.getScale();
        // A double tap zooms to twice the fitted scale.
        new ZoomGestureListener(zoom).onDoubleTap(touch(MotionEvent.ACTION_DOWN, 200));
        assertEquals(fitted * 2, zoom.getScale(), 0.001f);
        float left = ZoomImageView.getImageRect(zoom).left;
        // A scroll distance of -50 moves the picture 50 to the right, but its left edge is kept at
        // or left of 0, hence min(0, left + 50).
        new ZoomGestureListener(zoom).onScroll(null, touch(MotionEvent.ACTION_MOVE, 200), -50, 0);
        assertEquals(Math.min(0, left + 50), ZoomImageView.getImageRect(zoom).left, 0.001f);
        float before = ZoomImageView.getImageRect(zoom).left;
        // A fling with velocity -3000 animates the picture leftward, and idling 500 ms lets the
        // animation run.
        new ZoomGestureListener(zoom).onFling(touch(MotionEvent.ACTION_DOWN, 300), touch(MotionEvent.ACTION_MOVE, 200), -3000, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(ZoomImageView.getImageRect(zoom).left < before);
        // A second double tap returns to the fitted scale.
        new ZoomGestureListener(zoom).onDoubleTap(touch(MotionEvent.ACTION_DOWN, 200));
        assertEquals(fitted, zoom.getScale(), 0.001f);
        // Pinch: the two pointers start 400 apart, then spread to 600 and 1200 apart. The spread
        // triples, yet the scale is expected to stop at twice the fitted one.
        zoom.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // ACTION_POINTER_DOWN with index 1 shifted in means the second pointer goes down.
        zoom.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 500));
        zoom.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 600));
        zoom.onTouchEvent(touch(MotionEvent.ACTION_MOVE, -300, 900));
        assertEquals(fitted * 2, zoom.getScale(), 0.01f);

        shown.findViewById(R.id.memo_delete).performClick();
        confirm();
        assertEquals(0, dao.getAllPhotoInfo().size());

        PhotoMemoDetailActivity camera = Robolectric.setupActivity(PhotoMemoDetailActivity.class);
        // Permission is granted before cameraText is tapped, which is what lets the capture intent
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        camera.optionsDialog.cameraText.performClick();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        // After a capture the image view's tag holds the EXTRA_OUTPUT URI the picture was written
        // to.
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), camera.photoImage.getTag());
    }

    @Test
    public void othersMemoIsSavedEditedKeepsItsColourAndIsDeleted() {
        OthersMemoDetailActivity others = Robolectric.setupActivity(OthersMemoDetailActivity.class);
        type(others, R.id.name_edittext, "Wifi");
        type(others, R.id.others_memo, "pass: 1234");
        others.findViewById(R.id.memo_icon).performClick();
        // Colour item 1 is picked on the first save; the edit later must keep it.
        pickItem(1);
        others.findViewById(R.id.memo_save).performClick();
        OthersInfo saved = (OthersInfo) dao.getAllOthersInfo().get(0);

        OthersMemoDetailActivity shown = Robolectric.buildActivity(OthersMemoDetailActivity.class, new Intent().putExtra("id", saved.getId())).setup().get();
        shown.findViewById(R.id.memo_edit).performClick();
        type(shown, R.id.others_memo, "pass: 5678");
        shown.findViewById(R.id.memo_save).performClick();
        // Saving an edited memo updates it in place, so exactly one remains.
        assertEquals(1, dao.getAllOthersInfo().size());
        OthersInfo edited = (OthersInfo) dao.getAllOthersInfo().get(0);
        assertEquals("Wifi/pass: 5678/-4576905", edited.getName() + "/" + edited.getMemo() + "/" + edited.getColor());
        shown.findViewById(R.id.memo_delete).performClick();
        confirm();
        assertEquals(0, dao.getAllOthersInfo().size());
        // Opening the id of a deleted memo makes the screen finish at once.
        OthersMemoDetailActivity gone = Robolectric.buildActivity(OthersMemoDetailActivity.class, new Intent().putExtra("id", saved.getId())).setup().get();
        assertTrue(gone.isFinishing());
    }
}
