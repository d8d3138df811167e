/*
 * Draws a top-down car diagram and lets the user tap it to place, inspect and remove numbered
 * damage markers, each kept as position ratios, a type and a note. onDraw paints the car from
 * proportions of the view size, then draws every marker in list order, numbered from one.
 * onTouchEvent hit-tests a finished tap against the same list and opens either a details dialog or
 * an add dialog, both on the hosting Activity. The markers list is the shared state: setMarkers
 * replaces it, getMarkers copies it and toJson serializes it, while readOnly decides whether taps
 * may add or remove markers.
 */
package app.parking;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

import common.Localizer;

public final class DamageMarkerView extends View {
    // Damage types offered when a new point is added
    public static final List DAMAGE_TYPES = CollectionsKt.listOf(new String[]{"\u00c7izik", "G\u00f6\u00e7\u00fck", "Boya Hasar\u0131",
            "Ta\u015f \u0130zi", "K\u0131r\u0131k / \u00c7atlak"});
    public final Paint strokePaint;
    public final Paint fillPaint;
    public final Paint glassPaint;
    public final Paint outlinePaint;
    public final Paint labelPaint;
    public final Paint markerFillPaint;
    public final Paint markerStrokePaint;
    public final Paint numberPaint;
    /**
     * Marker circle radius, 14 dp in pixels; a tap within 1.5 times this distance of a marker's
     * centre counts as hitting that marker.
     */
    public final float markerRadius;
    /**
     * Markers in placement order; a marker's list position plus one is the number drawn on it and
     * shown in its details dialog, so removing one renumbers every later marker.
     */
    public final ArrayList markers;
    /**
     * When true, taps only show marker details with an OK button; no add dialog and no remove
     * button are offered.
     */
    public boolean readOnly;
    public Function1 onMarkersChangedListener;

