/*
 * Builds the app's views in code from one shared palette and a dp-to-pixel conversion. Screens are
 * assembled by setScreenContent, which stacks the header from createHeader over a scroll view
 * holding the caller's content and makes that the activity's content view. applyPaddingInsets pads
 * the header for the top window inset and the root for the bottom one. The button builders all
 * start from createBaseButton and differ only in text colour and in a ripple over a rounded
 * background from createRoundedDrawable.
 */
package app.parking;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.WeakHashMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ViewFactory {
    /**
     * Used for both the header background and the dark button fill.
     */
    public static final int COLOR_NAVY = Color.parseColor("#0F172A");

    static {
        // Parsed but never stored.
        Color.parseColor("#1E293B");
    }

    public static final int COLOR_PRIMARY = Color.parseColor("#0284C7");
    public static final int COLOR_ACCENT = Color.parseColor("#F59E0B");
    public static final int COLOR_BACKGROUND = Color.parseColor("#F3F4F6");
    public static final int COLOR_TEXT = Color.parseColor("#111827");
    public static final int COLOR_MUTED_TEXT = Color.parseColor("#6B7280");
    public static final int COLOR_BORDER = Color.parseColor("#E5E7EB");
    public static final int COLOR_SUCCESS = Color.parseColor("#16A34A");
    public static final int COLOR_DANGER = Color.parseColor("#DC2626");
    public static final int COLOR_INFO = Color.parseColor("#2563EB");
    public static final int COLOR_VIOLET = Color.parseColor("#7C3AED");
    /**
     * Needed only for createHeader and setScreenContent, the two instance methods; every other
     * builder is static.
     */
    public static final ViewFactory INSTANCE = new ViewFactory();

    public static int dpToPx(Context ctx, int dp) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        // The product is truncated toward zero: 20 dp at density 2.625 is 52.5 and becomes 52, and
        // 1 dp at density 0.75 becomes 0.
        return (int) (((float) dp) * ctx.getResources().getDisplayMetrics().density);
    }

    // Bit 4 clears the top margin, bit 8 the bottom margin.
    public static LinearLayout.LayoutParams createMarginParams(int topMargin, int bottomMargin, Context context, int mask) {
        if ((mask & 4) != 0) {
            topMargin = 0;
        }
        if ((mask & 8) != 0) {
            bottomMargin = 0;
        }
        // Full width, content height and no weight; for example, (8, 12, ctx, 4) gives a top
        // margin of 0 and a bottom margin of dpToPx(ctx, 12).
        LinearLayout.LayoutParams box = new LinearLayout.LayoutParams(-1, -2, 0.0f);
        // With a null context both margins stay at the LayoutParams default of 0, whatever the
        // mask.
        if (context != null) {
            box.topMargin = dpToPx(context, topMargin);
            box.bottomMargin = dpToPx(context, bottomMargin);
        }
        return box;
    }

    public static float dpToPxFloat(Context context, float dp) {
        // Unlike dpToPx this keeps the fraction, so 20 dp at density 2.625 stays 52.5.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getColorMutedText() {
        return COLOR_MUTED_TEXT;
    }

    public static int getColorText() {
        return COLOR_TEXT;
    }

    // Bit 2 skips the top inset, bit 4 skips the bottom inset.
    public static void applyPaddingInsets(ViewFactory factory, LinearLayout linearLayout, int edges) {
        // createHeader passes 4, padding only the top; setScreenContent passes 2, padding only the
        // bottom.
        boolean applyTop = (edges & 2) == 0;
        boolean applyBottom = (edges & 4) == 0;
        // The current padding is read now and handed to the listener, so padding set after this
        // call is not among those values.
        int paddingLeft = linearLayout.getPaddingLeft();
        int paddingTop = linearLayout.getPaddingTop();
        int paddingRight = linearLayout.getPaddingRight();
        int paddingBottom = linearLayout.getPaddingBottom();
        WindowInsetsPadder windowInsetsPadder = new WindowInsetsPadder(paddingLeft, paddingTop, applyTop, paddingRight, paddingBottom, applyBottom);
        ViewCompat.setOnApplyWindowInsetsListener(linearLayout, windowInsetsPadder);
        // Asks for a fresh inset dispatch so the new listener runs even when insets were already
        // delivered.
        ViewCompat.requestApplyInsets(linearLayout);
    }

    public static Button createBaseButton(Context ctx, String text, Function0 onClick) {
        Button btn = new Button(ctx);
        btn.setText(text);
        btn.setAllCaps(false);
        // The size is in sp, the unit setTextSize uses when no unit is given.
        btn.setTextSize(15.5f);
        btn.setTypeface(Typeface.create("sans-serif-medium", 0));
        // With no state list animator, the button does not change elevation when pressed.
        btn.setStateListAnimator(null);
        // Both minimum heights are set because TextView and View keep separate ones.
        int height = dpToPx(ctx, 56);
        btn.setMinHeight(height);
        btn.setMinimumHeight(height);
        int side = dpToPx(ctx, 18);
        // Only side padding is set; the vertical space comes from the 56 dp minimum height.
        btn.setPadding(side, 0, side, 0);
        btn.setOnClickListener(new ActionClickListener(onClick, 1));
        return btn;
    }

    public static Button createDarkButton(Context ctx, String text, Function0 onClick) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(text, "text");
        // White text on COLOR_NAVY. createPrimaryButton and createSuccessButton repeat this with
        // COLOR_PRIMARY and COLOR_SUCCESS and the same ripple colour.
        Button btn = createBaseButton(ctx, text, onClick);
        btn.setTextColor(-1);
        GradientDrawable bg = createRoundedDrawable(COLOR_NAVY, 14, ctx, (Integer) null);
        btn.setBackground(new RippleDrawable(ColorStateList.valueOf(1157627903), bg, (Drawable) null));
        return btn;
    }

    public static Button createOutlineButton(Context ctx, String text, Function0 onClick) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(text, "text");
        Button btn = createBaseButton(ctx, text, onClick);
        btn.setTextColor(COLOR_TEXT);
        // White fill with a 1 dp COLOR_BORDER stroke, dark text, and a ripple colour different
        // from the filled buttons.
        GradientDrawable bg = createRoundedDrawable(-1, 14, ctx, Integer.valueOf(COLOR_BORDER));
        btn.setBackground(new RippleDrawable(ColorStateList.valueOf(570425344), bg, (Drawable) null));
        return btn;
    }

    public static Button createPrimaryButton(Context ctx, String text, Function0 onClick) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(text, "text");
        Button btn = createBaseButton(ctx, text, onClick);
        btn.setTextColor(-1);
        GradientDrawable bg = createRoundedDrawable(COLOR_PRIMARY, 14, ctx, (Integer) null);
        btn.setBackground(new RippleDrawable(ColorStateList.valueOf(1157627903), bg, (Drawable) null));
        return btn;
    }

    public static LinearLayout createCardLayout(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        LinearLayout card = new LinearLayout(ctx);
        card.setOrientation(1);
        card.setBackground(createRoundedDrawable(-1, 16, ctx, Integer.valueOf(COLOR_BORDER)));
        int padV = dpToPx(ctx, 16);
        int padH = dpToPx(ctx, 14);
        // Padding is 16 dp left and right and 14 dp top and bottom.
        card.setPadding(padV, padH, padV, padH);
        // Elevation goes through the truncating dpToPx, so at densities below 1 it becomes 0.
        card.setElevation((float) dpToPx(ctx, 1));
        return card;
    }

    public static LinearLayout createColumnLayout(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(1);
        int pad = dpToPx(ctx, 16);
        // Bottom padding is larger, 24 dp against 16 dp on the other sides.
        layout.setPadding(pad, pad, pad, dpToPx(ctx, 24));
        return layout;
    }

    public static GradientDrawable createRoundedDrawable(int bgColor, int radiusDp, Context ctx, Integer strokeColor) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        // The radius is truncated to whole pixels by dpToPx.
        bg.setCornerRadius((float) dpToPx(ctx, radiusDp));
        // A null strokeColor leaves the shape without a border; otherwise the border is 1 dp,
        // which dpToPx turns into 0 px below density 1.
        if (strokeColor != null) {
            bg.setStroke(dpToPx(ctx, 1), strokeColor.intValue());
        }
        return bg;
    }

    public static TextView createChip(AppCompatActivity ctx, String text, int color) {
        Intrinsics.checkNotNullParameter(text, "text");
        TextView chip = new TextView(ctx);
        chip.setText(text);
        chip.setTextSize(12.0f);
        chip.setTextColor(color);
        chip.setTypeface(Typeface.create("sans-serif-medium", 1));
        GradientDrawable bg = new GradientDrawable();
        // The fill reuses the text colour's red, green and blue at alpha 30 of 255, so the chip
        // background is a faint tint of its own text colour.
        bg.setColor(Color.argb(30, Color.red(color), Color.green(color), Color.blue(color)));
        bg.setCornerRadius((float) dpToPx(ctx, 8));
        chip.setBackground(bg);
        int padH = dpToPx(ctx, 8);
        int padV = dpToPx(ctx, 4);
        chip.setPadding(padH, padV, padH, padV);
        return chip;
    }

    public final LinearLayout createHeader(Activity act, String title) {
        Intrinsics.checkNotNullParameter(act, "act");
        LinearLayout header = new LinearLayout(act);
        header.setOrientation(0);
        // Gravity 16 centres the back arrow and the title vertically in the row.
        header.setGravity(16);
        header.setBackgroundColor(COLOR_NAVY);
        int padSide = dpToPx(act, 6);
        int padBottom = dpToPx(act, 10);
        int padEnd = dpToPx(act, 16);
        // Padding is 6 dp at the start, 16 dp at the end, and 10 dp above and below.
        header.setPadding(padSide, padBottom, padEnd, padBottom);
        TextView back = new TextView(act);
        back.setText("‹");
        back.setTextSize(34.0f);
        back.setTextColor(-1);
        back.setGravity(17);
        int backPadH = dpToPx(act, 14);
        back.setPadding(backPadH, 0, backPadH, dpToPx(act, 4));
        back.setOnClickListener(new ClickHandler(5, act));
        header.addView(back);
        header.addView(createTextView(act, title, 19.0f, -1, true));
        // Flag 4 keeps only the top inset, so the header is padded by the top window inset.
        applyPaddingInsets(this, header, 4);
        return header;
    }

    public final void setScreenContent(Activity act, String title, LinearLayout content) {
        Intrinsics.checkNotNullParameter(act, "act");
        Intrinsics.checkNotNullParameter(content, "content");
        LinearLayout root = new LinearLayout(act);
        root.setOrientation(1);
        root.setBackgroundColor(COLOR_BACKGROUND);
        root.addView(createHeader(act, title));
        ScrollView scroll = new ScrollView(act);
        // fillViewport stretches short content to the scroll view's height.
        scroll.setFillViewport(true);
        // content must not already have a parent, since ScrollView.addView throws for a child that
        // has one.
        scroll.addView(content);
        // A height of 0 with weight 1 gives the scroll view all the height left below the header.
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        // Flag 2 pads the root only at the bottom, leaving the top inset to the header.
        applyPaddingInsets(this, root, 2);
        // setContentView replaces whatever the activity showed before.
        act.setContentView(root);
    }

    public static TextView createSimpleTextView(Context ctx, String text, float size, int color) {
        // Same as createTextView with bold off, which keeps the default typeface.
        return createTextView(ctx, text, size, color, false);
    }

    public static TextView createTextView(Context ctx, String text, float size, int color, boolean bold) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(text, "s");
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextSize(size);
        tv.setTextColor(color);
        // Only bold text gets a typeface; otherwise the TextView's default is kept.
        if (bold) {
            tv.setTypeface(Typeface.create("sans-serif-medium", 1));
        }
        return tv;
    }

    public static Button createSuccessButton(AppCompatActivity ctx, String text, Function0 onClick) {
        Button btn = createBaseButton(ctx, text, onClick);
        btn.setTextColor(-1);
        GradientDrawable bg = createRoundedDrawable(COLOR_SUCCESS, 14, ctx, (Integer) null);
        btn.setBackground(new RippleDrawable(ColorStateList.valueOf(1157627903), bg, (Drawable) null));
        return btn;
    }

    public static LinearLayout createPlateBadge(Context ctx, String plate) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(plate, "plate");
        // The Number results of row.invoke, called with small integers, supply every padding value
        // in the badge.
        c5.ActivityCallback row = new c5.ActivityCallback(7, ctx);
        LinearLayout wrapper = new LinearLayout(ctx);
        wrapper.setOrientation(0);
        wrapper.setGravity(16);
        // Outer row: white fill, 6 dp corners and a 1 dp border, with end padding only.
        wrapper.setBackground(createRoundedDrawable(-1, 6, ctx, Integer.valueOf(Color.parseColor("#334155"))));
        wrapper.setPadding(0, 0, ((Number) row.invoke(8)).intValue(), 0);
        LinearLayout tr = new LinearLayout(ctx);
        tr.setOrientation(1);
        tr.setGravity(17);
        // The left block holds the "TR" label on its own filled background with 4 dp corners.
        tr.setBackground(createRoundedDrawable(Color.parseColor("#1D4ED8"), 4, ctx, (Integer) null));
        tr.setPadding(((Number) row.invoke(5)).intValue(), ((Number) row.invoke(3)).intValue(), ((Number) row.invoke(5)).intValue(), ((Number) row.invoke(3)).intValue());
        TextView trText = new TextView(ctx);
        trText.setText("TR");
        trText.setTextSize(10.0f);
        trText.setTextColor(-1);
        trText.setTypeface(Typeface.create("sans-serif-black", 1));
        tr.addView(trText);
        wrapper.addView(tr);
        TextView plateText = new TextView(ctx);
        // The plate is passed through PlateUtils.normalize and prefixed with a space, so it sits
        // apart from the TR block.
        plateText.setText(" ".concat(PlateUtils.normalize(plate)));
        plateText.setTextSize(17.0f);
        // Black text on the white badge fill.
        plateText.setTextColor(-16777216);
        plateText.setTypeface(Typeface.create("sans-serif-black", 1));
        plateText.setPadding(((Number) row.invoke(6)).intValue(), ((Number) row.invoke(2)).intValue(), ((Number) row.invoke(4)).intValue(), ((Number) row.invoke(2)).intValue());
        wrapper.addView(plateText);
        return wrapper;
    }
}
