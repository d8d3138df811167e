/*
 * Feeds a hand-built ML Kit Text result through PlateTextExtractor for a 1000 × 500 frame. Of the
 * two plate-shaped lines, only the one nearest the frame centre should reach the PlateAnalyzer
 * callback, as a normalised plate.
 */
package app.parking;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.google.mlkit.vision.text.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlateTextExtractorTest {
    @Test
    public void picksThePlateNearestTheFrameCentre() {
        List<String> read = new ArrayList<>();
        PlateAnalyzer analyzer = new PlateAnalyzer(new PlateCallback(3, (kotlin.jvm.functions.Function1<String, Unit>) plate -> {
            read.add(plate);
            return Unit.INSTANCE;
        }));
        // Box centres: the corner line sits at (160, 50), the centre line at (500, 250), exactly
        // the frame centre, and the non-plate word at (500, 320).
        Text.Line corner = new Text.Line("06 BD 4512", new Rect(20, 20, 300, 80));
        Text.Line centre = new Text.Line("34 ABC 123", new Rect(350, 220, 650, 280));
        Text.Line noise = new Text.Line("OTOPARK", new Rect(400, 300, 600, 340));
        Text text = new Text("06 BD 4512\nOTOPARK\n34 ABC 123", Arrays.asList(
                new Text.TextBlock(Arrays.asList(corner, noise)), new Text.TextBlock(Arrays.asList(centre))));
        new PlateTextExtractor(1000f, 500f, analyzer).invoke(text);
        // Closes the analyzer's text recognizer once the frame has been handled.
        analyzer.recognizer.close();
        assertEquals(Arrays.asList("34ABC123"), read);
    }
}
