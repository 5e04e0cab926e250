/*
 * Shows one photo memo, made of a name, a colour and a photo file. With no "id" extra it creates a
 * new memo; with one it loads the row from table_photo and shows it read-only. A new photo comes
 * from the camera or the gallery through an options dialog, and either path ends in a file named
 * by a timestamp in the app's external Pictures directory. That name is held in fileName until
 * save writes it to the database. Request codes link the steps: 1 is storage permissions, 2 the
 * gallery pick, 3 the camera permission and 4 the camera capture, while photoImage's tag carries
 * the shown URI to the preview screen.
 */
package jp.velberia.kpm.passwordmanager.ui.securememo;

import android.Manifest;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.cleaner.optimize_oem0.R;
import app.passwords.MemoInfoDao;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.dialog.callbacks.BaseToolbarActivity;
import app.ui.dialog.PhotoMemoDialog;
import listeners.DeleteConfirmListener;

import jp.velberia.kpm.passwordmanager.model.PhotoInfo;

public class PhotoMemoDetailActivity extends BaseToolbarActivity implements View.OnClickListener {

    /** Storage permissions requested on start. */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Built once in onCreate and reused by every showPhotoOptionsDialog call; the result handlers
     * dismiss it once a photo has arrived.
     */
    public PhotoMemoDialog optionsDialog;
    public MemoInfoDao dao;
    public EditText nameEdit;
    public ImageView saveIcon;
    public ImageView editIcon;
    public ImageView deleteIcon;
    public ImageView photoImage;
    public ImageView memoIcon;
    public TextView editLabel;
    public TextView saveLabel;
    public TextView deleteLabel;
    public TextView colorSelectionView;
    /**
     * Starts true so a new memo opens editable; onCreate sets it false when a stored memo is
     * loaded, and setEditMode keeps it in step with the visible buttons.
     */
    public Boolean editMode = true;
    /**
     * ARGB value that save stores with the memo; the default equals the first choice in the colour
     * dialog, so a memo saved without picking a colour gets that one.
     */
    public int color = 0xffa7e510;

    public PhotoInfo photoInfo;
    /**
     * Timestamp name of the current photo file, set by createImageFile (and so by every camera or
     * gallery photo) or read from the loaded row; save does nothing while it is null or empty.
     */
    public String fileName;
    /**
     * Absolute path of the last file prepared by createPhotoUri; below API 29 the camera result is
     * decoded from it.
     */
    public String photoPath;
    /**
     * Output target handed to the camera and shown when the capture succeeds; for a loaded memo it
     * is a file URI, or null when storage is not mounted.
     */
    public Uri photoUri;

    /**
     * At API 29 and above the camera result is shown straight from photoUri instead of decoding
     * the file at photoPath.
     */
    public final boolean useMediaStore = Build.VERSION.SDK_INT >= 29;

