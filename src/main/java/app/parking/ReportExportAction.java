/*
 * Builds CSV from a list of report rows and shares it as text/csv. classId 0 makes the daily
 * report, and any other value makes the monthly one, whose name includes the activity's year and
 * month.
 */
package app.parking;

import com.bradetor.otoparkkolay.ReportsActivity;

import java.util.ArrayList;

import app.share.CsvShare;
import common.Localizer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReportExportAction implements Function0 {
    public final int classId;
    public final ReportsActivity activity;
    public final ArrayList list;

    public ReportExportAction(ReportsActivity reportsActivity, ArrayList arrayList, int i) {
        this.classId = i;
        this.activity = reportsActivity;
        this.list = arrayList;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                int i = ReportsActivity.INITIAL_TAB;
                ReportsActivity activity = this.activity;
                // buildCsv receives the base name "gunluk_rapor" together with the rows; the
                // localized title goes to the share.
                CsvShare.share(activity, CsvShare.buildCsv(activity, this.list, "gunluk_rapor"), "text/csv", Localizer.text("Günlük Faaliyet Raporu", "Daily Report"));
                return Unit.INSTANCE;
            default:
                ReportsActivity activity2 = this.activity;
                // With year y and month m the name is "aylik_rapor_y_m"; both values are read from
                // the same activity.
                CsvShare.share(activity2, CsvShare.buildCsv(activity2, this.list, "aylik_rapor_" + activity2.year + "_" + this.activity.month), "text/csv", Localizer.text("Aylık Faaliyet Raporu", "Monthly Report"));
                return Unit.INSTANCE;
        }
    }
}
