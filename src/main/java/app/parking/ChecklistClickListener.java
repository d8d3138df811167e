/*
 * Opens the vehicle checklist form for one parking record when its view is clicked. onClick builds
 * five labelled fields, pre-filled from the given checklist when there is one, and hands them with
 * a Save label to ParkingDialogs.showInputDialog. A RecordFormHandler built from the same activity
 * and record receives the dialog's result.
 */
package app.parking;

import android.view.View;

import com.bradetor.otoparkkolay.RecordDetailActivity;

import java.util.List;

import kotlin.collections.CollectionsKt;
import common.Localizer;

public final class ChecklistClickListener implements View.OnClickListener {
    public final RecordDetailActivity activity;
    /**
     * May be null; onClick then uses default values for every field.
     */
    public final Checklist checklist;
    public final ParkingRecord record;

    public ChecklistClickListener(RecordDetailActivity recordDetailActivity, ParkingRecord parkingRecord, Checklist checklist) {
        this.activity = recordDetailActivity;
        this.record = parkingRecord;
        this.checklist = checklist;
    }

    @Override
    public final void onClick(View view) {
        int noId = RecordDetailActivity.NO_ID;
        String title = Localizer.localize("Kontrol ve Sıvı Seviyeleri", "Checklist & Fluids");
        String frontLabel = Localizer.localize("Ön Lastik Basıncı (örn. 32 PSI)", "Front Tire PSI");
        Checklist current = this.checklist;
        String empty = "";
        // With no checklist both tire fields start empty, so the form opens blank instead of
        // reading fields of a null object.
        String frontValue = current != null ? current.tireFront : "";
        LabelValue frontField = new LabelValue(0, 10, frontLabel, frontValue);
        String rearLabel = Localizer.localize("Arka Lastik Basıncı (örn. 34 PSI)", "Rear Tire PSI");
        String rearValue = current != null ? current.tireRear : "";
        LabelValue rearField = new LabelValue(0, 10, rearLabel, rearValue);
        String waterLabel = Localizer.localize("Cam Suyu (1 = Tamamlandı, 0 = Bakılmadı)", "Windshield Water (1 = Done, 0 = Not checked)");
        // Water and oil are shown as digits. With no checklist both default to "1", while a stored
        // 0 shows as "0".
        String waterValue = String.valueOf(current != null ? current.windshieldWater : 1);
        LabelValue waterField = new LabelValue(2, 8, waterLabel, waterValue);
        String oilLabel = Localizer.localize("Motor Yağı (1 = Normal, 2 = Eksik, 0 = Bakılmadı)", "Engine Oil (1 = OK, 2 = Low, 0 = Not checked)");
        String oilValue = String.valueOf(current != null ? current.oilStatus : 1);
        LabelValue oilField = new LabelValue(2, 8, oilLabel, oilValue);
        String notesLabel = Localizer.localize("Kontrol Notu", "Notes");
        String notesValue = current != null ? current.notes : empty;
        // Fields stay in the order front tire, rear tire, water, oil, notes; anything that reads
        // the entered values by position relies on this order.
        List fields = CollectionsKt.listOf(new LabelValue[]{frontField, rearField, waterField, oilField, new LabelValue(0, 10, notesLabel, notesValue)});
        String saveText = Localizer.localize("Kaydet", "Save");
        RecordDetailActivity recordDetailActivity = this.activity;
        ParkingRecord parkingRecord = this.record;
        ParkingDialogs.showInputDialog(recordDetailActivity, title, fields, saveText, null, null, null, new RecordFormHandler(recordDetailActivity, parkingRecord, 0), 240);
    }
}
