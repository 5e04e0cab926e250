/*
 * Checks a server for a newer build of the app, then downloads, verifies and installs it.
 * CheckVersionTask fetches an XML reply, fills a VersionInfo and compares the server's dotted
 * version with the installed one. Its onPostExecute then offers an update dialog or shows a toast.
 * Accepting starts DownloadTask, which writes the package to the file PhoneSafePrefs names, checks
 * it with isSignedLikeThisApp and calls installApk. The flags checkCancelled, downloadCancelled
 * and silent on the outer AppUpdater are shared by both tasks and their progress callbacks, so
 * each task must be created through an AppUpdater instance.
 */
package app.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cleaner.optimize_oem0.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.velberia.kpm.passwordmanager.ui.MainActivity;

import download.ProgressDownloader;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class AppUpdater {
    /**
     * Hands the saved update package to the system installer. It does nothing when the file is
     * missing, and it logs any failure instead of throwing, so callers get no sign that the
     * install did not start.
     */
    public static void installApk(AppUpdater appUpdater) {
        Context context = appUpdater.context;
        String updateApkFile = PhoneSafePrefs.getInstance(context).getUpdateApkFile().getPath();
        File upd_file = new File(updateApkFile);
        if (upd_file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                File file = new File(updateApkFile);
                // The authority string must match a FileProvider declared by the app, otherwise
                // getUriForFile throws and the failure is only logged. A content URI is used
                // because Android 7 and later refuse to pass a plain file URI to another app.
                Uri fromFile = FileProvider.getUriForFile(context, "com.cleaner.optimize_oem0.provider", file);
                // Without the read grant the installer could not open the package behind the
                // content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setDataAndType(fromFile, "application/vnd.android.package-archive");
                // From an Activity, the installer's result comes back to that Activity's
                // onActivityResult with request code 10010. Any other Context just starts the
                // installer.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 10010);
                } else {
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                Log.e("KMS-Intsall", e.getMessage(), e);
            }
        }
    }

    /** True when the file is a package of this app, signed with the installed app's certificates. */
    public static boolean isSignedLikeThisApp(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null when the file is not a readable package, and the null
        // check below turns that into false.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order. A
            // package whose certificates are listed in another order, or that has one extra
            // certificate, therefore also gives false.
            return archive != null && context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be looked up, the file is treated as not matching.
            return false;
        }
    }

    /**
     * Result of one version check. status is the outcome code set in doInBackground (0 checked, 1
     * no network, 2 no reply, 3 unreadable reply, 6 cancelled). type 0 means download in the app.
     * url is the package to fetch, and website is the page opened for other types.
     */
    public final class VersionInfo {
        public int status;
        public int type;
        public String url;
        public String version;
        public String website;
    }

    /**
     * Runs one version check. It shows a waiting dialog, fetches and parses the reply off the UI
     * thread, then reports on the UI thread. updateAvailable becomes true only when some part of
     * the server version is higher than the installed one before any part is lower.
     */
    public final class CheckVersionTask extends AsyncTask<Void, Void, Void> {
        public AlertDialog dialog = null;
        public final VersionInfo info = new VersionInfo();
        public boolean updateAvailable = false;
        public final Activity activity;
        final AppUpdater appUpdater;

        public CheckVersionTask(Activity activity) {
            this.appUpdater = AppUpdater.this;
            this.activity = activity;
        }

        @Override
        public final void onPreExecute() {
            // There is no dialog without an Activity or when silent. dialog then stays null, and
            // onPostExecute skips closing it.
            if (this.activity != null && !AppUpdater.this.silent) {
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int i) {
                        // checkCancelled is what makes CheckProgressThread.onProgress return false
                        // and end the transfer. cancel(true) only interrupts the worker thread.
                        AppUpdater.this.checkCancelled = true;
                        CheckVersionTask.this.cancel(true);
                        dialog.dismiss();
                    }
                };
                Activity activity = this.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View view = LayoutInflater.from(activity).inflate(R.layout.layout_text_progressbar_circle, null);
                ((TextView) view.findViewById(R.id.layout_text_progressbar_text)).setText(R.string.checking_app_version);
                builder.setView(view);
                // The dialog cannot be closed by back or an outside touch, so the Cancel button is
                // the only way to stop the check early and set checkCancelled.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.cancel, cancelListener);
                this.dialog = builder.create();
                this.dialog.show();
            }
            super.onPreExecute();
        }

        @Override
        public final Void doInBackground(Void[] voidArr) {
            NetworkInfo activeNetworkInfo;
            AppUpdater appUpdater = AppUpdater.this;
            boolean result;
            // Without an Activity the connectivity service is not reached. The check then ends
            // with status 1, just as when there is no active network.
            if (this.activity != null && (activeNetworkInfo = ((ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()) != null) {
                result = activeNetworkInfo.isAvailable();
            } else {
                result = false;
            }
            if (result) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                ProgressDownloader checkThread = new CheckProgressThread(this);
                int versionCode;
                try {
                    versionCode = appUpdater.context.getPackageManager().getPackageInfo(appUpdater.context.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    throw new RuntimeException("パッケージ名が見つかりません : " + e);
                }
                // The base comes from the system property update.server_url, or the default if it
                // is unset. It must end in a slash because the path is appended directly, giving
                // base + update/oem_<version string>_versionCode_<installed code>?osVersion=<SDK
                // level>.
                String request = System.getProperty("update.server_url", "https://update.example/") + "update/oem_" + appUpdater.context.getString(R.string.version)
                        + "_versionCode_" + versionCode + "?osVersion=" + Build.VERSION.SDK_INT;
                Log.d("PhoneSafeUpdate", request);
                // The whole reply is collected in memory. download gives false on failure or once
                // onProgress has asked it to stop.
                boolean downloaded = checkThread.download(request, 3000, outputStream);
                // The reply is decoded with the platform default charset, and getBytes below
                // encodes it back with the same charset before parsing.
                String content = outputStream.toString();
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!downloaded || TextUtils.isEmpty(content)) {
                    int newVersionStatus;
                    // A failed or empty reply gives status 6 if the user pressed Cancel, otherwise
                    // 2.
                    newVersionStatus = appUpdater.checkCancelled ? 6 : 2;
                    this.info.status = newVersionStatus;
                    return null;
                }
                boolean parseSucceed = false;
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        // reject DOCTYPE declarations so no external entities are resolved
                        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                        // not every parser supports this feature
                    }
                    // Only direct children of the root element are read. Text and comment nodes
                    // between them fail the element check, unknown tag names are ignored, and a
                    // tag that repeats overwrites the earlier value.
                    NodeList el = factory.newDocumentBuilder().parse(new ByteArrayInputStream(content.getBytes())).getDocumentElement().getChildNodes();
                    for (int i = 0; i < el.getLength(); i++) {
                        Node node = el.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element nextEl = (Element) node;
                            if ("version".equals(nextEl.getNodeName())) {
                                this.info.version = String.valueOf(nextEl.getTextContent());
                            } else if ("c".equals(nextEl.getNodeName())) {
                                nextEl.getTextContent();
                            } else if ("url".equals(nextEl.getNodeName())) {
                                this.info.url = nextEl.getTextContent();
                            } else if ("f".equals(nextEl.getNodeName())) {
                                // A non-numeric f value throws NumberFormatException, which is
                                // caught below. The whole reply then counts as unreadable (status
                                // 3), even if other fields were already set.
                                this.info.type = Integer.valueOf(nextEl.getTextContent());
                            } else if ("website".equals(nextEl.getNodeName())) {
                                this.info.website = nextEl.getTextContent();
                            }
                        }
                    }
                    // This is reached only when parsing and every field conversion succeeded.
                    parseSucceed = true;
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                } catch (DOMException e2) {
                    e2.printStackTrace();
                } catch (ParserConfigurationException e3) {
                    e3.printStackTrace();
                } catch (SAXException e4) {
                    e4.printStackTrace();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
                if (parseSucceed) {
                    String currentVersion = AppHelper.getVersionName(appUpdater.context);
                    // With no version element, info.version stays null and becomes the text
                    // "null". Unless the installed name is the same text, parseInt below then
                    // fails and gives status 3.
                    String serverVersion = String.valueOf(this.info.version);
                    // compare dotted version numbers part by part; a missing part counts as 0, and a
                    // part that is no number makes the answer unreadable
                    if (!(currentVersion == null || currentVersion.equals(serverVersion))) {
                        String[] oldVer = currentVersion.split("\\.");
                        String[] newVer = serverVersion.split("\\.");
                        try {
                            // Example: installed 1.2.10 against server 1.3 has equal part 0 and 2
                            // below 3 at part 1, so an update is flagged. 2.0 against 1.9.9 stops
                            // at part 0 with no update. 1.2 against 1.2.0 pads the missing part
                            // with 0, ends equal and gives no update.
                            for (int i = 0; i < Math.max(oldVer.length, newVer.length); i++) {
                                int oldV = i < oldVer.length ? Integer.parseInt(oldVer[i]) : 0;
                                int newV = i < newVer.length ? Integer.parseInt(newVer[i]) : 0;
                                // A higher installed part ends the comparison with no update, but
                                // the check still counts as successful.
                                if (oldV > newV) {
                                    break;
                                } else if (newV > oldV) {
                                    this.updateAvailable = true;
                                    this.info.status = 0;
                                    return null;
                                }
                            }
                        } catch (NumberFormatException e) {
                            this.info.status = 3;
                            return null;
                        }
                    }
                    // Reached when the versions are equal, the installed name is unknown, or the
                    // installed version is newer. The check succeeded, and updateAvailable stays
                    // false.
                    this.info.status = 0;
                    return null;
                }
                // The reply could not be parsed or one of its values could not be converted.
                this.info.status = 3;
                return null;
            }
            // No usable network, or no Activity to ask.
            this.info.status = 1;
            return null;
        }

        @Override
        public final void onPostExecute(Void unused) {
            // The waiting dialog is closed first. It is null when onPreExecute skipped it.
            if (this.dialog != null) {
                this.dialog.cancel();
            }
            if (this.info.status == 0) {
                // The update offer is shown even in silent mode, as long as there is an Activity
                // to host it.
                if (this.updateAvailable) {
                    if (this.activity != null) {
                        UpdateClickListener updateClickListener = new UpdateClickListener(this);
                        Activity context = this.activity;
                        String notifyMsg = context.getString(R.string.notify_update);
                        View v = context.getLayoutInflater().inflate(R.layout.layout_tip_dialog, (ViewGroup) null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        ((TextView) v.findViewById(R.id.title)).setText(R.string.manual_check_version);
                        if (!TextUtils.isEmpty(notifyMsg)) {
                            ((TextView) v.findViewById(R.id.content)).setText(notifyMsg);
                        }
                        Button negativeBtn = (Button) v.findViewById(R.id.nagetive_button);
                        negativeBtn.setOnClickListener(new DismissButtonListener());
                        Button positiveBtn = (Button) v.findViewById(R.id.positive_button);
                        positiveBtn.setOnClickListener(new UpdateButtonListener(updateClickListener));
                        builder.setView(v);
                        AlertDialog dialog = builder.create();
                        // Each button carries the dialog as its tag. This has to come after
                        // create(), because the dialog does not exist before then.
                        negativeBtn.setTag(dialog);
                        positiveBtn.setTag(dialog);
                        dialog.show();
                    }
                } else if (this.activity != null && !AppUpdater.this.silent) {
                    Activity context = this.activity;
                    String notifyMsg = context.getString(R.string.no_need_update);
                    View v = context.getLayoutInflater().inflate(R.layout.layout_tip_dialog, (ViewGroup) null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    ((TextView) v.findViewById(R.id.title)).setText(R.string.manual_check_version);
                    if (!TextUtils.isEmpty(notifyMsg)) {
                        ((TextView) v.findViewById(R.id.content)).setText(notifyMsg);
                    }
                    Button negativeBtn = (Button) v.findViewById(R.id.nagetive_button);
                    // This is a single-button dialog: the negative button is hidden, and the
                    // positive one only dismisses.
                    negativeBtn.setVisibility(View.GONE);
                    Button positiveBtn = (Button) v.findViewById(R.id.positive_button);
                    positiveBtn.setOnClickListener(new DismissButtonListener());
                    builder.setView(v);
                    AlertDialog dialog = builder.create();
                    negativeBtn.setTag(dialog);
                    positiveBtn.setTag(dialog);
                    dialog.show();
                }
            } else {
                // Silent checks return before logging or showing any failure.
                if (AppUpdater.this.silent) {
                    return;
                }
                Log.e("PhoneSafeUpdate", "update failed, code " + this.info.status);
                // Status 2 and 3 (no reply, unreadable reply) are shown to the user as no update
                // needed. 1 and 6 get their own messages.
                switch (this.info.status) {
                    case 1:
                        Toast.makeText(this.appUpdater.context, R.string.update_failed_net_bad, Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                    case 3:
                    case 4:
                        Toast.makeText(this.appUpdater.context, R.string.no_need_update, Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        Toast.makeText(this.appUpdater.context, R.string.manual_stop_update, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
            super.onPostExecute(unused);
        }
    }

    /**
     * Downloads the package named by versionInfo.url into the update file while showing a
     * horizontal progress dialog. It returns 0 on success or when nothing was done, 5 on failure
     * and 6 when the user cancelled.
     */
    public final class DownloadTask extends AsyncTask<Void, Void, Integer> {
        public ProgressDialog progressDialog = null;
        public int progress;
        public final VersionInfo versionInfo;
        public final Activity activity;
        final AppUpdater appUpdater;

        public DownloadTask(Activity activity, VersionInfo versionInfo) {
            this.appUpdater = AppUpdater.this;
            // Clearing any earlier cancel means a new download on the same AppUpdater is not
            // stopped at its first progress call.
            AppUpdater.this.downloadCancelled = false;
            this.versionInfo = versionInfo;
            this.activity = activity;
        }

        // lets the download callback publish progress from outside the task
        public void reportProgress(Void... values) {
            publishProgress(values);
        }

        @Override
        public final void onPreExecute() {
            if (this.activity != null) {
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int i) {
                        // DownloadProgressThread reads this flag and returns false from
                        // onProgress, which ends the transfer.
                        AppUpdater.this.downloadCancelled = true;
                        DownloadTask.this.cancel(true);
                        dialog.dismiss();
                    }
                };
                Activity activity = this.activity;
                this.progressDialog = new ProgressDialog(activity);
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                this.progressDialog.setMessage(activity.getString(R.string.download_new_app));
                this.progressDialog.setIndeterminate(false);
                this.progressDialog.setCancelable(false);
                this.progressDialog.setCanceledOnTouchOutside(false);
                this.progressDialog.setProgress(100);
                this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), cancelListener);
                this.progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        public final Integer doInBackground(Void[] voidArr) {
            AppUpdater appUpdater = AppUpdater.this;
            // A task cancelled before it started returns 0, which onPostExecute treats as nothing
            // to report.
            if (isCancelled()) {
                return 0;
            }
            FileOutputStream outputStream = null;
            try {
                File updFile = PhoneSafePrefs.getInstance(appUpdater.context).getUpdateApkFile();
                // Any earlier package file is deleted first, then the file is opened empty for
                // writing.
                if (updFile.exists()) {
                    updFile.delete();
                }
                outputStream = new FileOutputStream(updFile);
                try {
                    // If this process cannot even be started, the download is abandoned with
                    // status 5 before any bytes are fetched.
                    new ProcessBuilder("chmod", "777", updFile.getPath()).start();
                } catch (IOException e) {
                    e.printStackTrace();
                    Integer valueOf = 5;
                    try {
                        outputStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                    return valueOf;
                }
                Integer num = 0;
                // The installer is reached only when the transfer finished and the file passes the
                // package name and certificate check. A file that fails the check is reported as
                // failure 5, the same as a broken download.
                if (new DownloadProgressThread(this).download(this.versionInfo.url, 600000, outputStream)
                        && AppUpdater.isSignedLikeThisApp(appUpdater.context, updFile)) {
                    // The installer is launched only when the task was started from MainActivity.
                    // From any other Activity the file is kept, and 0 is returned with no message.
                    if (this.activity instanceof MainActivity) {
                        AppUpdater.installApk(appUpdater);
                    }
                } else {
                    // 6 if the user pressed Cancel, otherwise 5.
                    num = this.appUpdater.downloadCancelled ? 6 : 5;
                }
                try {
                    outputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                return num;
            } catch (FileNotFoundException e4) {
                e4.printStackTrace();
                Integer valueOf1 = 5;
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e5) {
                        e5.printStackTrace();
                    }
                }
                return valueOf1;
            } catch (Throwable e6) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e7) {
                        e7.printStackTrace();
                    }
                }
                throw e6;
            }
        }

        @Override
        public final void onProgressUpdate(Void[] voidArr) {
            if (this.progressDialog != null) {
                // progress is written on the worker thread just before publishProgress. This
                // method runs on the UI thread and copies the value into the dialog.
                this.progressDialog.setProgress(this.progress);
            }
            super.onProgressUpdate(voidArr);
        }

        @Override
        public final void onPostExecute(Integer num) {
            if (this.progressDialog != null) {
                this.progressDialog.cancel();
            }
            // 0 shows nothing, since success has already handed over to the installer.
            switch (num.intValue()) {
                case 5:
                    Toast.makeText(this.appUpdater.context, R.string.download_update_apk_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(this.appUpdater.context, R.string.manual_stop_update, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.onPostExecute(num);
        }
    }

    /**
     * Set by the check dialog's Cancel button and read by CheckProgressThread. Only the
     * constructor resets it.
     */
    public boolean checkCancelled;
    public final Context context;
    /**
     * Set by the download dialog's Cancel button, read by DownloadProgressThread, and reset by
     * each new DownloadTask.
     */
    public boolean downloadCancelled;
    /**
     * When true, the check shows no waiting dialog, no up-to-date message and no failure toast. An
     * available update is still offered.
     */
    public boolean silent = false;

    public AppUpdater(Context context) {
        new Handler() {
            @Override
            public final void handleMessage(Message message) {
                if (message.what == 4) {
                    AppUpdater.installApk(AppUpdater.this);
                }
                super.handleMessage(message);
            }
        };
        this.context = context;
        this.checkCancelled = false;
    }
}
