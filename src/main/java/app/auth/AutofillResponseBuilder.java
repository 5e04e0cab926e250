/*
 * buildFillResponse turns the fields found by StructureParser and the accounts from
 * AccountRegistry into a FillResponse. Each account becomes a dataset through buildDataset, and
 * accounts that share no hint with the screen are dropped. SaveInfo asks the system to offer
 * saving what the user types into those same fields. With datasetAuth, a dataset carries only its
 * label, and its values come back from MasterPasswordActivity.
 */
package app.auth;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.autofill.Dataset;
import android.service.autofill.FillResponse;
import android.service.autofill.SaveInfo;
import android.view.autofill.AutofillId;
import android.view.autofill.AutofillValue;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

import jp.velberia.kpm.passwordmanager.ui.MasterPasswordActivity;
import model.FieldCollection;
import model.FilledField;

/**
 * Builds the autofill answers: one dataset per stored account, each locked behind the
 * master-password screen when asked, and SaveInfo over the username and password fields.
 */
public final class AutofillResponseBuilder {
    private AutofillResponseBuilder() {
    }

    /** The fill response, or null when the screen has no username or password field. */
    public static FillResponse buildFillResponse(Context context, boolean datasetAuth, AutofillFields fields,
                                                 HashMap<String, FieldCollection> datasets) {
        // SaveInfo needs at least one required id, so a screen with no fields gets null and
        // nothing is offered.
        if (fields.size == 0) {
            return null;
        }
        FillResponse.Builder response = new FillResponse.Builder();
        for (Map.Entry<String, FieldCollection> entry : datasets.entrySet()) {
            Dataset dataset = buildDataset(context, fields, entry.getValue(), datasetAuth);
            if (dataset != null) {
                response.addDataset(dataset);
            }
        }
        // Both data types are declared even when only one of the two fields was found.
        response.setSaveInfo(new SaveInfo.Builder(SaveInfo.SAVE_DATA_TYPE_USERNAME | SaveInfo.SAVE_DATA_TYPE_PASSWORD,
                fields.autofillIds.toArray(new AutofillId[fields.size])).build());
        return response.build();
    }

    /**
     * A dataset filling the screen's fields from the stored values. With datasetAuth it holds no
     * values: selecting it opens MasterPasswordActivity, which returns the filled dataset.
     */
    public static Dataset buildDataset(Context context, AutofillFields fields, FieldCollection stored, boolean datasetAuth) {
        Dataset.Builder dataset = new Dataset.Builder();
        // Each entry in the autofill picker shows the account name in the stock single-line list
        // item.
        RemoteViews presentation = new RemoteViews(context.getPackageName(), android.R.layout.simple_list_item_1);
        presentation.setTextViewText(android.R.id.text1, stored.name);
        boolean any = false;
        for (Map.Entry<String, AutofillId> field : fields.idsByHint.entrySet()) {
            FilledField value = stored.fields.get(field.getKey());
            if (value != null && value.value != null) {
                // Under datasetAuth the value is null but the presentation is still set, so the
                // entry is listed without its stored text.
                dataset.setValue(field.getValue(), datasetAuth ? null : AutofillValue.forText(value.value), presentation);
                any = true;
            }
        }
        // An account with no value for any hint on the screen gives null, and buildFillResponse
        // skips it.
        if (!any) {
            return null;
        }
        if (datasetAuth) {
            Intent unlock = new Intent(context, MasterPasswordActivity.class)
                    .putExtra("for_response", false)
                    .putExtra("dataset_name", stored.name);
            // The account name's hash as request code keeps one pending intent per account, and
            // FLAG_CANCEL_CURRENT replaces an older one with the same code. FLAG_MUTABLE lets the
            // autofill system add its extras when the intent fires.
            dataset.setAuthentication(PendingIntent.getActivity(context, stored.name.hashCode(), unlock,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
        }
        return dataset.build();
    }
}
