/*
 * Restores a backup from the Drive app data folder. It pages through every file there, downloads
 * the ten named text blobs that BackupWriter uploads, and saves each file whose name is 15
 * characters long as a PNG in the app's external Pictures directory. Progress goes to the activity
 * handler in rising steps from 10 up to 95. call returns ten strings in the slot order
 * BackupWriter uses, with an empty string for any blob not found, so the caller can restore by
 * position.
 */
package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.velberia.kpm.passwordmanager.ui.BackupActivity.ActivityHandler;

public final class DriveDownloader implements Callable {
    /**
     * Supplies both the Drive client and the Context used to save photos.
     */
    public final DriveHelper driveHelper;
    public final ActivityHandler progressHandler;

    public DriveDownloader(DriveHelper driveHelper, ActivityHandler progressHandler) {
        this.driveHelper = driveHelper;
        this.progressHandler = progressHandler;
    }

    @Override
    public final Object call() throws IOException {
        Log.i("DriveServiceHelper", "getFiles");
        // Holds the ten blob contents in upload order; it is filled only after every download has
        // finished.
        ArrayList dataList = new ArrayList();
        List<File> mFileList = new ArrayList<>();
        File mFile1 = null;
        File mFile2 = null;
        File mFile3 = null;
        File mFile4 = null;
        File mFile5 = null;
        File mFile6 = null;
        File mFile7 = null;
        File mFile8 = null;
        File mFile9 = null;
        File mFile10 = null;
        // Each content defaults to the empty string, so a blob missing from Drive still takes its
        // slot in the returned list.
        String mfile1Content = "";
        String mfile2Content = "";
        String mfile3Content = "";
        String mfile4Content = "";
        String mfile5Content = "";
        String mfile6Content = "";
        String mfile7Content = "";
        String mfile8Content = "";
        String mfile9Content = "";
        String mfile10Content = "";

        // Counts listing pages. Page n reports 10 times n, capped at 30, so the listing phase
        // sends 10, 20, 30, 30 and so on.
        int progress= 1;
        String pageToken = null;
        do {
            Drive googleDriveService = driveHelper.driveService;
            // Asks only for ids and names, ten per page. The loop follows nextPageToken until
            // Drive returns none, so every file in the folder is seen.
            FileList result = googleDriveService.files().list()
                    .setSpaces("appDataFolder")
                    .setFields("nextPageToken, files(id, name)")
                    .setPageSize(10)
                    .setPageToken(pageToken)
                    .execute();

            Log.i("DriveServiceHelper", "files list:" + result);

            List<File> fileList = result.getFiles();
            for (File f : fileList) {
                // The null check keeps the first file found with each name. A later duplicate
                // falls through the chain, and because none of these names is 15 characters long,
                // it is ignored.
                if (f.getName().equals("Kingsoft_Password_Manager_Info") && mFile1==null) {
                    mFile1 = f;
                } else if (f.getName().equals("Kingsoft_Password_Manager_Category_Info") && mFile2==null) {
                    mFile2 = f;
                } else if (f.getName().equals("Kingsoft_Password_Manager_Bank_Info")&& mFile3==null) {
                    mFile3 = f;
                } else if (f.getName().equals("Kingsoft_Password_Manager_Member_Info")&& mFile4==null) {
                    mFile4 = f;
                } else if (f.getName().equals("Kingsoft_Password_Manager_Contact_Info")&& mFile5==null) {
                    mFile5 = f;
                } else if (f.getName().equals("Kingsoft_Password_Manager_Credit_Info")&& mFile6==null) {
                    mFile6 = f;
                } else if (f.getName().equals("Kingsoft_Password_Manager_Passport_Info")&& mFile7==null) {
                    mFile7 = f;
                } else if (f.getName().equals("Kingsoft_Password_Manager_Other_Info")&& mFile8==null) {
                    mFile8 = f;
                } else if (f.getName().equals("Kingsoft_Password_Manager_Photo_Info")&& mFile9==null) {
                    mFile9 = f;
                } else if (f.getName().equals("Kingsoft_Password_Manager_mynumber_Info")&& mFile10==null) {
                    mFile10 = f;
                } else if(f.getName().length()==15){
                    mFileList.add(f);
                }
            }

            pageToken = result.getNextPageToken();
            // Progress is sent once per page, after that page's files have been sorted into slots.
            progressHandler.sendEmptyMessage(Math.min(10*progress, 30));
            progress++;
        } while (pageToken != null);

        if(mFile1 != null){
            // try-with-resources closes the reader and the Drive stream even when reading throws;
            // the IOException then ends call.
            try (InputStream is = driveHelper.driveService.files().get(mFile1.getId()).executeMediaAsInputStream();
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // readLine drops line terminators, so the stored text is all lines joined with no
                // separator. The bytes are decoded with the platform default charset.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                mfile1Content = stringBuilder.toString();
            }
        }

        if(mFile2 != null){
            try (InputStream is = driveHelper.driveService.files().get(mFile2.getId()).executeMediaAsInputStream();
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                mfile2Content = stringBuilder.toString();
            }
        }

        if(mFile3 != null){
            try (InputStream is = driveHelper.driveService.files().get(mFile3.getId()).executeMediaAsInputStream();
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                mfile3Content = stringBuilder.toString();
            }
        }

        // Fixed progress marks of 40, 45 and 50 split the text downloads; photos then report from
        // 50 upward.
        progressHandler.sendEmptyMessage(40);

        if(mFile4 != null){
            try (InputStream is = driveHelper.driveService.files().get(mFile4.getId()).executeMediaAsInputStream();
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                mfile4Content = stringBuilder.toString();
            }
        }

        if(mFile5 != null){
            try (InputStream is = driveHelper.driveService.files().get(mFile5.getId()).executeMediaAsInputStream();
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                mfile5Content = stringBuilder.toString();
            }
        }

        if(mFile6 != null){
            try (InputStream is = driveHelper.driveService.files().get(mFile6.getId()).executeMediaAsInputStream();
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                mfile6Content = stringBuilder.toString();
            }
        }

        progressHandler.sendEmptyMessage(45);

        if(mFile7 != null){
            try (InputStream is = driveHelper.driveService.files().get(mFile7.getId()).executeMediaAsInputStream();
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                mfile7Content = stringBuilder.toString();
            }
        }

        progressHandler.sendEmptyMessage(50);

        if(mFile8 != null){
            try (InputStream is = driveHelper.driveService.files().get(mFile8.getId()).executeMediaAsInputStream();
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                mfile8Content = stringBuilder.toString();
            }
        }

        if(mFile9 != null){
            try (InputStream is = driveHelper.driveService.files().get(mFile9.getId()).executeMediaAsInputStream();
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                mfile9Content = stringBuilder.toString();
            }
        }

        if(mFile10 != null){
            try (InputStream is = driveHelper.driveService.files().get(mFile10.getId()).executeMediaAsInputStream();
                 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                mfile10Content = stringBuilder.toString();
            }
        }

        // Photos are downloaded only after all the text blobs, one at a time in listing order.
        for(int i = 0; i<mFileList.size(); i++){
            // Spreads photo progress evenly from 50 to 95. With five photos, i values of 0, 2 and
            // 4 give 50, 72 and 95 (2/4*45+50 is 72.5, cut to 72). The max with 1 stops a single
            // photo from dividing by zero, so it reports 50.
            progressHandler.sendEmptyMessage((int)((i+0.0)/Math.max(mFileList.size()-1, 1)*45+50));

            File file = mFileList.get(i);
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The whole file is downloaded into memory before decoding, so each photo's full size
            // is held at once.
            driveHelper.driveService.files().get(file.getId()).executeMediaAndDownloadTo(outputStream);
            byte[] byteArray = outputStream.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            Log.e("DriveServiceHelper", "download photo:" + file.getName());
            String photoName = file.getName();

            Context context = driveHelper.context;
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, photoName);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, photoName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.DATE_TAKEN, photoName);
                Uri uri = null;
                // The photo keeps its Drive name as its file name, inside the app's external
                // Pictures directory.
                final java.io.File save = getPhotoFile(context,photoName);
                if (save != null) {
                    // The content Uri comes from the FileProvider registered under the package
                    // name plus ".provider", whose configured paths must cover that directory.
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", save);
                }
                OutputStream outputStreams = null;
                try {
                    outputStreams = context.getContentResolver().openOutputStream(uri);
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStreams);
                    outputStreams.flush();
                    outputStreams.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (uri != null) {
                        context.getContentResolver().delete(uri, null, null);
                    }
                } finally {
                    // A photo that does not decode gives no bitmap; it is left out.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    // Closing again here covers the path where writing threw before the close
                    // above ran.
                    if (outputStreams != null) {
                        try {
                            outputStreams.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Slot order must match the upload order in BackupWriter, since both sides go by position.
        dataList.add(mfile1Content);
        dataList.add(mfile2Content);
        dataList.add(mfile3Content);
        dataList.add(mfile4Content);
        dataList.add(mfile5Content);
        dataList.add(mfile6Content);
        dataList.add(mfile7Content);
        dataList.add(mfile8Content);
        dataList.add(mfile9Content);
        dataList.add(mfile10Content);

        return dataList;
    }

    /**
     * Returns the target file in the app's external Pictures directory, or null when external
     * storage for that path is not mounted. mkdir creates only the last directory level.
     */
    private java.io.File getPhotoFile(Context context, String fileName) {
        java.io.File file;
        final java.io.File directory = new java.io.File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        if (!directory.exists()) {
            directory.mkdir();
        }
        file = new java.io.File(directory, fileName);
        // Any state other than MEDIA_MOUNTED, including read-only, gives null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(file))) {
            file = null;
        }

        return file;
    }
}
