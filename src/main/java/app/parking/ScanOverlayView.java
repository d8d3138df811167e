/*
 * Draws the scan frame shown over the camera preview. onAttachedToWindow starts an animator that
 * moves progress from 0 to 1 and back every 1.3 seconds and calls invalidate on every step. onDraw
 * recomputes the frame from the current view size on each pass and uses progress to place the scan
 * line and its glow. onDetachedFromWindow cancels the animator and sets it to null.
 */
package app.parking;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.bradetor.otoparkkolay.ScanActivity;

/**
 * Kamera önizlemesinin üzerine çizilen tarama çerçevesi: yarı saydam karartma,
 * köşe vurguları ve yukarı-aşağı kayan yeşil bir tarama çizgisi. Çerçevenin içi
 * PorterDuff.CLEAR ile şeffaf bırakılır.
 */
public final class ScanOverlayView extends View {

    /**
     * Translucent black laid over the whole view before the frame is cut out.
     */
    public final Paint dimPaint;
    public final Paint clearPaint;
    public final Paint borderPaint;
    public final Paint cornerPaint;
    public final Paint scanLinePaint;
    public final Paint gradientPaint;

    /**
     * Fraction from 0 to 1 of the way down the frame where the scan line sits; written by the
     * animator and read by onDraw.
     */
    public float progress = 0f;
    /**
     * Null until the view is attached and again after it is detached.
     */
    public ValueAnimator animator;

    public ScanOverlayView(ScanActivity context) {
        super(context);
        dimPaint = new Paint();
        dimPaint.setColor(Color.parseColor("#99000000"));

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#0284C7"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(ViewFactory.dpToPx(context, 3));

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setColor(Color.parseColor("#F59E0B"));
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(ViewFactory.dpToPx(context, 5));
        cornerPaint.setStrokeCap(Paint.Cap.ROUND);

        // Donanım katmanı: CLEAR boyası yalnızca bu görünümün katmanını deler
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        scanLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanLinePaint.setStrokeWidth(5f);
        scanLinePaint.setColor(Color.parseColor("#22C55E"));

        gradientPaint = new Paint();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // İleri-geri sonsuz tekrarlanan tarama animasyonu
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1300L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(anim -> {
            progress = (float) anim.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancelling matters because the animator repeats forever and would otherwise keep
        // invalidating a detached view.
        if (animator != null) animator.cancel();
        animator = null;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Skips drawing until the view has been laid out with a nonzero size.
        if (w <= 0 || h <= 0) return;

        // Tüm önizlemeyi karart, ortadaki deliği sil
        canvas.drawRect(0, 0, w, h, dimPaint);

        // The frame is 86% of the width and 32% as tall as it is wide, centered and raised by
        // 20dp. Example: on a 1000 by 2000 view it is 860 by 275.2, with left at 70.
        float frameW = w * 0.86f;
        float frameH = frameW * 0.32f;
        float left = (w - frameW) / 2f;
        Context context = getContext();
        float top = (h - frameH) / 2f - ViewFactory.dpToPx(context, 20);
        float right = left + frameW;
        float bottom = top + frameH;
        float radius = ViewFactory.dpToPx(context, 10);

        RectF frame = new RectF(left, top, right, bottom);
        // Çerçeveyi yuvarlak köşelerle şeffaf olarak del
        canvas.drawRoundRect(frame, radius, radius, clearPaint);
        // Çerçeve kenarı ve köşe vurguları
        canvas.drawRoundRect(frame, radius, radius, borderPaint);
        float cLen = ViewFactory.dpToPx(context, 22);
        // Corner accents are drawn after the border so their wider amber strokes sit on top of it.
        drawCorners(canvas, left, top, right, bottom, cLen);

        // Hareketli tarama çizgisi
        float lineY = frame.top + (frame.bottom - frame.top) * progress;
        float glowH = (frame.bottom - frame.top) * 0.18f;
        float glowYStart = progress < 0.5f ? lineY - glowH : lineY + glowH;

        LinearGradient grad = new LinearGradient(0, glowYStart, 0, lineY,
                Color.TRANSPARENT, Color.argb(120, 34, 197, 94), Shader.TileMode.CLAMP);
        gradientPaint.setShader(grad);
        // min and max order the band's edges, since glowYStart can lie below lineY.
        canvas.drawRect(frame.left, Math.min(glowYStart, lineY), frame.right, Math.max(glowYStart, lineY), gradientPaint);
        // The line stops 8 pixels short of each side of the frame.
        canvas.drawLine(frame.left + 8, lineY, frame.right - 8, lineY, scanLinePaint);
    }

    /**
     * Each corner is two strokes of length len that meet at the frame's corner point, one along
     * each edge.
     */
    private void drawCorners(Canvas canvas, float l, float t, float r, float b, float len) {
        // Sol üst
        canvas.drawLine(l, t + len, l, t, cornerPaint); canvas.drawLine(l, t, l + len, t, cornerPaint);
        // Sağ üst
        canvas.drawLine(r - len, t, r, t, cornerPaint); canvas.drawLine(r, t, r, t + len, cornerPaint);
        // Sol alt
        canvas.drawLine(l, b - len, l, b, cornerPaint); canvas.drawLine(l, b, l + len, b, cornerPaint);
        // Sağ alt
        canvas.drawLine(r - len, b, r, b, cornerPaint); canvas.drawLine(r, b - len, r, b, cornerPaint);
    }
}
