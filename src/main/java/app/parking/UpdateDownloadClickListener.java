package app.parking;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import d4.AlertDialogBuilder;
import e.AlertDialog;
import e.AlertParams;
import f5.BackgroundThread;
import x3.Localizer;

/**
 * Starts the update download when installs from this source are allowed; otherwise asks the user
 * to grant that permission.
 */
public final class UpdateDownloadClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final AppUpdateInfo updater;

    public UpdateDownloadClickListener(Activity activity, AppUpdateInfo appUpdateInfo) {
        this.activity = activity;
        this.updater = appUpdateInfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Activity target = this.activity;
        // Without this permission the downloaded package could not be installed, so the download
        // is not started.
        if (target.getPackageManager().canRequestPackageInstalls()) {
            ViewFactory factory = ViewFactory.INSTANCE;
            int pad = ViewFactory.dpToPx(target, 20);
            ProgressBar progressBar = new ProgressBar(target, null, android.R.attr.progressBarStyleHorizontal);
            // Progress runs from 0 to 100, so the download task reports percentages.
            progressBar.setMax(100);
            TextView textView = new TextView(target);
            textView.setText(Localizer.localize("İndiriliyor...", "Downloading..."));
            textView.setPadding(0, 0, 0, ViewFactory.dpToPx(target, 8));
            LinearLayout linearLayout = new LinearLayout(target);
            linearLayout.setOrientation(1);
            linearLayout.setPadding(pad, pad, pad, pad);
            linearLayout.addView(textView);
            linearLayout.addView(progressBar, new ViewGroup.LayoutParams(-1, -2));
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(target);
            AlertParams alertParams = (AlertParams) alertDialogBuilder.params;
            alertParams.mTitle = Localizer.localize("Güncelleme", "Update");
            alertParams.mView = linearLayout;
            // Not cancelable, so the progress dialog cannot be dismissed while the download is
            // still running.
            alertParams.mCancelable = false;
            AlertDialog dialog = alertDialogBuilder.create();
            dialog.show();
            // Download runs off the UI thread and gets the dialog and views so it can update
            // progress and close the dialog when done.
            new BackgroundThread(new BackgroundAction(target, this.updater, progressBar, textView, dialog)).start();
            return;
        }
        AlertDialogBuilder alertDialogBuilder2 = new AlertDialogBuilder(target);
        AlertParams alertParams2 = (AlertParams) alertDialogBuilder2.params;
        alertParams2.mTitle = Localizer.localize("İzin gerekli", "Permission required");
        alertParams2.mMessage = Localizer.localize("Güncellemeyi kurabilmek için bu uygulamaya \"Bu kaynaktan yüklemeye izin ver\" izni verin, sonra tekrar deneyin.", "To install the update, allow install from this source.");
        alertDialogBuilder2.setPositiveButton(Localizer.localize("Ayarlara Git", "Open Settings"), new DialogClickHandler(target, 2));
        alertParams2.mNegativeButtonText = Localizer.localize("Vazgeç", "Cancel");
        alertDialogBuilder2.show();
    }
}
