/*
 * Opens a dialog that shows the damage markers stored in a record's inspection. On click it loads
 * the inspection from the activity's repository and parses its JSON array into Marker entries on a
 * new DamageMarkerView. It then wraps that view in a padded vertical layout inside a ScrollView
 * and shows it in a Material dialog. The readOnly flag is passed to the view and decides whether a
 * hint line and Save/Cancel buttons appear, or only Close. The activity's db must be set before
 * any click.
 */
package app.parking;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bradetor.otoparkkolay.RecordDetailActivity;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import common.Localizer;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DamageMapClickListener implements View.OnClickListener {
    public final /* synthetic */ RecordDetailActivity activity;
    public final /* synthetic */ ParkingRecord record;
    public final /* synthetic */ boolean readOnly;

    public /* synthetic */ DamageMapClickListener(RecordDetailActivity recorddetailactivity, ParkingRecord recordphoto, boolean flag) {
        this.activity = recorddetailactivity;
        this.record = recordphoto;
        this.readOnly = flag;
    }

    @Override
    public final void onClick(View view) {
        RecordDetailActivity a = this.activity;
        ParkingRecord recordphoto = this.record;
        boolean flag = this.readOnly;

        // If db was never assigned, an uninitialized-property exception is thrown instead of
        // showing the dialog.
        ParkingRepository db = a.db;
        if (db != null) {
            Checklist inspection = db.getInspection(recordphoto.id);
            DamageMarkerView damagemarkerview = new DamageMarkerView(a);
            damagemarkerview.setReadOnly(flag);
            String json;
            ArrayList arraylist;
            // When no inspection exists the JSON stays null, so the view opens with no markers.
            if (inspection != null) {
                json = inspection.hasarNoktalariJson;
            } else {
                json = null;
            }

            // The view's marker list is cleared before loading, so it holds only the entries
            // parsed from this JSON.
            arraylist = damagemarkerview.markers;
            arraylist.clear();
            // Blank text, and text that trims to "[]" (e.g. " [] "), skips parsing entirely.
            if (json != null && !StringsKt.isBlank(json) && !Intrinsics.areEqual(StringsKt.trim(json).toString(), "[]")) {
                // Any parse failure is swallowed. Markers added before the failing element stay,
                // so a malformed array can leave a partial list.
                try {
                    JSONArray jsonarray = new JSONArray(json);
                    int i = jsonarray.length();

                    for (int j = 0; j < i; j++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(j);
                        // A random fallback id is built for every entry, but it is used only when
                        // "id" is absent: the first 8 characters of a UUID, e.g. "3f2a9c1e".
                        String s = UUID.randomUUID().toString();
                        Intrinsics.checkNotNullExpressionValue(s, "toString(...)");
                        String s5 = s.substring(0, 8);
                        Intrinsics.checkNotNullExpressionValue(s5, "substring(...)");
                        String id = jsonobject.optString("id", s5);
                        Intrinsics.checkNotNullExpressionValue(id, "optString(...)");
                        // A missing xRatio or yRatio defaults to 0.5, a missing type to a fixed
                        // label, and a missing note to the empty string.
                        float xRatio = (float) jsonobject.optDouble("xRatio", 0.5D);
                        float yRatio = (float) jsonobject.optDouble("yRatio", 0.5D);
                        String type = jsonobject.optString("type", "Çizik");
                        Intrinsics.checkNotNullExpressionValue(type, "optString(...)");
                        String note = jsonobject.optString("note", "");
                        Intrinsics.checkNotNullExpressionValue(note, "optString(...)");
                        arraylist.add(new Marker(id, xRatio, yRatio, type, note));
                    }
                } catch (Exception ignored) {
                }
            }
            // Forces a redraw so the freshly loaded markers appear.
            damagemarkerview.invalidate();
            ScrollView scrollview = new ScrollView(a);
            LinearLayout linearlayout = new LinearLayout(a);
            // Orientation 1 is LinearLayout.VERTICAL.
            linearlayout.setOrientation(1);
            ViewFactory instance = ViewFactory.INSTANCE;
            // Padding is 16dp left and right and 10dp top and bottom, converted to pixels for this
            // activity.
            int i = ViewFactory.dpToPx(a, 16);
            int j = ViewFactory.dpToPx(a, 10);
            int k = ViewFactory.dpToPx(a, 16);
            int l = ViewFactory.dpToPx(a, 10);
            linearlayout.setPadding(i, j, k, l);

            // The usage hint is added only in editable mode.
            if (!flag) {
                linearlayout.addView(ViewFactory.createTextView(a, Localizer.localize("Araca dokunarak yeni hasar noktası ekleyebilir veya mevcut noktalara dokunarak düzenleyebilirsiniz.", "Tap to add damage markers or tap existing ones to edit."), 12.0F, ViewFactory.COLOR_MUTED_TEXT, false));
            }

            linearlayout.addView(damagemarkerview, ViewFactory.createMarginParams(8, 8, a, 35));
            scrollview.addView(linearlayout);

            MaterialAlertDialogBuilder alertdialogbuilder = new MaterialAlertDialogBuilder(a);
            alertdialogbuilder.setTitle(Localizer.localize("Araç Hasar & Kusur Haritası", "Vehicle Damage Map"));
            alertdialogbuilder.setView(scrollview);

            if (!flag) {
                // Save passes the activity, record and marker view to DialogClickListener. Cancel
                // has no listener, so it only dismisses the dialog.
                alertdialogbuilder.setPositiveButton(Localizer.localize("Kaydet", "Save"), new DialogClickListener(a, recordphoto, damagemarkerview, 0));
                alertdialogbuilder.setNegativeButton(Localizer.localize("İptal", "Cancel"), null);
            } else {
                // Read-only mode gets a single Close button that just dismisses.
                alertdialogbuilder.setPositiveButton(Localizer.localize("Kapat", "Close"), null);
            }

            alertdialogbuilder.show();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("db");
            throw null;
        }
    }
}