    public DamageMarkerView(Context context) {
        super(context, null, 0);
        this.markers = new ArrayList();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, used for every paint here so the edges of circles,
        // lines and rounded rectangles are smoothed.
        Paint stroke = new Paint(1);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(ViewFactory.dpToPxFloat(context, 2.5F));
        stroke.setColor(Color.parseColor("#37474F"));
        this.strokePaint = stroke;
        Paint fill = new Paint(1);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(Color.parseColor("#ECEFF1"));
        this.fillPaint = fill;
        Paint glass = new Paint(1);
        glass.setStyle(Paint.Style.FILL);
        glass.setColor(Color.parseColor("#CFD8DC"));
        this.glassPaint = glass;
        Paint outline = new Paint(1);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(ViewFactory.dpToPxFloat(context, 1.5F));
        outline.setColor(Color.parseColor("#78909C"));
        this.outlinePaint = outline;
        Paint label = new Paint(1);
        label.setStyle(Paint.Style.FILL);
        label.setColor(Color.parseColor("#90A4AE"));
        label.setTextSize(ViewFactory.dpToPxFloat(context, 11.0F));
        label.setTextAlign(Paint.Align.CENTER);
        this.labelPaint = label;
        Paint markerFill = new Paint(1);
        markerFill.setStyle(Paint.Style.FILL);
        // Colour is left unset because onDraw sets it from each marker's type just before drawing
        // that marker's circle.
        this.markerFillPaint = markerFill;
        Paint markerStroke = new Paint(1);
        markerStroke.setStyle(Paint.Style.STROKE);
        markerStroke.setStrokeWidth(ViewFactory.dpToPxFloat(context, 2.0F));
        // -1 is opaque white (0xFFFFFFFF), giving each marker a white ring and, below, a white
        // number.
        markerStroke.setColor(-1);
        this.markerStrokePaint = markerStroke;
        Paint number = new Paint(1);
        number.setStyle(Paint.Style.FILL);
        number.setColor(-1);
        number.setTextSize(ViewFactory.dpToPxFloat(context, 11.0F));
        number.setTypeface(Typeface.DEFAULT_BOLD);
        number.setTextAlign(Paint.Align.CENTER);
        this.numberPaint = number;
        this.markerRadius = ViewFactory.dpToPxFloat(context, 14.0F);
        this.setMinimumHeight(ViewFactory.dpToPx(context, 280));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = (float) this.getWidth();
        float height = (float) this.getHeight();
        // Skips all drawing before the view has a size, when shapes and marker positions would
        // collapse to nothing.
        if (!(width <= 0.0F) && !(height <= 0.0F)) {
            // The background card is inset 4 dp on every side and has 12 dp rounded corners.
            float left = ViewFactory.dpToPxFloat(this.getContext(), 4.0F);
            float top = ViewFactory.dpToPxFloat(this.getContext(), 4.0F);
            float right = width - ViewFactory.dpToPxFloat(this.getContext(), 4.0F);
            float bottom = height - ViewFactory.dpToPxFloat(this.getContext(), 4.0F);
            RectF backgroundRect = new RectF(left, top, right, bottom);
            Paint backgroundPaint = new Paint();
            backgroundPaint.setColor(Color.parseColor("#F8F9FA"));
            backgroundPaint.setStyle(Paint.Style.FILL);
            float cornerRadius = ViewFactory.dpToPxFloat(this.getContext(), 12.0F);
            canvas.drawRoundRect(backgroundRect, cornerRadius, ViewFactory.dpToPxFloat(this.getContext(), 12.0F), backgroundPaint);
            // Car body seen from above
            float bodyWidth = 0.52F * width;
            // Body is 52% of the width and 82% of the height, centred; a 1000 × 950 px view gives
            // a 520 × 779 px body starting at (240, 85.5), and every later shape is placed as a
            // fraction of these body dimensions.
            float bodyHeight = height * 0.82F;
            float bodyLeft = (width - bodyWidth) / 2.0F;
            float bodyTop = (height - bodyHeight) / 2.0F;
            float bodyRight = bodyLeft + bodyWidth;
            float bodyBottom = bodyTop + bodyHeight;
            RectF bodyRect = new RectF(bodyLeft, bodyTop, bodyRight, bodyBottom);
            // Corner radius is 28% of body width, 145.6 px in that example, which rounds the front
            // and rear ends of the body.
            float bodyCorner = 0.28F * bodyWidth;
            Paint fill = this.fillPaint;
            // Fill is drawn before stroke so the outline stays on top; mirrors and windows below
            // follow the same order.
            canvas.drawRoundRect(bodyRect, bodyCorner, bodyCorner, fill);
            Paint stroke = this.strokePaint;
            canvas.drawRoundRect(bodyRect, bodyCorner, bodyCorner, stroke);
            // Side mirrors
            float mirrorSize = 0.12F * bodyWidth;
            float mirrorTop = 0.25F * bodyHeight + bodyTop;
            // Each mirror spans 12% of body width, 70% of it sticking out past the body edge and
            // 30% overlapping it; with a 520 px body that is 43.68 px outside and 18.72 px inside.
            float mirrorOuter = 0.7F * mirrorSize;
            float leftMirrorLeft = bodyLeft - mirrorOuter;
            float mirrorInner = 0.3F * mirrorSize;
            float leftMirrorRight = bodyLeft + mirrorInner;
            float mirrorBottom = 0.08F * bodyHeight + mirrorTop;
            canvas.drawRoundRect(new RectF(leftMirrorLeft, mirrorTop, leftMirrorRight, mirrorBottom), 6.0F, 6.0F, fill);
            canvas.drawRoundRect(new RectF(leftMirrorLeft, mirrorTop, leftMirrorRight, mirrorBottom), 6.0F, 6.0F, stroke);
            float rightMirrorLeft = bodyRight - mirrorInner;
            float rightMirrorRight = bodyRight + mirrorOuter;
            canvas.drawRoundRect(new RectF(rightMirrorLeft, mirrorTop, rightMirrorRight, mirrorBottom), 6.0F, 6.0F, fill);
            canvas.drawRoundRect(new RectF(rightMirrorLeft, mirrorTop, rightMirrorRight, mirrorBottom), 6.0F, 6.0F, stroke);
            // Windshield
            RectF windshield = new RectF(bodyLeft + mirrorSize, 0.22F * bodyHeight + bodyTop, bodyRight - mirrorSize, 0.36F * bodyHeight + bodyTop);
            // The windshield spans 22% to 36% of body height and is inset from each side by the
            // mirror size; it shares the glass fill and thin outline with the rear window.
            Paint glass = this.glassPaint;
            canvas.drawRoundRect(windshield, 10.0F, 10.0F, glass);
            Paint outline = this.outlinePaint;
            canvas.drawRoundRect(windshield, 10.0F, 10.0F, outline);
            // Rear window
            float rearInset = 0.14F * bodyWidth;
            RectF rearWindow = new RectF(bodyLeft + rearInset, 0.65F * bodyHeight + bodyTop, bodyRight - rearInset, 0.76F * bodyHeight + bodyTop);
            canvas.drawRoundRect(rearWindow, 8.0F, 8.0F, glass);
            canvas.drawRoundRect(rearWindow, 8.0F, 8.0F, outline);
            // Roof
            float roofInset = bodyWidth * 0.16F;
            // The roof is only outlined, not filled, between 38% and 63% of body height.
            canvas.drawRect(new RectF(bodyLeft + roofInset, 0.38F * bodyHeight + bodyTop, bodyRight - roofInset, 0.63F * bodyHeight + bodyTop), outline);
            // Front and rear bumper lines
            float lineInset = 0.15F * bodyWidth;
            float lineLeft = bodyLeft + lineInset;
            // Bumper lines sit at 16% and 82% of body height, each inset 15% of body width from
            // both sides.
            float frontLineY = 0.16F * bodyHeight + bodyTop;
            float lineRight = bodyRight - lineInset;
            canvas.drawLine(lineLeft, frontLineY, lineRight, frontLineY, outline);
            float rearLineY = bodyHeight * 0.82F + bodyTop;
            canvas.drawLine(lineLeft, rearLineY, lineRight, rearLineY, outline);
            float centerX = width / 2.0F;
            // Text is placed by its baseline, so the front label needs only 8 dp above the body
            // while the rear label needs 16 dp below it to clear the body with its full glyph
            // height.
            float frontLabelY = bodyTop - ViewFactory.dpToPxFloat(this.getContext(), 8.0F);
            Paint label = this.labelPaint;
            canvas.drawText("▲ ÖN TAMPON / KAPUT ▲", centerX, frontLabelY, label);
            canvas.drawText("▼ ARKA TAMPON / BAGAJ ▼", centerX, ViewFactory.dpToPxFloat(this.getContext(), 16.0F) + bodyBottom, label);
            // Side labels are centre-aligned 14 dp outside the body edges at mid-height.
            float leftLabelX = bodyLeft - ViewFactory.dpToPxFloat(this.getContext(), 14.0F);
            float centerY = height / 2.0F;
            canvas.drawText("◀ SOL", leftLabelX, centerY, label);
            canvas.drawText("SAĞ ▶", ViewFactory.dpToPxFloat(this.getContext(), 14.0F) + bodyRight, centerY, label);
            // Running counter so each marker shows its one-based list position.
            int number = 0;

            for (Object item : this.markers) {
                number++;
                Marker marker = (Marker) item;
                // Positions are ratios of the whole view, not of the car body, so markers keep
                // their spot on the drawing when the view is resized.
                float markerX = marker.xRatio * width;
                float markerY = marker.yRatio * height;
                String type = marker.type;
                int color;
                // Each of the five DAMAGE_TYPES strings gets its own colour; any other type, such
                // as one restored through setMarkers, falls back to the default colour.
                switch (type) {
                    case "K\u0131r\u0131k / \u00c7atlak":
                        color = Color.parseColor("#B71C1C");
                        break;
                    case "Boya Hasar\u0131":
                        color = Color.parseColor("#8E24AA");
                        break;
                    case "G\u00f6\u00e7\u00fck":
                        color = Color.parseColor("#FB8C00");
                        break;
                    case "\u00c7izik":
                        color = Color.parseColor("#E53935");
                        break;
                    case "Ta\u015f \u0130zi":
                        color = Color.parseColor("#1E88E5");
                        break;
                    default:
                        color = Color.parseColor("#D32F2F");
                        break;
                }

                Paint markerFill = this.markerFillPaint;
                // One paint is reused and recoloured for each marker before its circle is drawn.
                markerFill.setColor(color);
                float radius = this.markerRadius;
                canvas.drawCircle(markerX, markerY, radius, markerFill);
                canvas.drawCircle(markerX, markerY, radius, this.markerStrokePaint);
                Paint numberText = this.numberPaint;
                float descent = numberText.descent();
                // Centers the number vertically inside the circle
                float textOffset = (numberText.ascent() + descent) / 2;
                // Ascent is negative and descent positive, so subtracting their mean moves the
                // baseline down; ascent -10 and descent 3 give an offset of -3.5, putting the
                // baseline 3.5 px below the centre.
                canvas.drawText(String.valueOf(number), markerX, markerY - textOffset, numberText);
            }
        }

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows width at 0.95 with a 260 dp floor and ignores the height spec; a 1000 px
        // width gives 950 px, while a very narrow width gets 260 dp.
        int height = (int) (width * 0.95F);
        int minHeight = ViewFactory.dpToPx(this.getContext(), 260);
        if (height < minHeight) {
            height = minHeight;
        }

        this.setMeasuredDimension(width, height);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Action 1 is MotionEvent.ACTION_UP; every other action, including ACTION_DOWN, is
        // consumed with true so the gesture keeps being delivered and the up event arrives.
        if (event.getAction() != 1) {
            return true;
        } else {
            float x = event.getX();
            float y = event.getY();
            float width = (float) this.getWidth();
            float height = (float) this.getHeight();
            // A tap before layout is ignored, since the ratios below would divide by zero.
            if (!(width <= 0.0F) && !(height <= 0.0F)) {
                int index = 0;

                int hitIndex;
                // Linear search in list order: the first marker whose centre lies close enough
                // wins, so with overlapping markers the earlier one is chosen; -1 means no marker
                // was hit.
                while (true) {
                    if (index >= this.markers.size()) {
                        hitIndex = -1;
                        break;
                    }

                    Marker marker = (Marker) this.markers.get(index);
                    // With a 14 dp radius at density 2 (28 px), a tap up to 42 px from a marker's
                    // centre counts as a hit.
                    if (Math.hypot((double) (marker.xRatio * width - x), (double) (marker.yRatio * height - y)) <= this.markerRadius * 1.5) {
                        hitIndex = index;
                        break;
                    }

                    ++index;
                }

                Context context = this.getContext();
                Activity activity;
                // Dialogs need an Activity; a context that is not one, such as a ContextWrapper
                // around one, makes every tap a no-op.
                if (context instanceof Activity) {
                    activity = (Activity) context;
                } else {
                    activity = null;
                }

                if (activity == null) {
                    return true;
                } else if (hitIndex != -1) {
                    Marker marker = (Marker) this.markers.get(hitIndex);
                    // No dialog is shown for a finishing or destroyed activity, whose window can
                    // no longer host one.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        StringBuilder details = new StringBuilder();
                        String type = marker.type;
                        String note = marker.note;
                        // The shown number hitIndex + 1 matches the number drawn on the marker.
                        details.append("\ud83d\udccc " + (hitIndex + 1) + ". " + type);
                        details.append('\n');
                        // A blank note is replaced by a fixed placeholder line; the trim below
                        // drops the trailing newline either way.
                        if (!StringsKt.isBlank(note)) {
                            details.append("\ud83d\udcdd ".concat(note));
                            details.append('\n');
                        } else {
                            details.append("\ud83d\udcdd (Açıklama girilmemiş)\n");
                        }

                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                        builder.setTitle(Localizer.localize("Hasar Noktası Detayı", "Damage Point Details"));
                        String text = details.toString();
                        builder.setMessage(StringsKt.trim(text).toString());
                        // Editable mode offers a remove button whose listener gets this view, the
                        // index and the activity; read-only mode offers only a closing button.
                        if (!this.readOnly) {
                            builder.setPositiveButton(Localizer.localize("Kaldır / Sil", "Remove / Delete"), new DeleteMarkerListener(this, hitIndex, activity));
                            builder.setNeutralButton(Localizer.localize("Kapat", "Close"), null);
                        } else {
                            builder.setPositiveButton(Localizer.localize("Tamam", "OK"), null);
                        }

                        builder.show();
                        return true;
                    } else {
                        return true;
                    }
                } else {
                    if (!this.readOnly) {
                        // The tap is stored as ratios clamped to 0..1; x = 250 in a 1000 px wide
                        // view gives 0.25.
                        float xRatio = RangesKt.coerceIn(x / width, 0.0F, 1.0F);
                        float yRatio = RangesKt.coerceIn(y / height, 0.0F, 1.0F);
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            LinearLayout layout = new LinearLayout(activity);
                            // Orientation 1 is LinearLayout.VERTICAL, stacking the type label,
                            // spinner, note label and note field.
                            layout.setOrientation(1);
                            layout.setPadding(ViewFactory.dpToPx(activity, 16), ViewFactory.dpToPx(activity, 10), ViewFactory.dpToPx(activity, 16), ViewFactory.dpToPx(activity, 10));
                            Spinner spinner = new Spinner(activity);
                            // The spinner lists DAMAGE_TYPES in order, so the first type starts
                            // selected.
                            spinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, DAMAGE_TYPES));
                            String typeLabel = Localizer.localize("Hasar / Kusur Türü:", "Damage / Defect Type:");
                            int labelColor = ViewFactory.COLOR_MUTED_TEXT;
                            layout.addView(ViewFactory.createTextView(activity, typeLabel, 13.0F, labelColor, true));
                            layout.addView(spinner, ViewFactory.createMarginParams(4, 10, activity, 35));
                            EditText noteInput = new EditText(activity);
                            noteInput.setHint(Localizer.localize("Açıklama (örn: 5 cm derin çizik, sağ kapı)", "Note (e.g. 5cm deep scratch)"));
                            noteInput.setTextSize(14.0F);
                            layout.addView(ViewFactory.createTextView(activity, Localizer.localize("Açıklama / Konum Notu:", "Description / Location Note:"), 13.0F, labelColor, true));
                            layout.addView(noteInput, ViewFactory.createMarginParams(4, 6, activity, 35));
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                            builder.setTitle(Localizer.localize("Araç Hasar Noktası Ekle", "Add Vehicle Damage Point"));
                            builder.setView(layout);
                            // The spinner, note field and clamped ratios are handed to
                            // AddDamageListener on the Mark button; Cancel has no listener.
                            builder.setPositiveButton(Localizer.localize("İşaretle", "Mark"), new AddDamageListener(spinner, noteInput, this, xRatio, yRatio, activity));
                            builder.setNegativeButton(Localizer.localize("İptal", "Cancel"), null);
                            builder.show();
                            return true;
                        }
                    }

