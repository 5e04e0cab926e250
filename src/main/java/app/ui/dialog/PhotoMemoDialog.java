/*
 * Holds an AlertDialog and a photo-memo layout, exposing its camera and album image and text views
 * as public fields. The constructor only inflates the layout, looks up the views and creates the
 * dialog. It sets no listeners and does not place rootView in the dialog.
 */
package app.ui.dialog;

import com.cleaner.optimize_oem0.R;

public final class PhotoMemoDialog {
    public android.widget.ImageView cameraImage;
    public android.widget.ImageView albumImage;
    public android.widget.TextView cameraText;
    public android.widget.TextView albumText;
    public android.app.AlertDialog dialog;
    public android.view.View rootView;

    public PhotoMemoDialog(android.app.Activity activity) {
        android.view.View view = ((android.view.LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_photo_memo, null);
        this.rootView = view;
        this.albumText = (android.widget.TextView) view.findViewById(R.id.album_text);
        this.albumImage = (android.widget.ImageView) this.rootView.findViewById(R.id.album_image);
        this.cameraText = (android.widget.TextView) this.rootView.findViewById(R.id.camera_text);
        this.cameraImage = (android.widget.ImageView) this.rootView.findViewById(R.id.camera_image);
        this.dialog = new android.app.AlertDialog.Builder(activity).create();
        // Outside touches do not close the dialog.
        this.dialog.setCanceledOnTouchOutside(false);
    }
}
