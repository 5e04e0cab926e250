/*
 * Shows, edits and stores one My Number entry in the table_mynumber SQLite table. The entry holds
 * a name, a number, two expiry dates, four PINs, a My Key ID, a tint colour and up to two photos.
 * onCreate binds the views and either loads the row named by the "id" extra in read-only mode or
 * starts empty in edit mode, and one onClick serves every button by view id. Saving checks the
 * fields with regexes, then updates the row of currentInfo or inserts a new one, and returns to
 * view mode. Photos come from the gallery or the camera through four result launchers and are
 * written as timestamp-named files in the app's external pictures directory; only the bare file
 * name and a formatted size are stored, and getPictureFile rebuilds the path on load. photoUri,
 * photoPath and photoName are shared by createPhotoUri, the camera launch and showPhoto, so
 * showPhoto has to run after the launch that set them.
 */
package jp.velberia.kpm.passwordmanager.ui.securememo;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.cleaner.optimize_oem0.R;

import app.passwords.MemoInfoDao;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.velberia.kpm.passwordmanager.model.MynumberInfo;

import di.runtime.TakePictureContract;

import app.dialog.callbacks.BaseToolbarActivity;
import app.dialog.callbacks.IndexedClickListener;

import memo.MyNumberDeleteConfirmListener;
import memo.PickImageAltContract;
import memo.PickImageContract;
import memo.TakePictureAltContract;


/**
 * One onClick serves every view registered in onCreate. The activity itself is passed to the four
 * result callbacks and to the delete listener, and its fields are public, so those objects can
 * reach them.
 */