                    // Read-only mode and a closing activity both end here with the tap consumed
                    // and no dialog shown.
                    return true;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Copies the given list's elements into the marker list and redraws; the markers-changed
     * listener is not called here.
     */
    public final void setMarkers(List<Marker> list) {
        this.markers.clear();
        this.markers.addAll(list);
        this.invalidate();
    }

    public final void setOnMarkersChangedListener(Function1 listener) {
        this.onMarkersChangedListener = listener;
    }

    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Returns a copy, so callers cannot change the drawn list through it.
     */
    public final List<Marker> getMarkers() {
        return CollectionsKt.toList(this.markers);
    }

    public final Function1 getOnMarkersChangedListener() {
        return this.onMarkersChangedListener;
    }

    /**
     * Serializes markers in list order as a JSON array of objects with id, xRatio, yRatio, type
     * and note; an empty list gives "[]".
     */
    public final String toJson() {
        try {
            JSONArray array = new JSONArray();

            for (Object item : this.markers) {
                Marker marker = (Marker) item;
                JSONObject object = new JSONObject();
                object.put("id", marker.id);
                // JSONObject.put rejects NaN or infinite doubles with a JSONException, which the
                // catch below rethrows.
                object.put("xRatio", marker.xRatio);
                object.put("yRatio", marker.yRatio);
                object.put("type", marker.type);
                object.put("note", marker.note);
                array.put(object);
            }

            return array.toString();
        } catch (Throwable thrown) {
            // JSONException is checked; sneakyThrow rethrows it unwrapped, and the throw keyword
            // tells the compiler this path never returns.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable passes through unchanged; the
        // caller lets T be inferred as RuntimeException, so no throws clause is needed.
        throw (T) thrown;
    }
}
