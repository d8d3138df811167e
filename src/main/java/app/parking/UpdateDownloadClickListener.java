/*
 * Handles the download choice of an update prompt. If the app may request package installs, it
 * shows a non-cancelable dialog with a status line and a horizontal progress bar. It then starts a
 * background thread running BackgroundAction with the activity, the AppUpdateInfo, both views and
 * the dialog. Otherwise it shows a permission dialog with a button that leads to settings.
 */
package app.parking;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.appcompat.app.AlertDialog;
import kotlin.concurrent.ThreadsKt;
import common.Localizer;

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
        // The permission is checked on every click, so after it is granted in settings, tapping
        // again takes the download path.
        if (target.getPackageManager().canRequestPackageInstalls()) {
            ViewFactory factory = ViewFactory.INSTANCE;
            // Padding is computed once in pixels; at density 2.0, 20 dp gives 40 px on every side.
            int pad = ViewFactory.dpToPx(target, 20);
            ProgressBar progressBar = new ProgressBar(target, null, android.R.attr.progressBarStyleHorizontal);
            // The bar runs from 0 to 100, so the values set on it act as percentages.
            progressBar.setMax(100);
            TextView textView = new TextView(target);
            textView.setText(Localizer.localize("İndiriliyor...", "Downloading..."));
            textView.setPadding(0, 0, 0, ViewFactory.dpToPx(target, 8));
            LinearLayout linearLayout = new LinearLayout(target);
            linearLayout.setOrientation(1);
            linearLayout.setPadding(pad, pad, pad, pad);
            linearLayout.addView(textView);
            linearLayout.addView(progressBar, new ViewGroup.LayoutParams(-1, -2));
            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(target);
            alertDialogBuilder.setTitle(Localizer.localize("Güncelleme", "Update"));
            alertDialogBuilder.setView(linearLayout);
            // Back presses and outside taps cannot dismiss this dialog; the dialog itself is
            // handed to BackgroundAction.
            alertDialogBuilder.setCancelable(false);
            AlertDialog dialog = alertDialogBuilder.create();
            dialog.show();
            // The dialog is shown before the thread starts. The thread starts at once as a
            // non-daemon thread with no name and default priority.
            ThreadsKt.thread(true, false, null, null, -1, new BackgroundAction(target, this.updater, progressBar, textView, dialog));
            return;
        }
        MaterialAlertDialogBuilder alertDialogBuilder2 = new MaterialAlertDialogBuilder(target);
        alertDialogBuilder2.setTitle(Localizer.localize("İzin gerekli", "Permission required"));
        alertDialogBuilder2.setMessage(Localizer.localize("Güncellemeyi kurabilmek için bu uygulamaya \"Bu kaynaktan yüklemeye izin ver\" izni verin, sonra tekrar deneyin.", "To install the update, allow install from this source."));
        alertDialogBuilder2.setPositiveButton(Localizer.localize("Ayarlara Git", "Open Settings"), new DialogClickHandler(target, 2));
        // A null listener makes Cancel simply dismiss the dialog.
        alertDialogBuilder2.setNegativeButton(Localizer.localize("Vazgeç", "Cancel"), null);
        alertDialogBuilder2.show();
    }
}
