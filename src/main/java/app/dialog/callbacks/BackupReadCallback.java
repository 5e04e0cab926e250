/*
 * Restores a backup after the read task succeeds. The result is a list of AES-encrypted JSON
 * strings in fixed slots; each is decrypted, parsed with Gson into a typed list, checked, and
 * written through the two local DAOs. Accounts and categories are validated first, and only then
 * are all tables cleared and refilled in slot order. Progress goes to the activity's handler as
 * message codes 97, 98, 90 and 99, in that order, and the outcome ends in a message dialog. Any
 * exception, including a short result list or a decrypt or parse error, lands in the catch and
 * shows the activity's restore-failed dialog.
 */
package app.dialog.callbacks;

import android.os.Handler;
import android.util.Log;

import com.cleaner.optimize_oem0.R;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import app.ui.dialog.BackupMessageDialog;
import app.backup.AesCrypto;
import jp.velberia.kpm.passwordmanager.autoFill.AccountInfo;
import jp.velberia.kpm.passwordmanager.autoFill.Category;
import jp.velberia.kpm.passwordmanager.model.BankInfo;
import jp.velberia.kpm.passwordmanager.model.ContactInfo;
import jp.velberia.kpm.passwordmanager.model.CreditInfo;
import jp.velberia.kpm.passwordmanager.model.MemberInfo;
import jp.velberia.kpm.passwordmanager.model.MynumberInfo;
import jp.velberia.kpm.passwordmanager.model.OthersInfo;
import jp.velberia.kpm.passwordmanager.model.PassportInfo;
import jp.velberia.kpm.passwordmanager.model.PhotoInfo;
import jp.velberia.kpm.passwordmanager.ui.BackupActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public final class BackupReadCallback implements OnSuccessListener<Object>{
    public final BackupActivity activity; public BackupReadCallback(BackupActivity activity){ this.activity = activity; }
    @Override
    public final void onSuccess(Object r){
        // The result must be a List of Strings. Slots 0 to 8 hold account, category, bank, member,
        // contact, credit, passport, others and photo data. Fewer than nine entries throws
        // IndexOutOfBoundsException into the catch.
        Handler handler = this.activity.handler; List values = (List)r;
        String TAG = "BackupActivity"; try{
            Log.i(TAG, "read success");
            String accountInfoJson = AesCrypto.decrypt((String)values.get(0));
            String categoryJson = AesCrypto.decrypt((String)values.get(1));
            String bankInfoJson = AesCrypto.decrypt((String)values.get(2));
            String memberInfoJson = AesCrypto.decrypt((String)values.get(3));
            String contactInfoJson = AesCrypto.decrypt((String)values.get(4));
            String creditInfoJson = AesCrypto.decrypt((String)values.get(5));
            String passportInfoJson = AesCrypto.decrypt((String)values.get(6));
            String othersInfoJson = AesCrypto.decrypt((String)values.get(7));
            String photoInfoJson = AesCrypto.decrypt((String)values.get(8));
            // Slot 9 is optional. With exactly nine entries the my-number JSON stays empty, Gson
            // returns null for it, and the insert loop for it below is skipped.
            String mynumberInfoJson = ""; int size = values.size();
            if(size > 9){
                mynumberInfoJson = AesCrypto.decrypt((String)values.get(9));
            }
            Log.i(TAG, "photoJson length:" + photoInfoJson.length());
            // Json decode
            Type accountListType = TypeToken.getParameterized(List.class, AccountInfo.class).getType();
            Type categoryListType = TypeToken.getParameterized(List.class, Category.class).getType();
            Type bankListType = TypeToken.getParameterized(List.class, BankInfo.class).getType();
            Type memberListType = TypeToken.getParameterized(List.class, MemberInfo.class).getType();
            Type contactListType = TypeToken.getParameterized(List.class, ContactInfo.class).getType();
            Type creditListType = TypeToken.getParameterized(List.class, CreditInfo.class).getType();
            Type passportListType = TypeToken.getParameterized(List.class, PassportInfo.class).getType();
            Type othersListType = TypeToken.getParameterized(List.class, OthersInfo.class).getType();
            Type photoListType = TypeToken.getParameterized(List.class, PhotoInfo.class).getType();
            Type mynumberListType = TypeToken.getParameterized(List.class, MynumberInfo.class).getType();
            // Date fields are parsed with this pattern. A date string in another form makes
            // fromJson throw, which ends in the restore-failed dialog.
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
            Gson gson = builder.create();
            // Message 97 goes out before any JSON is parsed.
            handler.sendEmptyMessage(97);
            List accountInfoList = gson.fromJson(accountInfoJson, accountListType);
            List categoryList = gson.fromJson(categoryJson, categoryListType);
            List bankInfoList = gson.fromJson(bankInfoJson, bankListType);
            List memberInfoList = gson.fromJson(memberInfoJson, memberListType);
            List contactInfoList = gson.fromJson(contactInfoJson, contactListType);
            List creditInfoList = gson.fromJson(creditInfoJson, creditListType);
            List passportInfoList = gson.fromJson(passportInfoJson, passportListType);
            List othersInfoList = gson.fromJson(othersInfoJson, othersListType);
            List photoInfoList = gson.fromJson(photoInfoJson, photoListType);
            List mynumberInfoList = gson.fromJson(mynumberInfoJson, mynumberListType);
            Log.d(TAG, "accountInfo json " + photoInfoList.size());
            // checking data is valid
            String appName; String password; Iterator iterator = accountInfoList.iterator();
            while(iterator.hasNext()){
                AccountInfo accountInfo = (AccountInfo)iterator.next();
                appName = accountInfo.getAppName();
                password = accountInfo.getPassword();
                if(appName.isEmpty() || password.isEmpty()){
                    activity.progressDialog.dismiss();
                    BackupMessageDialog dialog = new BackupMessageDialog(activity);
                    dialog.setTitle("");
                    dialog.setContent("データ復元失敗\n最新版でもう一回バックアップしてください。");
                    dialog.setOkListener(new DialogDismissListener(dialog));
                    dialog.show();
                    return;
                }
            }
            Log.d(TAG, "Read account info success");
            // checking data is valid
            Iterator categoryIterator = categoryList.iterator();
            while(categoryIterator.hasNext()){
                Category category = (Category)categoryIterator.next();
                appName = category.getCategoryName();
                if(appName.isEmpty()){
                    activity.progressDialog.dismiss();
                    BackupMessageDialog dialog = new BackupMessageDialog(activity);
                    dialog.setTitle("");
                    dialog.setContent("データ復元失敗\n最新版でもう一回バックアップしてください。");
                    dialog.setOkListener(new DialogDismissListener(dialog));
                    dialog.show();
                    return;
                }
            }
            // Message 98 marks that both checks passed.
            handler.sendEmptyMessage(98);
            TAG = "BackupActivity";
            Log.d(TAG, "Read category info success");
            // The stored data is replaced only after both checks have passed.
            // localDb Delete all
            activity.accountInfoDao.deleteAllAccounts();
            activity.accountInfoDao.deleteAllCategories();
            // backupDb Delete all
            activity.memoInfoDao.clearBankInfo();
            activity.memoInfoDao.clearMemberInfo();
            activity.memoInfoDao.clearContactInfo();
            activity.memoInfoDao.clearCreditInfo();
            activity.memoInfoDao.clearPassportInfo();
            activity.memoInfoDao.clearOthersInfo();
            activity.memoInfoDao.clearPhotoInfo();
            activity.memoInfoDao.clearMynumberInfo();
            // Inserts run in the order the lists were decoded. An exception in any insert jumps to
            // the catch, and no later list is written.
            iterator = accountInfoList.iterator();
            while(iterator.hasNext()){
                AccountInfo accountInfo = (AccountInfo)iterator.next();
                activity.accountInfoDao.insertAccount(accountInfo);
            }
            categoryIterator = categoryList.iterator();
            while(categoryIterator.hasNext()){
                Category category = (Category)categoryIterator.next();
                // Categories are stored by name only; no other Category field from the backup is
                // passed on.
                activity.accountInfoDao.insertCategory(category.getCategoryName());
            }
            // Unlike the my-number list, these lists are not null-checked. An empty JSON string in
            // any of these slots gives a null list and an exception, which is caught below.
            iterator = bankInfoList.iterator();
            while(iterator.hasNext()){
                BankInfo bankInfo = (BankInfo)iterator.next();
                activity.memoInfoDao.insertBankInfo(bankInfo);
            }
            iterator = memberInfoList.iterator();
            while(iterator.hasNext()){
                MemberInfo memberInfo = (MemberInfo)iterator.next();
                activity.memoInfoDao.insertMemberInfo(memberInfo);
            }
            iterator = contactInfoList.iterator();
            while(iterator.hasNext()){
                ContactInfo contactInfo = (ContactInfo)iterator.next();
                activity.memoInfoDao.insertContactInfo(contactInfo);
            }
            // Message 90 is sent after the contact inserts and before the credit inserts.
            handler.sendEmptyMessage(90);
            iterator = creditInfoList.iterator();
            while(iterator.hasNext()){
                CreditInfo creditInfo = (CreditInfo)iterator.next();
                activity.memoInfoDao.insertCreditInfo(creditInfo);
            }
            iterator = passportInfoList.iterator();
            while(iterator.hasNext()){
                PassportInfo passportInfo = (PassportInfo)iterator.next();
                activity.memoInfoDao.insertPassportInfo(passportInfo);
            }
            iterator = othersInfoList.iterator();
            while(iterator.hasNext()){
                OthersInfo othersInfo = (OthersInfo)iterator.next();
                activity.memoInfoDao.insertOthersInfo(othersInfo);
            }
            iterator = photoInfoList.iterator();
            while(iterator.hasNext()){
                PhotoInfo photoInfo = (PhotoInfo)iterator.next();
                activity.memoInfoDao.insertPhotoInfo(photoInfo);
            }
            // Null here when slot 9 was absent or held empty JSON.
            if(mynumberInfoList != null){
                iterator = mynumberInfoList.iterator();
                while(iterator.hasNext()){
                    MynumberInfo mynumberInfo = (MynumberInfo)iterator.next();
                    activity.memoInfoDao.insertMynumberInfo(mynumberInfo);
                }
            }
            TAG = "BackupActivity";
            Log.d(TAG, "Read photo info success");
            // The progress dialog is dismissed, then message 99 is sent, then the success dialog
            // is shown with a MessageDismissListener as its OK button.
            activity.progressDialog.dismiss();
            handler.sendEmptyMessage(99);
            BackupMessageDialog dialog = new BackupMessageDialog(activity);
            dialog.setTitle("");
            dialog.setContent(activity.getString(R.string.msg_restore_success));
            dialog.setOkListener(new MessageDismissListener(dialog));
            dialog.show();
        } catch(Exception e){
            // The exception is logged only as its string; the failure UI is left to the activity's
            // showRestoreFailedDialog.
            Log.e(TAG, "データ復元失敗：" + e);
            activity.showRestoreFailedDialog();
        }
    }
}
