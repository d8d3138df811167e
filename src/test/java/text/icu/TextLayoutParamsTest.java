package text.icu;

import static org.junit.Assert.assertNotEquals;

import android.text.PrecomputedText;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextLayoutParamsTest {
    /**
     * The two params differ only in elegant text height, so this checks that equals takes that
     * field into account.
     */
    @Test
    public void paintsThatDifferInElegantTextHeightAreNotEqual() {
        TextPaint plain = new TextPaint();
        plain.setElegantTextHeight(false);
        TextPaint elegant = new TextPaint();
        elegant.setElegantTextHeight(true);
        assertNotEquals(new TextLayoutParams(new PrecomputedText.Params.Builder(plain).build()),
                new TextLayoutParams(new PrecomputedText.Params.Builder(elegant).build()));
    }
}
