/*
 * Takes an ML Kit OCR Text result, finds a licence plate in it and reports the plate to the
 * analyzer's listener as a PlateCallback. Lines from every block are gathered and ordered by
 * distance from the frame centre. They are tried first with PlateParser.extractPlate, then with
 * PlateParser.parsePlate line by line, and last with parsePlate on the whole text. The first hit
 * wins, and if nothing matches no callback is made.
 */
package app.parking;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import com.google.mlkit.vision.text.Text;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

/**
 * Picks the plate from an OCR result and prefers the text lines nearest the centre of the frame.
 */
public final class PlateTextExtractor implements Function1 {
    public final PlateAnalyzer analyzer;
    /**
     * Frame size, used only by the centre-distance comparator when ordering lines.
     */
    public final float frameWidth;
    public final float frameHeight;

    public PlateTextExtractor(float frameWidth, float frameHeight, PlateAnalyzer analyzer) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.analyzer = analyzer;
    }

    @Override
    public final Object invoke(Object obj) {
        Text ocrText = (Text) obj;
        Regex holder = PlateParser.plateRegex;
        Intrinsics.checkNotNull(ocrText);
        Iterable unmodifiableList = ocrText.getTextBlocks();
        Intrinsics.checkNotNullExpressionValue(unmodifiableList, "getTextBlocks(...)");
        ArrayList arrayList = new ArrayList();
        Iterator it = unmodifiableList.iterator();
        while (it.hasNext()) {
            Text.TextBlock block = (Text.TextBlock) it.next();
            List lines;
            // Each block's line list is read while holding the block's lock and then appended to
            // one flat list.
            synchronized (block) {
                lines = block.getLines();
            }
            Intrinsics.checkNotNullExpressionValue(lines, "getLines(...)");
            CollectionsKt.addAll(arrayList, lines);
        }
        ExtractionResult parsePlate = null;
        if (!arrayList.isEmpty()) {
            // Lines are ordered by their distance from the frame centre, nearest first, so when
            // several lines match, the one closest to that point wins.
            Comparator centerDistanceComparator = new CenterDistanceComparator(this.frameWidth, this.frameHeight);
            List sortedLines;
            // A single line needs no sorting. Larger lists are copied to an array and sorted
            // there, so the OCR lists stay unchanged.
            if (arrayList.size() <= 1) {
                sortedLines = CollectionsKt.toList(arrayList);
            } else {
                Object[] lineArray = arrayList.toArray(new Object[0]);
                Intrinsics.checkNotNullParameter(lineArray, "<this>");
                if (lineArray.length > 1) {
                    Arrays.sort(lineArray, centerDistanceComparator);
                }
                sortedLines = ArraysKt.asList(lineArray);
            }
            // First look for a strict plate match in any line, nearest lines first
            Iterator it2 = sortedLines.iterator();
            String plate = null;
            while (it2.hasNext()) {
                String lineText = ((Text.Line) it2.next()).getText();
                // getText may return null; mapping it to an empty string lets the parser run
                // without a null check.
                if (lineText == null) {
                    lineText = "";
                }
                String extractPlate = PlateParser.extractPlate(lineText);
                if (extractPlate != null) {
                    plate = extractPlate;
                    break;
                }
            }
            if (plate != null) {
                // A strict match is reported with isFuzzy false.
                parsePlate = new ExtractionResult(0, plate, false);
            } else {
                // Second pass: parsePlate sets its own isFuzzy flag on the result, and the nearest
                // lines are still tried first.
                Iterator it3 = sortedLines.iterator();
                while (it3.hasNext()) {
                    String lineText2 = ((Text.Line) it3.next()).getText();
                    if (lineText2 == null) {
                        lineText2 = "";
                    }
                    parsePlate = PlateParser.parsePlate(lineText2);
                    if (parsePlate != null) {
                        break;
                    }
                }
                // Last resort runs parsePlate on the full OCR text rather than on single lines.
                if (parsePlate == null) {
                    String fullText = ocrText.getText();
                    Intrinsics.checkNotNullExpressionValue(fullText, "getText(...)");
                    parsePlate = PlateParser.parsePlate(fullText);
                }
            }
        } else {
            // With no lines at all, the full text is parsed directly and the strict pass is
            // skipped.
            String fullText2 = ocrText.getText();
            Intrinsics.checkNotNullExpressionValue(fullText2, "getText(...)");
            parsePlate = PlateParser.parsePlate(fullText2);
        }
        // Only a non-null result triggers the callback, which receives the plate and its isFuzzy
        // flag.
        if (parsePlate != null) {
            ((PlateCallback) this.analyzer.listener).onPlateDetected(parsePlate.plate, parsePlate.isFuzzy);
        }
        return Unit.INSTANCE;
    }
}