    /**
     * Names the target file but does not create it on disk: the name is the current time in
     * yyyyMMdd_HHmmss form with no extension, and it overwrites fileName as a side effect. mkdir
     * creates only the last directory level. Returns null when external storage for that file is
     * not mounted.
     */
    public final File createImageFile() throws IOException {
        File image;

        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timeStamp = timeStampFormat.format(new Date());
        fileName = timeStamp;
        // getExternalFilesDir points at app-specific storage, which the app can read and write
        // without storage permissions from API 19 on.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists())
            storageDir.mkdir();
        image = new File(storageDir, fileName);

        final String status = Environment.getExternalStorageState(image);
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return null;
        }
        return image;
    }

    /**
     * Returns a content URI for a fresh file from createImageFile, or null when no file can be
     * named; on success it also records photoPath. FileProvider.getUriForFile needs a provider
     * declared with the authority package name plus ".provider" and throws
     * IllegalArgumentException otherwise.
     */
    public final Uri createPhotoUri() {
        File photoFile;
        Uri photoUri = null;
        try {
            photoFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            photoFile = null;
        }
        if (photoFile != null) {
            photoPath = photoFile.getAbsolutePath();
            photoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
        }

        return photoUri;
    }

    /**
     * Starts the capture app with request code 4, writing into a new file; when no URI can be made
     * nothing is launched and the user gets no feedback.
     */
    public final void launchCamera() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        photoUri = createPhotoUri();

        if (photoUri != null) {
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // The write grant lets the camera app, running in another process, write through the
            // FileProvider URI.
            intentCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intentCamera, 4);
        }
    }

    /**
     * Writes the bitmap as PNG into a new timestamped file from createPhotoUri, so fileName and
     * photoPath move to that file, and returns its URI. On an exception it tries to delete that
     * URI before returning. The bitmap is recycled in every case.
     */
    public final Uri saveBitmapToGallery(Bitmap bmpImg) {
        OutputStream os = null;
        Uri imgUri = null;
        try {
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String timeStamp = timeStampFormat.format(new Date());
            fileName = timeStamp;

            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.TITLE, fileName);
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, fileName);

            imgUri = createPhotoUri();
            os = getContentResolver().openOutputStream(imgUri);

            // PNG is lossless, so the quality argument 100 does not change the output.
            bmpImg.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        } catch(Exception e) {
            e.printStackTrace();
            if (imgUri != null) {
                getContentResolver().delete(imgUri, null, null);
            }
        }finally {
            // Recycling frees the caller's pixels, so the bitmap passed in cannot be drawn or
            // reused after this method returns.
            if (bmpImg != null) {
                bmpImg.recycle();
            }
            try {
                if(os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return imgUri;
    }

    /**
     * true hides edit and delete, shows save and enables the name field and colour picker; false
     * gives the read-only state. Called from onCreate, the edit toggle and after a save.
     */
    public final void setEditMode(boolean mode){
        if (mode){
            editMode = true;
            editIcon.setVisibility(View.GONE);
            editLabel.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            deleteLabel.setVisibility(View.GONE);
            saveIcon.setVisibility(View.VISIBLE);
            saveLabel.setVisibility(View.VISIBLE);
            colorSelectionView.setEnabled(true);
            nameEdit.setEnabled(true);
        }else {
            editMode = false;
            saveIcon.setVisibility(View.GONE);
            saveLabel.setVisibility(View.GONE);
            editIcon.setVisibility(View.VISIBLE);
            editLabel.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.VISIBLE);
            deleteLabel.setVisibility(View.VISIBLE);
            colorSelectionView.setEnabled(false);
            nameEdit.setEnabled(false);
        }
    }

    /**
     * Album text and image start the same gallery pick (request 2); camera text and image run the
     * same permission check before capture. Listeners are reassigned on each call, so reopening
     * after a cancel replaces them rather than adding more.
     */
    public final void showPhotoOptionsDialog() {
        optionsDialog.albumText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                optionsDialog.dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK,null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 2);
            }
        });
        optionsDialog.albumImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                optionsDialog.dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK,null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 2);
            }
        });
        optionsDialog.cameraText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                optionsDialog.dialog.dismiss();

                // Check camera permission.
                int permission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA);

                // Without the permission the capture waits for onRequestPermissionsResult, which
                // calls launchCamera when code 3 is granted.
                if (permission != PermissionChecker.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PhotoMemoDetailActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 3);
                    return;
                }

                launchCamera();
            }
        });
        optionsDialog.cameraImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                optionsDialog.dialog.dismiss();

                // Check camera permission.
                int permission = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA);

                if (permission != PermissionChecker.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PhotoMemoDetailActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 3);
                    return;
                }

                launchCamera();
            }
        });

        // Back closes the dialog and also finishes the activity, so leaving the dialog leaves the
        // screen. Returning true for every key makes the dialog consume all key events, not only
        // back.
        DialogInterface.OnKeyListener backKey = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    optionsDialog.dialog.dismiss();
                }
                return true;
            }
        };
        optionsDialog.dialog.setOnKeyListener(backKey);

        optionsDialog.dialog.show();
        // Set after show so the dialog displays the root view held by the dialog object.
        optionsDialog.dialog.setContentView(optionsDialog.rootView);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("PhotoMemoDetailActivity","requestCode:"+requestCode);

        if (requestCode == 2) {

            if (data != null) {
                Uri uri = data.getData();

                String imagePath = "";
                Bitmap bitmap;

                BitmapFactory.Options options = new BitmapFactory.Options();

                try {
                    {
                        Cursor cursor = null;
                        try {
                            // The DATA column supplies a filesystem path used for the EXIF read;
                            // when the query gives no row, imagePath keeps its empty starting
                            // value.
                            String[] filePathColumn = { MediaStore.Images.Media.DATA };
                            cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                imagePath = cursor.getString(columnIndex);
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                            bitmap = null;
                        }
                    }

                    // null here means a row came back with no path in DATA, so the image is
                    // decoded from the stream with default options.
                    if (imagePath == null) {
                        InputStream in = null;
                        try {
                            in = getContentResolver().openInputStream(uri);
                            bitmap = BitmapFactory.decodeStream(in);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    } else {
                        Log.i("PhotoMemoDetailActivity", "imagePath:" + imagePath);
                        InputStream in = getContentResolver().openInputStream(uri);
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }

                    // Read the EXIF orientation of the picked file (3 = 180°, 6 = 90°, 8 = 270°).
                    int rotatedDegree = 0;
                    // With a path, the EXIF orientation picks the turn: value 6 gives 90 degrees,
                    // so a 4000 by 3000 bitmap becomes 3000 by 4000 below. Any other value, or a
                    // read error, leaves 0 and no rotation.
                    if (imagePath != null) {
                        try {
                            int orientation = new android.media.ExifInterface(imagePath)
                                    .getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 0);
                            if (orientation == 3) {
                                rotatedDegree = 180;
                            } else if (orientation == 6) {
                                rotatedDegree = 90;
                            } else if (orientation == 8) {
                                rotatedDegree = 270;
                            } else {
                                rotatedDegree = 0;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (rotatedDegree != 0){
                        Matrix mat = new Matrix();
                        mat.postRotate(rotatedDegree);
                        // The filter flag smooths the resampling while the matrix turns the whole
                        // bitmap.
                        Bitmap bMapRotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                        bitmap = bMapRotate;
                    }

                    // The picked image is copied into the app's Pictures directory, so fileName
                    // names a file this app owns; since the bitmap is recycled inside, only the
                    // returned URI is used from here on.
                    Uri savedUri = saveBitmapToGallery(bitmap);

                    photoImage.setImageURI(savedUri);
                    // The photo click passes this tag to the preview, so it has to follow the
                    // shown image.
                    photoImage.setTag(savedUri);
                    photoImage.setVisibility(View.VISIBLE);

                    optionsDialog.dialog.dismiss();

                } catch (FileNotFoundException e) {
                    Log.e("Exception", e.getMessage(), e);
                }

            } else {
                showPhotoOptionsDialog();
            }
        } else if (requestCode == 4) {
            // Any result other than OK, including a cancel, reopens the options dialog.
            if (resultCode == RESULT_OK) {
                if (useMediaStore) {
                    photoImage.setImageURI(photoUri);
                    photoImage.setTag(photoUri);
                } else {
                    // Below API 29 the captured image is decoded from the path recorded before the
                    // camera started.
                    Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                    photoImage.setImageBitmap(bitmap);
                }
                photoImage.setVisibility(View.VISIBLE);
                optionsDialog.dialog.dismiss();
            } else
                showPhotoOptionsDialog();
        }

    }

    /**
     * Sets up views and listeners, then splits on the "id" extra: a loaded memo is shown
     * read-only, a new one opens the photo options dialog straight away. Storage permission is
     * requested last whichever way it went.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_memo_detail);
        setToolbarTitle(getString(R.string.title_add_others_memo));
        enableHomeUp();

        Intent getIntentData = getIntent();
        String id = getIntentData.getStringExtra("id");

        dao = new MemoInfoDao(this);

        nameEdit = findViewById(R.id.name_edittext);
        saveIcon = findViewById(R.id.memo_save);
        editIcon = findViewById(R.id.memo_edit);
        deleteIcon = findViewById(R.id.memo_delete);

        editLabel = findViewById(R.id.edit_textview);
        saveLabel = findViewById(R.id.save_textview);
        deleteLabel = findViewById(R.id.delete_textview);

        memoIcon = (ImageView) findViewById(R.id.memo_icon);
        colorSelectionView = (TextView) findViewById(R.id.color_selection_text_view);

        photoImage = findViewById(R.id.photo_image);

        colorSelectionView.setOnClickListener(this);
        saveIcon.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        memoIcon.setOnClickListener(this);

        memoIcon.setImageResource(R.drawable.others_s);
        optionsDialog = new PhotoMemoDialog(this);


        // The first row matching photo_id is used; the cursor and the database are closed in
        // finally, so an error only leaves info null.
        if (id != null){
            PhotoInfo info = null;
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = dao.dbHelper.getReadableDatabase();
                cursor = database.query("table_photo", null, "photo_id = ? ",
                        new String[]{id}, null, null, null);
                if (cursor.moveToNext()) {
                    info = MemoInfoDao.photoFromCursor(cursor);
                }
            } catch (Exception e) {
                Log.e("MemoInfoDAO", "getOthersInfo error", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            photoInfo = info;
            // The memo is gone or could not be read: the screen closes.
            if (info == null) {
                finish();
                return;
            }

            nameEdit.setText(photoInfo.getName());
            memoIcon.setImageTintList(ColorStateList.valueOf(photoInfo.getColor()));
            color = photoInfo.getColor();
            fileName = photoInfo.getFileName();

            editMode = false;

            File file = null;
            // The photo file is rebuilt from the stored name under the same directory
            // createImageFile uses.
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (!storageDir.exists())
                storageDir.mkdir();
            file = new File(storageDir, fileName);

            final String status = Environment.getExternalStorageState(file);
            if (!Environment.MEDIA_MOUNTED.equals(status)) {
                // Unreadable storage: there is no photo to show.
                photoUri = null;
            }else{
                // A plain file URI is used because it is opened only inside this app, by the
                // ImageView here and the preview screen.
                photoUri = Uri.fromFile(file);
            }

            photoImage.setImageURI(photoUri);
            photoImage.setTag(photoUri);
            photoImage.setVisibility(View.VISIBLE);

        }else{
            showPhotoOptionsDialog();
        }

        // Applied after both branches so the buttons match editMode: read-only for a loaded memo,
        // editable for a new one.
        setEditMode(editMode);

        // Request storage permission.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Request code 1 is not handled in onRequestPermissionsResult, so the screen carries on
        // whatever the answer.
        if (permission != PermissionChecker.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Colour text and memo icon share the colour picker; each other id maps to one action.
        switch (v.getId()){
            case R.id.color_selection_text_view:
            case R.id.memo_icon: {
                // In read-only mode the colour cannot change.
                if (!editMode) {
                    break;
                }
                String[] colorList = {"緑", "赤", "青"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("色の選択");
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is the index into colorList: 0, 1 and 2 each set one ARGB value as
                        // the icon tint and in color, which save stores.
                        switch (which){
                            case 0:{
                                memoIcon.setImageTintList(ColorStateList.valueOf(0xffa7e510));
                                color = 0xffa7e510;
                                break;
                            }
                            case 1:{
                                memoIcon.setImageTintList(ColorStateList.valueOf(0xffba2977));
                                color = 0xffba2977;
                                break;
                            }
                            case 2:{
                                memoIcon.setImageTintList(ColorStateList.valueOf(0xff0000bf));
                                color = 0xff0000bf;
                                break;
                            }

                        }
                    }
                };
                builder.setItems(colorList, onClickListener);
                // This button only dismisses; a colour is applied when its item is tapped.
                builder.setNegativeButton("OK", new DismissClickListener());
                builder.create().show();
                break;
            }
            case R.id.memo_edit: {
                setEditMode(!editMode);
                break;
            }
            case R.id.memo_save: {

                // A new memo has no file name until a photo is taken or picked, so save is ignored
                // until then and edit mode stays on.
                if (fileName == null || fileName.isEmpty())
                    break;

                PhotoInfo pi = new PhotoInfo();
                pi.setName(nameEdit.getText().toString());
                pi.setColor(color);
                pi.setFileName(fileName);

                // A loaded record is updated in place by its id; otherwise a new row is inserted
                // and the value returned by dao.insertPhotoInfo becomes its id.
                if (photoInfo != null){
                    pi.setId(photoInfo.getId());
                    SQLiteDatabase database = null;
                    try {
                        database = dao.dbHelper.getReadableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("photo_name", pi.getName());
                        values.put("photo_color", Integer.valueOf(pi.getColor()));
                        values.put("photo_file_name", pi.getFileName());
                        database.update("table_photo", values, "photo_id = ?",
                                new String[]{pi.getId()});
                    } catch (Exception e) {
                        // Not stored: the screen stays in edit mode with the typed values.
                        Log.e("MemoInfoDAO", "updatePhotoInfo error", e);
                        return;
                    } finally {
                        if (database != null) {
                            database.close();
                        }
                    }
                }else{
                    // The value returned by insertPhotoInfo is converted to a string to become the
                    // memo's id.
                    pi.setId(String.valueOf(dao.insertPhotoInfo(pi)));
                }

                // Keeping the saved object makes a later save on this screen update this row
                // instead of inserting another.
                photoInfo = pi;
                setEditMode(false);
                break;
            }
            case R.id.memo_delete: {
                AlertDialog.Builder builder = new AlertDialog.Builder(PhotoMemoDetailActivity.this);
                builder.setMessage("この登録を本当に削除しますか？");
                // The listener gets this activity; what confirming the deletion does is decided
                // inside DeleteConfirmListener.
                builder.setPositiveButton("削除", new DeleteConfirmListener(this));
                builder.setNegativeButton("キャンセル", new DismissClickListener());
                builder.show();
                break;
            }
            case R.id.photo_image: {
                Intent intent =new Intent(this, PhotoPreviewActivity.class);
                // Sends whatever URI was last stored as the image tag, which may be null if no tag
                // was ever set.
                intent.putExtra("photoURI", (Uri)photoImage.getTag());
                startActivity(intent);
                break;
            }
        }

    }
    /**
     * Process permissions result.
     *
     * @param requestCode  request code
     * @param permissions  permissions needed
     * @param grantResults grant results
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the camera request 3 is handled: a grant resumes launchCamera and a refusal shows a
        // toast.
        if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                Toast.makeText(this, "no permission", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity, and the item still goes on to super because the case block
        // does not return.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
