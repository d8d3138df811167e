/*
 * Pads a view so its content clears the window insets. The constructor captures the view's base
 * padding and which edges should grow. Each insets dispatch recomputes the padding from those
 * stored base values, not from the view's current padding, so repeated dispatches do not add up.
 */
package app.parking;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import kotlin.jvm.internal.Intrinsics;

public final class WindowInsetsPadder implements OnApplyWindowInsetsListener {
    public final int paddingBottom;
    public final boolean applyBottomInset;
    public final int paddingTop;
    public final boolean applyTopInset;
    public final int paddingLeft;
    public final int paddingRight;

    public WindowInsetsPadder(int paddingLeft, int paddingTop, boolean applyTopInset, int paddingRight, int paddingBottom, boolean applyBottomInset) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.applyTopInset = applyTopInset;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.applyBottomInset = applyBottomInset;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Intrinsics.checkNotNullParameter(view, "view");
        // 135 = system bars and display cutout
        Insets insets = windowInsets.getInsets(135);
        Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
        // With paddingTop 16 and a top inset of 63, top becomes 79; with applyTopInset false it
        // stays 16. Left and right padding never include insets.
        int topInset = this.applyTopInset ? insets.top : 0;
        int top = this.paddingTop + topInset;
        int bottomInset = this.applyBottomInset ? insets.bottom : 0;
        view.setPadding(this.paddingLeft, top, this.paddingRight, this.paddingBottom + bottomInset);
        // Returning the insets unconsumed lets child views still receive them.
        return windowInsets;
    }
}
