/*
 * Uploads ten backup text blobs to Drive one after another under fixed names, and reports progress
 * to the activity handler after each upload. DriveDownloader returns its list in the same slot
 * order, so a backup written here reads back into the same positions.
 */
package app.backup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.velberia.kpm.passwordmanager.ui.BackupActivity.ActivityHandler;

public final class BackupWriter implements Callable {
    public final DriveHelper driveHelper;
    public final List entries;
    public final ActivityHandler progressHandler;

    /**
     * entries must hold at least ten Strings. A shorter list throws IndexOutOfBoundsException, and
     * a non-String slot throws ClassCastException, once call reaches that slot.
     */
    public BackupWriter(DriveHelper driveHelper, ArrayList entries, ActivityHandler progressHandler) {
        this.driveHelper = driveHelper;
        this.entries = entries;
        this.progressHandler = progressHandler;
    }

    @Override
    public final Object call() throws IOException {
        // Uploads run strictly in sequence. If one throws, the later ones are skipped and no
        // further progress is sent. Progress climbs from 65 to 98.
        driveHelper.uploadFile("Kingsoft_Password_Manager_Info", (String)entries.get(0));
        progressHandler.sendEmptyMessage(65);
        driveHelper.uploadFile("Kingsoft_Password_Manager_Category_Info", (String)entries.get(1));
        progressHandler.sendEmptyMessage(70);
        driveHelper.uploadFile("Kingsoft_Password_Manager_Bank_Info", (String)entries.get(2));
        progressHandler.sendEmptyMessage(75);
        driveHelper.uploadFile("Kingsoft_Password_Manager_Member_Info", (String)entries.get(3));
        progressHandler.sendEmptyMessage(80);
        driveHelper.uploadFile("Kingsoft_Password_Manager_Contact_Info", (String)entries.get(4));
        progressHandler.sendEmptyMessage(85);
        driveHelper.uploadFile("Kingsoft_Password_Manager_Credit_Info", (String)entries.get(5));
        progressHandler.sendEmptyMessage(90);
        driveHelper.uploadFile("Kingsoft_Password_Manager_Passport_Info", (String)entries.get(6));
        progressHandler.sendEmptyMessage(95);
        driveHelper.uploadFile("Kingsoft_Password_Manager_Other_Info", (String)entries.get(7));
        progressHandler.sendEmptyMessage(96);
        driveHelper.uploadFile("Kingsoft_Password_Manager_Photo_Info", (String)entries.get(8));
        progressHandler.sendEmptyMessage(98);
        driveHelper.uploadFile("Kingsoft_Password_Manager_mynumber_Info", (String)entries.get(9));
        progressHandler.sendEmptyMessage(98);

        return null;
    }
}