public class MyNumberMemoActivity extends BaseToolbarActivity
        implements View.OnClickListener {
    public static final int INITIAL_STATE = 0;

    /**
     * Created in onCreate. The load and the update below open its dbHelper directly, while a new
     * entry goes through insertMynumberInfo.
     */
    public MemoInfoDao memoDao;
    /**
     * Null until a row is loaded or first saved. A non-null value makes the next save an update of
     * its id instead of an insert.
     */
    public MynumberInfo currentInfo;
    /**
     * Mirrors the last setEditMode call. The colour menu and the two photo clicks read it to
     * choose between editing and viewing.
     */
    public Boolean editable = true;

    public ImageView editIcon;
    public ImageView saveIcon;
    public ImageView deleteIcon;
    public TextView editLabel;
    public TextView saveLabel;
    public TextView deleteLabel;
    public ImageView colorIcon;
    public ImageView cardDateButton;
    public ImageView digitalDateButton;
    public ImageView togglePassword1Icon;
    public ImageView togglePassword2Icon;
    public ImageView togglePassword3Icon;
    public ImageView togglePassword4Icon;

    public EditText nameField;
    public EditText numberField;
    public TextView cardDateField;
    public TextView digitalDateField;
    public EditText password1Field;
    public EditText password2Field;
    public EditText password3Field;
    public EditText password4Field;
    public EditText myKeyField;

    /**
     * ARGB tint of the colour icon and the value saved with the entry. It starts at the same value
     * as the first (green) menu choice and is replaced by the picker or by a loaded row.
     */
    public int color = 0xffa7e510;

    public GridLayout photo1Selector;
    public GridLayout photo2Selector;
    public RelativeLayout photo1Layout;
    public RelativeLayout photo2Layout;
    public TextView fileName1Label;
    public TextView fileName2Label;
    public TextView fileSize1Label;
    public TextView fileSize2Label;
    public TextView link1Label;
    public TextView link2Label;
    public ImageView photo1View;
    public ImageView photo2View;
    /**
     * Timestamp name of the last picture file made by createPhotoFile. It is shown in a file-name
     * label and later saved as the entry's file name.
     */
    public String photoName;
    /**
     * Absolute path of that file, set only when createPhotoUri obtained a file. showPhoto decodes
     * from it below Android 10.
     */
    public String photoPath;
    /**
     * Shared by the camera launch, showPhoto, saving and loading, and each of them overwrites it.
     * The URI of each photo is therefore also kept in its image view's tag.
     */
    public Uri photoUri;

    /**
     * True from API 29 (Android 10) on. showPhoto uses it to choose between URI-based and
     * path-based display.
     */
    public final boolean usesScopedStorage =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * Resolves a stored bare file name to a File in the same app-specific external pictures
     * directory that createPhotoFile writes to, so saved names find their files again. mkdir
     * creates only the last directory level. The method returns null instead of a File when the
     * volume holding it is not in the mounted state.
     */
    public final File getPictureFile(String pictureName) throws IOException {
        // App-specific pictures directory.
        File directory = this.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);

        // Create the directory if missing.
        if (!directory.exists()) {
            directory.mkdir();
        }

        File file = new File(directory, pictureName);
        String state = Environment.getExternalStorageState(file);
        if(!Environment.MEDIA_MOUNTED.equals(state)){
            // External storage is not available.
            return null;
        }
        return  file;
    }


    /**
     * Enables or disables every input and both calendar buttons. It then shows edit and delete in
     * view mode, or only save in edit mode. The two date text fields are not touched here:
     * onCreate disables them for good, so dates change only through the pickers.
     */
    public final void setEditMode(boolean mode) {
        editable = mode;

        numberField.setEnabled(mode);
        password1Field.setEnabled(mode);
        password2Field.setEnabled(mode);
        password3Field.setEnabled(mode);
        password4Field.setEnabled(mode);
        myKeyField.setEnabled(mode);
        cardDateButton.setEnabled(mode);
        digitalDateButton.setEnabled(mode);
        nameField.setEnabled(mode);

        if (mode) {
            editIcon.setVisibility(View.GONE);
            editLabel.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            deleteLabel.setVisibility(View.GONE);
            saveIcon.setVisibility(View.VISIBLE);
            saveLabel.setVisibility(View.VISIBLE);
        } else {
            editIcon.setVisibility(View.VISIBLE);
            editLabel.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.VISIBLE);
            deleteLabel.setVisibility(View.VISIBLE);
            saveIcon.setVisibility(View.GONE);
            saveLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by view id. An id not listed here falls through with no effect.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.memo_edit) {
            setEditMode(true);
        } else if (v.getId() == R.id.memo_save) {
            // Builds a fresh record from the current screen text. The id is attached only after
            // the checks pass, taken from currentInfo or from the insert.
            MynumberInfo info = new MynumberInfo();
            info.setName(nameField.getText().toString());
            info.setColor(color);
            info.setNumber(numberField.getText().toString());
            info.setCardExpirationData(cardDateField.getText().toString());
            info.setDigitalExpirationData(digitalDateField.getText().toString());
            info.setPassword1(password1Field.getText().toString());
            info.setPassword2(password2Field.getText().toString());
            info.setPassword3(password3Field.getText().toString());
            info.setPassword4(password4Field.getText().toString());
            info.setMyKey(myKeyField.getText().toString());
            info.setFileSize(fileSize1Label.getText().toString());
            info.setFileSize2(fileSize2Label.getText().toString());
            info.setFileName(fileName1Label.getText().toString());
            info.setFileName2(fileName2Label.getText().toString());
            // The photo previews are refreshed from the stored file names before the checks run,
            // so they show even when a later check stops the save. The URI also goes into the view
            // tag that the preview click reads.
            if(fileName1Label.getText().toString().isEmpty() == false) {
                photo1Selector.setVisibility(View.GONE);
                photo1Layout.setVisibility(View.VISIBLE);
                try {
                    photoUri = Uri.fromFile(getPictureFile(fileName1Label.getText().toString()));
                    photo1View.setImageURI(photoUri);
                    photo1View.setTag(photoUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(fileName2Label.getText().toString().isEmpty() == false) {
                photo2Selector.setVisibility(View.GONE);
                photo2Layout.setVisibility(View.VISIBLE);
                try {
                    photoUri = Uri.fromFile(getPictureFile(fileName2Label.getText().toString()));
                    photo2View.setImageURI(photoUri);
                    photo2View.setTag(photoUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Each check accepts a blank or whitespace-only value, or exactly the required shape.
            // The first failure shows its dialog and skips saving. Here the number must be exactly
            // 12 digits: an 11-digit value fails and an empty field passes.
            if (!info.getNumber().matches("^(\\s*|\\d{12})$")) {
                new AlertDialog.Builder(this)
                        .setMessage("マイナンバーは間違っています")
                        .setPositiveButton("OK", new DismissClickListener())
                        .setNegativeButton("キャンセル", new DismissClickListener())
                        .show();
            } else if (!info.getPassword1().matches("^(\\s*|[A-Z0-9]{6,16})$")) {
                // Reached when the first PIN is not 6 to 16 uppercase letters or digits. A
                // lowercase letter fails, and so does a 5-character value.
                new AlertDialog.Builder(this)
                        .setMessage("署名用電子証明書は間違っています")
                        .setPositiveButton("OK", new DismissClickListener())
                        .setNegativeButton("キャンセル", new DismissClickListener())
                        .show();
            } else if (!info.getPassword2().matches("^(\\s*|\\d{4})$")) {
                // Reached when the second PIN is not exactly four digits. The same four-digit rule
                // applies to the third and fourth PINs below, so "123" or "12a4" fails.
                new AlertDialog.Builder(this)
                        .setMessage("利用者証明用電子証明書は間違っています")
                        .setPositiveButton("OK", new IndexedClickListener(1))
                        .setNegativeButton("キャンセル", new DismissClickListener())
                        .show();
            } else if (!info.getPassword3().matches("^(\\s*|\\d{4})$")) {
                new AlertDialog.Builder(this)
                        .setMessage("住民基本台帳用は間違っています")
                        .setPositiveButton("OK", new DismissClickListener())
                        .setNegativeButton("キャンセル", new DismissClickListener())
                        .show();
            } else if (!info.getPassword4().matches("^(\\s*|\\d{4})$")) {
                new AlertDialog.Builder(this)
                        .setMessage("券面事項入力補助用は間違っています")
                        .setPositiveButton("OK", new DismissClickListener())
                        .setNegativeButton("キャンセル", new DismissClickListener())
                        .show();
            } else if (!info.getMyKey().matches("^(\\s*|[A-Z0-9]{8})$")) {
                // Reached when the My Key ID is not exactly eight uppercase letters or digits.
                // Seven characters fail, as does any lowercase letter.
                new AlertDialog.Builder(this)
                        .setMessage("マイキーIDは間違っています")
                        .setPositiveButton("OK", new DismissClickListener())
                        .setNegativeButton("キャンセル", new DismissClickListener())
                        .show();
            } else {
                // An entry that is already loaded or saved is updated by its id. Otherwise the
                // value returned by memoDao.insertMynumberInfo becomes the id of the new entry.
                if (currentInfo!= null)
                {
                    // Reuses the loaded or previously saved id, so the update below targets the
                    // same row.
                    info.setId(currentInfo.getId());
                    SQLiteDatabase database = null;
                    try {
                        database = memoDao.dbHelper.getReadableDatabase();
                        // Every field is written, including file names and sizes, so an update
                        // replaces the whole stored record, not only the fields that changed.
                        ContentValues values = new ContentValues();
                        values.put("mynumber_name", info.getName());
                        values.put("mynumber_color", info.getColor());
                        values.put("mynumber_number", info.getNumber());
                        values.put("mynumber_card_date", info.getCardExpirationData());
                        values.put("mynumber_digital_date", info.getDigitalExpirationData());
                        values.put("mynumber_pw1", info.getPassword1());
                        values.put("mynumber_pw2", info.getPassword2());
                        values.put("mynumber_pw3", info.getPassword3());
                        values.put("mynumber_pw4", info.getPassword4());
                        values.put("mynumber_my_key", info.getMyKey());
                        values.put("mynumber_file_name", info.getFileName());
                        values.put("mynumber_file_size", info.getFileSize());
                        values.put("mynumber_file_name2", info.getFileName2());
                        values.put("mynumber_file_size2", info.getFileSize2());
                        // The row is chosen by mynumber_id. An id that matches no row changes
                        // nothing and raises no exception, so the flow goes on to view mode.
                        database.update("table_mynumber", values, "mynumber_id = ?",
                                new String[]{info.getId()});
                    } catch (Exception e) {
                        // Not stored: the screen stays in edit mode with the typed values.
                        Log.e("MemoInfoDAO", "updateMynumberInfo error", e);
                        return;
                    } finally {
                        // Runs in every case, including after the early return in the catch.
                        if (database != null) {
                            database.close();
                        }
                    }
                }
                else
                {
                    // The insert's return value becomes the id as a string, so later saves on this
                    // screen take the update branch.
                    info.setId(String.valueOf(memoDao.insertMynumberInfo(info)));
                }
                // Keeping the saved record lets the next save update it rather than insert again.
                currentInfo = info;
                Log.i("MyNumberMemoActivity", "number saved");
                setEditMode(false);
            }
        } else if (v.getId() == R.id.memo_delete) {
            // The delete button is visible only in view mode. Confirming hands this activity to
            // MyNumberDeleteConfirmListener; cancel only closes the dialog.
            new AlertDialog.Builder(this)
                    .setMessage("この登録を本当に削除しますか？")
                    .setPositiveButton("削除", new MyNumberDeleteConfirmListener(this))
                    .setNegativeButton("キャンセル", new DismissClickListener())
                    .show();
        } else if (v.getId() == R.id.color_selection_text_view ||
                v.getId() == R.id.memo_icon) {
            // In view mode the colour icon and the colour label do nothing.
            if (!editable) {
                return;
            }
            final String items[] = {"緑","赤","青"};
            AlertDialog.Builder menu = new AlertDialog.Builder(this);
            menu.setTitle("色の選択");
            menu.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // This local shadows the field, and both are set in each case so the icon tint
                    // and the value saved later agree. Indexes 0, 1 and 2 follow the order of
                    // items (green, red, blue). Any other index returns without changing the tint.
                    int color = 0;
                    switch (which) {
                        case 0:
                            color = 0xffa7e510;
                            MyNumberMemoActivity.this.color = 0xffa7e510;
                            break;
                        case 1:
                            color = 0xffba2977;
                            MyNumberMemoActivity.this.color = 0xffba2977;
                            break;
                        case 2:
                            color = 0xff0000bf;
                            MyNumberMemoActivity.this.color = 0xff0000bf;
                            break;
                        default:
                            return;
                    }
                    colorIcon.setImageTintList(ColorStateList.valueOf(color));
                }
            });
            // OK only closes the list. A colour already applied by tapping an item stays.
            menu.setNegativeButton("OK", new DismissClickListener());
            AlertDialog menuDialog = menu.create();
            menuDialog.show();
        } else if (v.getId() == R.id.calendar_1) {
            // The picker opens on today's date, not on the date already shown in the field.
            final Calendar calendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(this,
                    R.style.MySpinnerDatePickerStyle,new DatePickerDialog.
                    OnDateSetListener(){
                @Override
                public void onDateSet(DatePicker view, int year, int month,
                                      int dayOfMonth) {
                    // DatePicker months are 0-based, hence month + 1. Month index 0 with day 5
                    // prints as .../01/05, with the year padded to four digits and the month and
                    // day to two.
                    String date= String.format(Locale.getDefault(),"%04d/%02d/%02d",
                            year, month + 1, dayOfMonth);
                    cardDateField.setText(date);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                    , calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        } else if (v.getId() == R.id.calendar_2) {
            // Same as the card date picker, but the result goes to the digital certificate expiry
            // field.
            final Calendar calendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(this,
                    R.style.MySpinnerDatePickerStyle,new DatePickerDialog.
                    OnDateSetListener(){
                @Override
                public void onDateSet(DatePicker view, int year, int month,
                                      int dayOfMonth) {
                    String date= String.format(Locale.getDefault(),"%04d/%02d/%02d",
                            year, month + 1, dayOfMonth);
                    digitalDateField.setText(date);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                    , calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        } else if (v.getId() == R.id.hide1) {
            // A null transformation means the text is shown in clear. The icon then switches to
            // icon_hidden, and back to icon_visible when masking is restored. onCreate starts all
            // four PIN fields masked.
            if (password1Field.getTransformationMethod() != null) {
                password1Field.setTransformationMethod(null);
                togglePassword1Icon.setImageResource(R.drawable.icon_hidden);
            } else {
                password1Field.setTransformationMethod(PasswordTransformationMethod.getInstance());
                togglePassword1Icon.setImageResource(R.drawable.icon_visible);
            }
        } else if (v.getId() == R.id.hide2) {
            // Same toggle for the second PIN field and its icon.
            if (password2Field.getTransformationMethod() != null) {
                password2Field.setTransformationMethod(null);
                togglePassword2Icon.setImageResource(R.drawable.icon_hidden);
            } else {
                password2Field.setTransformationMethod(PasswordTransformationMethod.getInstance());
                togglePassword2Icon.setImageResource(R.drawable.icon_visible);
            }
        } else if (v.getId() == R.id.hide3) {
            // Same toggle for the third PIN field.
            if (password3Field.getTransformationMethod() != null) {
                password3Field.setTransformationMethod(null);
                togglePassword3Icon.setImageResource(R.drawable.icon_hidden);
            } else {
                password3Field.setTransformationMethod(PasswordTransformationMethod.getInstance());
                togglePassword3Icon.setImageResource(R.drawable.icon_visible);
            }
        } else if (v.getId() == R.id.hide4) {
            // Same toggle for the fourth PIN field.
            if (password4Field.getTransformationMethod() != null) {
                password4Field.setTransformationMethod(null);
                togglePassword4Icon.setImageResource(R.drawable.icon_hidden);
            } else {
                password4Field.setTransformationMethod(PasswordTransformationMethod.getInstance());
                togglePassword4Icon.setImageResource(R.drawable.icon_visible);
            }
        } else if (v.getId() == R.id.album_image) {
            // ACTION_PICK on the external images collection lets the user choose one gallery
            // image. The result goes to the PickImageContract callback registered on
            // albumLauncher1.
            Intent intent =
                    new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            albumLauncher1.launch(intent);
        } else if (v.getId() == R.id.album_image2) {
            // Same pick, but the result is delivered through albumLauncher2 and
            // PickImageAltContract.
            Intent intent =
                    new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            albumLauncher2.launch(intent);
        } else if (v.getId() == R.id.camera_image) {
            // With camera permission the capture starts at once. Otherwise the request uses code
            // 3, which onRequestPermissionsResult sends back to launchCamera1.
            if (ContextCompat.checkSelfPermission(getApplication(),
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                launchCamera1();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, 3);
            }
        } else if (v.getId() == R.id.camera_image2) {
            // Same as the first camera button, but with request code 23, which leads to
            // launchCamera2.
            if (ContextCompat.checkSelfPermission(getApplication(),
                    Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                launchCamera2();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, 23);
            }
        } else if (v.getId() == R.id.link1) {
            // Opens the site in whatever app handles ACTION_VIEW for web links. startActivity
            // throws ActivityNotFoundException when no such app is installed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.kojinbango-card.go.jp/"));
            startActivity(intent);
        } else if (v.getId() == R.id.link2) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://myna.go.jp/"));
            startActivity(intent);
        } else if (v.getId() == R.id.photo) {
            // In edit mode a tap brings back the album/camera selector so the photo can be
            // replaced. In view mode PhotoPreviewActivity opens with the URI kept in the view's
            // tag, which is null if no URI was ever tagged.
            if (editable) {
                photo1Selector.setVisibility(View.VISIBLE);
                photo1Layout.setVisibility(View.GONE);
            } else {
                Intent intent = new Intent(
                        this, PhotoPreviewActivity.class);
                intent.putExtra("photoURI", (Uri) photo1View.getTag());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.photo2) {
            if (editable) {
                photo2Selector.setVisibility(View.VISIBLE);
                photo2Layout.setVisibility(View.GONE);
            } else {
                Intent intent = new Intent(
                        this, PhotoPreviewActivity.class);
                intent.putExtra("photoURI", (Uri) photo2View.getTag());
                startActivity(intent);
            }
        }
    }

    /**
     * The launchers are registered as field initializers, during construction, which meets the
     * rule that registerForActivityResult must be called before the activity is started. Each one
     * gets its own callback object built with this activity.
     */
    public final ActivityResultLauncher<Intent> albumLauncher1 =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PickImageContract(this));

    public final ActivityResultLauncher<Intent> albumLauncher2 =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PickImageAltContract(this));

    public final ActivityResultLauncher<Intent> cameraLauncher1 =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TakePictureContract(this));

    public final ActivityResultLauncher<Intent> cameraLauncher2 =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TakePictureAltContract(this));

    // アルバムから選んだ画像を保存して表示する (index 1: 1枚目, それ以外: 2枚目)
    public final void showAlbumImage(Intent intent, int index) {
        // A null intent does nothing. Otherwise the method asks the content resolver for the DATA
        // column to learn a file path for EXIF. It then decodes the picture from the URI, rotates
        // it if needed, saves it as a new PNG file and shows it in slot 1 or slot 2.
        try {
            if(intent != null) {
                int fileSize = 0;

                Uri uri = intent.getData();
                Bitmap bm = null;
                Cursor cursor = null;
                //パス
                String imagePath = "";

                BitmapFactory.Options options = new BitmapFactory
                        .Options();

                try {

                    // If the query returns no row, or a null cursor, imagePath stays the empty
                    // string.
                    String[] columns =
                            {MediaStore.Images.Media.DATA};

                    //uriがコンテントの場合
                    cursor = getContentResolver().query(uri,
                            columns, null,null,null);

                    if (cursor != null && cursor.moveToFirst())
                    {
                        imagePath = cursor.getString(
                                cursor.getColumnIndexOrThrow(
                                        MediaStore.Images.Media.DATA));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Only a null DATA value takes this branch, where the image is decoded from the
                // stream with no rotation. An empty path from a missing row goes to the else
                // branch. A failed decode leaves bm null.
                if (imagePath == null) {
                    InputStream inputStream = null;
                    try {
                        inputStream =
                                getContentResolver().openInputStream(uri);
                        bm = BitmapFactory.decodeStream(inputStream);
                    } catch ( FileNotFoundException e ) {
                        e.printStackTrace();
                    } finally {
                        if ( inputStream != null ) {
                            try {
                                inputStream.close();
                            } catch ( IOException e ) {
                            }
                        }
                    }
                } else {
                    Log.i("MyNumberMemoActivity", "imagePath:" +
                            imagePath);
                    // A FileNotFoundException here is caught by the outer handler, which logs it
                    // and gives up the whole pick.
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    bm = BitmapFactory.decodeStream(
                            inputStream,
                            null,
                            options);
                    try {
                        inputStream.close();
                    } catch ( IOException e ) {
                    }

                    //選択した画像の回転情報を回転情報を取得
                    try {
                        int orientation = 1;

                        // The orientation defaults to 1 (normal) when the tag is absent. A path
                        // that cannot be read throws IOException, which is caught below and keeps
                        // the unrotated bitmap.
                        orientation = new ExifInterface(imagePath)
                                .getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

                        // Maps the EXIF codes that need only a rotation: 3 to 180°, 6 to 90° and 8
                        // to 270°. Every other code, including the mirrored ones, is left as is.
                        int rotateDegree = 0;
                        if (orientation == 3) {
                            rotateDegree = 180;
                        } else if (orientation == 6) {
                            rotateDegree = 90;
                        } else if (orientation == 8) {
                            rotateDegree = 270;
                        }

                        //画像を回転
                        if (rotateDegree != 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(rotateDegree);

                            // Builds a rotated, filtered copy. For 90 or 270 degrees the width and
                            // height swap, so 4000x3000 becomes 3000x4000.
                            bm = Bitmap.createBitmap(
                                    bm, 0, 0,
                                    bm.getWidth(),
                                    bm.getHeight(),
                                    matrix, true);
                        }

                    } catch ( IOException e ) {
                        e.printStackTrace();
                    }
                }
                // A picture that could not be opened or decoded is not taken.
                if (bm == null) {
                    Log.w("MyNumberMemoActivity", "no picture in " + uri);
                    return;
                }
                // Must be read before saveBitmapToGallery, which recycles the bitmap. It is the
                // decoded pixel byte count, not the PNG length: a 4000x3000 ARGB_8888 bitmap gives
                // 48,000,000.
                fileSize = bm.getByteCount();
                // uri becomes the content URI of the new PNG copy, or null when no file could be
                // made. photoName now names that copy.
                uri = saveBitmapToGallery(bm);

                Log.i("MyNumberMemoActivity", "" + fileSize);
                // Converts bytes to KB and switches to MB only above 1024 KB. 48,000,000 bytes
                // gives 46875.00 KB, then 45.78 MB, while exactly 1024 KB stays "1024.00 KB".
                // String.format without a locale uses the default one, so the decimal mark can
                // vary.
                float m = fileSize/1024f;
                String cal = String.format("%.2f KB",m);
                if(m > 1024f){
                    m /= 1024f;
                    cal = String.format("%.2f MB",m);
                }

                // Index 1 fills slot 1 and any other index fills slot 2. The tag stores the URI
                // that the preview click passes on, and the labels hold the file name and size
                // that the next save stores.
                if (index == 1) {
                    photo1View.setImageURI(uri);
                    photo1View.setTag(uri);
                    photo1View.setVisibility(View.VISIBLE);
                    photo1Layout.setVisibility(View.VISIBLE);
                    photo1Selector.setVisibility(View.GONE);
                    fileSize1Label.setText(cal);
                    fileName1Label.setText(photoName);
                } else {
                    photo2View.setImageURI(uri);
                    photo2View.setTag(uri);
                    photo2View.setVisibility(View.VISIBLE);
                    photo2Layout.setVisibility(View.VISIBLE);
                    photo2Selector.setVisibility(View.GONE);
                    fileSize2Label.setText(cal);
                    fileName2Label.setText(photoName);
                }
            }
        } catch (FileNotFoundException e){
            Log.e("Exception", e.getMessage(), e);
        }
    }


    /**
     * Names the file with a timestamp to the second and no extension, and records that name in
     * photoName. It returns a File in the app-specific external pictures directory without
     * creating it on disk, or null when that storage is not mounted.
     */
    public final File createPhotoFile() throws IOException {
        // 画像ファイル名
        photoName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());

        // アプリ専用ディレクトリの写真格納ディレクトリへのパスを取得
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        //ディレクトリがなければ作成
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }

        File photoFile = new File(storageDir, photoName);
        String state = Environment.getExternalStorageState(photoFile);
        if(!Environment.MEDIA_MOUNTED.equals(state)){
            // データの読み出し不能。
            return null;
        }
        return  photoFile;
    }

    /**
     * Turns a new photo file into a FileProvider content URI and keeps its absolute path in
     * photoPath. The authority is the package name plus ".provider", and getUriForFile throws
     * IllegalArgumentException unless a provider with that authority covers the pictures
     * directory. A failed or unmounted file gives null and leaves photoPath unchanged.
     */
    public final Uri createPhotoUri() {
        File photoFile = null;
        try {
            photoFile = createPhotoFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Uri uri = null;
        if (photoFile != null) {
            photoPath = photoFile.getAbsolutePath();
            uri = FileProvider.getUriForFile(
                    this, getPackageName() + ".provider", photoFile);
        }
        return uri;
    }


    /**
     * EXTRA_OUTPUT makes the camera app write the full-size image to photoUri, and the grant flag
     * lets it write through the content URI. photoUri and photoPath stay set for showPhoto. If no
     * URI could be made, nothing is launched and no message is shown.
     */
    public final void launchCamera1() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoUri = createPhotoUri();

        if (photoUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraLauncher1.launch(intent);
        }
    }

    /**
     * Same as launchCamera1, but the result is delivered through cameraLauncher2.
     */
    public final void launchCamera2() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoUri = createPhotoUri();

        if (photoUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraLauncher2.launch(intent);
        }
    }

    // 画像をPNGで新しい写真ファイルに保存してUriを返す
    public final Uri saveBitmapToGallery(Bitmap bmp) {
        // This name is replaced when createPhotoUri below calls createPhotoFile. After the call,
        // photoName therefore names the file that was actually written.
        photoName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, photoName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, photoName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_TAKEN, photoName);

        // The PNG goes into a new file in the app's pictures directory through FileProvider. If
        // uri is null, openOutputStream throws, the catch deletes nothing, and null is returned.
        Uri uri = createPhotoUri();
        ContentResolver cr = getContentResolver();
        OutputStream outputStream = null;
        try {
            outputStream = cr.openOutputStream(uri);

            // PNG is lossless, so the encoder ignores the quality argument 100.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // When the write fails, the new file is deleted through the resolver; the method still
            // returns the uri afterwards.
            if(uri != null)
                cr.delete(uri, null, null);
        }
        finally {
            // The bitmap is recycled whether or not the write succeeded, so callers must take
            // anything they need from it before calling this method.
            bmp.recycle();
            if (outputStream != null) {
                try {
                    // ストリームを閉じる
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return uri;
    }

    // カメラで撮影した画像を表示する (index 1: 1枚目, それ以外: 2枚目)
    public final void showPhoto(int index) {
        // Reads photoUri, photoPath and photoName as the last launchCamera call left them. From
        // Android 10 on, the picture is shown by URI and the URI is tagged for the preview. Below
        // that, it is decoded from photoPath and the tag is left as it was.
        if (index == 1) {
            if(usesScopedStorage) {
                photo1View.setImageURI(photoUri);
                photo1View.setTag(photoUri);
            } else {
                photo1View.setImageBitmap(BitmapFactory.decodeFile(this.photoPath));
            }
            photo1View.setVisibility(View.VISIBLE);
            photo1Layout.setVisibility(View.VISIBLE);
            photo1Selector.setVisibility(View.GONE);
            fileName1Label.setText(photoName);
            // The size comes from available() on a freshly opened stream of the captured file, and
            // stays 0 if opening fails. For example, 350,000 bytes shows as 341.80 KB.
            ContentResolver cr = this.getContentResolver();
            int size = 0;
            try {
                InputStream is = cr.openInputStream(photoUri);
                size = is.available();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            float m = size / 1024f;
            String cal = String.format("%.2f KB", m);
            if (m > 1024f) {
                m /= 1024f;
                cal = String.format("%.2f MB", m);
            }
            fileSize1Label.setText(cal);
        } else {
            // Same display and size steps as for slot 1, applied to the second photo's views and
            // labels.
            if(usesScopedStorage) {
                photo2View.setImageURI(photoUri);
                photo2View.setTag(photoUri);
            } else {
                photo2View.setImageBitmap(BitmapFactory.decodeFile(this.photoPath));
            }
            photo2View.setVisibility(View.VISIBLE);
            photo2View.setVisibility(View.VISIBLE);
            photo2Layout.setVisibility(View.VISIBLE);
            photo2Selector.setVisibility(View.GONE);
            fileName2Label.setText(photoName);
            ContentResolver cr = this.getContentResolver();
            int size = 0;
            try {
                InputStream is = cr.openInputStream(photoUri);
                size = is.available();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            float m = size / 1024f;
            String cal = String.format("%.2f KB", m);
            if (m > 1024f) {
                m /= 1024f;
                cal = String.format("%.2f MB", m);
            }
            fileSize2Label.setText(cal);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Binds the views, registers this activity as the click listener, masks the four PIN
        // fields and sets up the two underlined link labels. It then loads the row named by the
        // "id" extra in view mode, or starts empty in edit mode.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_number_memo);

        setToolbarTitle("マイナンバーカードの追加");
        enableHomeUp();

        // A null id means a new entry.
        String id = getIntent().getStringExtra("id");

        memoDao = new MemoInfoDao(this);

        editIcon = findViewById(R.id.memo_edit);
        saveIcon = findViewById(R.id.memo_save);
        deleteIcon = findViewById(R.id.memo_delete);

        editLabel = findViewById(R.id.edit_textview);
        saveLabel = findViewById(R.id.save_textview);
        deleteLabel = findViewById(R.id.delete_textview);

        colorIcon = findViewById(R.id.memo_icon);
        TextView colorLabel = findViewById(R.id.color_selection_text_view);

        nameField = findViewById(R.id.name_edittext);
        numberField = findViewById(R.id.mynumber);
        cardDateField = findViewById(R.id.card_date);
        digitalDateField = findViewById(R.id.digital_date);
        password1Field = findViewById(R.id.pw1);
        password2Field = findViewById(R.id.pw2);
        password3Field = findViewById(R.id.pw3);
        password4Field = findViewById(R.id.pw4);
        myKeyField = findViewById(R.id.my_key);
        cardDateButton = findViewById(R.id.calendar_1);
        digitalDateButton = findViewById(R.id.calendar_2);
        togglePassword1Icon = findViewById(R.id.hide1);
        togglePassword2Icon = findViewById(R.id.hide2);
        togglePassword3Icon = findViewById(R.id.hide3);
        togglePassword4Icon = findViewById(R.id.hide4);

        photo1Selector = findViewById(R.id.photo1selector);
        photo2Selector = findViewById(R.id.photo2selector);
        photo1Layout = findViewById(R.id.photo1layout);
        photo2Layout = findViewById(R.id.photo2layout);
        fileName1Label = findViewById(R.id.filename);
        fileName2Label = findViewById(R.id.filename2);
        fileSize1Label = findViewById(R.id.file_size1);
        fileSize2Label = findViewById(R.id.file_size2);
        photo1View = findViewById(R.id.photo);
        photo2View = findViewById(R.id.photo2);
        link1Label = findViewById(R.id.link1);
        link2Label = findViewById(R.id.link2);

        // These text fields stay disabled in both modes; setEditMode toggles only the calendar
        // buttons that fill them.
        cardDateField.setEnabled(false);
        digitalDateField.setEnabled(false);

        editIcon.setOnClickListener(this);
        saveIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        cardDateButton.setOnClickListener(this);
        digitalDateButton.setOnClickListener(this);
        togglePassword1Icon.setOnClickListener(this);
        togglePassword2Icon.setOnClickListener(this);
        togglePassword3Icon.setOnClickListener(this);
        togglePassword4Icon.setOnClickListener(this);

        // The PINs start masked, and the hide buttons toggle this.
        password1Field.setTransformationMethod(
                PasswordTransformationMethod.getInstance());
        password2Field.setTransformationMethod(
                PasswordTransformationMethod.getInstance());
        password3Field.setTransformationMethod(
                PasswordTransformationMethod.getInstance());
        password4Field.setTransformationMethod(
                PasswordTransformationMethod.getInstance());
        photo1View.setOnClickListener(this);
        photo2View.setOnClickListener(this);
        colorIcon.setOnClickListener(this);
        findViewById(R.id.color_selection_text_view).setOnClickListener(this);
        findViewById(R.id.album_image).setOnClickListener(this);
        findViewById(R.id.camera_image).setOnClickListener(this);
        findViewById(R.id.album_image2).setOnClickListener(this);
        findViewById(R.id.camera_image2).setOnClickListener(this);

        String linkStr = "マイナンバーカード総合サイト";
        // An UnderlineSpan over the whole text makes the label look like a link; the tap is still
        // handled in onClick.
        SpannableString ss1 = new SpannableString(linkStr);
        UnderlineSpan us1 = new UnderlineSpan();
        ss1.setSpan(us1, 0, linkStr.length(), 0);
        link1Label.setText(ss1);
        link1Label.setOnClickListener(this);
        linkStr = "マイナポータル";
        SpannableString ss2 = new SpannableString(linkStr);
        UnderlineSpan us2 = new UnderlineSpan();
        ss2.setSpan(us2, 0, linkStr.length(), 0);
        link2Label.setText(ss2);
        link2Label.setOnClickListener(this);

        // ソフトウェアキーボードを無理やり非表示する
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        if (id != null) {
            // View mode is set before the lookup, so a missing row still leaves the screen
            // read-only with empty fields.
            setEditMode(false);
            MynumberInfo info = null;
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = memoDao.dbHelper.getReadableDatabase();
                // Selects by mynumber_id and uses only the first matching row.
                cursor = database.query("table_mynumber", null, "mynumber_id = ? ",
                        new String[]{id}, null, null, null);
                if (cursor.moveToNext()) {
                    info = MemoInfoDao.mynumberFromCursor(cursor);
                }
            } catch (Exception e) {
                // A failed query is only logged, and info stays null.
                Log.e("MemoInfoDAO", "getContactInfo error", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            // A null value here means a later save inserts a new row instead of updating one.
            currentInfo = info;
            Log.i("MyNumberMemoActivity", "number loaded");
            // 登録情報を画面に表示
            if (currentInfo != null) {
                nameField.setText(currentInfo.getName());
                numberField.setText(currentInfo.getNumber());
                cardDateField.setText(currentInfo.getCardExpirationData());
                digitalDateField.setText(currentInfo.getDigitalExpirationData());
                password1Field.setText(currentInfo.getPassword1());
                password2Field.setText(currentInfo.getPassword2());
                password3Field.setText(currentInfo.getPassword3());
                password4Field.setText(currentInfo.getPassword4());
                myKeyField.setText(currentInfo.getMyKey());
                // The stored colour both tints the icon and replaces the field, so saving without
                // a change keeps it.
                colorIcon.setImageTintList(ColorStateList.valueOf(currentInfo.getColor()));
                color = currentInfo.getColor();
                // A non-empty file name means a photo was saved. Its path is rebuilt in the app's
                // pictures directory and its URI is tagged for the preview. When both photos
                // exist, photoUri ends up pointing at the second one.
                if(currentInfo.getFileName().isEmpty() == false) {
                    try {
                        photoUri = Uri.fromFile(getPictureFile(currentInfo.getFileName()));
                        photo1View.setImageURI(photoUri);
                        photo1View.setTag(photoUri);
                        photo1View.setVisibility(View.VISIBLE);
                        fileSize1Label.setText(currentInfo.getFileSize());
                        fileName1Label.setText(currentInfo.getFileName());
                        photo1Layout.setVisibility(View.VISIBLE);
                        photo1Selector.setVisibility(View.GONE);
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(currentInfo.getFileName2().isEmpty() == false) {
                    try {
                        photoUri = Uri.fromFile(getPictureFile(currentInfo.getFileName2()));
                        photo2View.setImageURI(photoUri);
                        photo2View.setTag(photoUri);
                        photo2View.setVisibility(View.VISIBLE);
                        fileName2Label.setText(currentInfo.getFileName2());
                        fileSize2Label.setText(currentInfo.getFileSize2());
                        photo2Layout.setVisibility(View.VISIBLE);
                        photo2Selector.setVisibility(View.GONE);
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // New entry: editing starts at once, with empty fields and the default colour.
            setEditMode(true);
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen, and the item is still passed to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Codes 3 and 23 are the ones sent by the two camera buttons. An empty result array or a
        // denial shows a toast and launches nothing, and any other code is ignored here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 3:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera1();
                } else {
                    Toast.makeText(this, "no permission", Toast.LENGTH_LONG).show();
                }
                return;
            case 23:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera2();
                } else {
                    Toast.makeText(this, "no permission", Toast.LENGTH_LONG).show();
                }
                return;
        }

    }
}
