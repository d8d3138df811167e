/*
 * Runnable that sets a progress bar and its label from a shared byte counter. It reads
 * download.element when it runs, not when it is created, so it reflects the counter at that
 * moment.
 */
package app.parking;

import android.widget.ProgressBar;
import android.widget.TextView;

import common.Localizer;
import kotlin.jvm.internal.Ref;

public final class DownloadProgressUpdater implements Runnable {
    public final /* synthetic */ ProgressBar progressBar;
    public final /* synthetic */ Ref.LongRef download;
    public final /* synthetic */ long total;
    public final /* synthetic */ TextView label;

    public /* synthetic */ DownloadProgressUpdater(ProgressBar progressBar, Ref.LongRef read, long i, TextView labelText) {
        this.progressBar = progressBar;
        this.download = read;
        this.total = i;
        this.label = labelText;
    }

    @Override
    public final void run() {
        // Long arithmetic with truncating division: 512 of 2048 gives 25, and 2047 of 2048 gives
        // 99. The label shows the bar's stored progress, which the bar clamps to its own range.
        int i = (int) (this.download.element * 100 / this.total);
        this.progressBar.setProgress(i);
        String val = "\u0130ndiriliyor... %" + this.progressBar.getProgress();
        String valEn = "Downloading... " + this.progressBar.getProgress() + "%";
        String text = Localizer.localize(val, valEn);
        this.label.setText(text);
    }
}
