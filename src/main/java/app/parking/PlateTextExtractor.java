package app.parking;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import collections.ArrayUtils;
import kotlin.collections.CollectionUtils;
import collections.MutableCollectionUtils;
import core.Unit;
import functions.OnMarkersChangedListener;
import ocr.OcrLine;
import ocr.OcrText;
import ocr.OcrTextBlock;
import runtime.Holder;
import runtime.Intrinsics;
import scanner.ResultHolder;
import strings.PlateCallback;

/**
 * Picks the plate from an OCR result and prefers the text lines nearest the given origin point.
 */
public final class PlateTextExtractor implements OnMarkersChangedListener {
    public final ResultHolder callback;
    public final float originX;
    public final float originY;

    public PlateTextExtractor(float originX, float originY, ResultHolder resultHolder) {
        this.originX = originX;
        this.originY = originY;
        this.callback = resultHolder;
    }

    @Override
    public final Object invoke(Object obj) {
        OcrText ocrText = (OcrText) obj;
        Holder holder = PlateParser.plateRegex;
        Intrinsics.checkNotNull(ocrText);
        Iterable unmodifiableList = Collections.unmodifiableList(ocrText.blocks);
        Intrinsics.checkNotNullExpressionValue(unmodifiableList, "getTextBlocks(...)");
        ArrayList arrayList = new ArrayList();
        Iterator it = unmodifiableList.iterator();
        while (it.hasNext()) {
            OcrTextBlock block = (OcrTextBlock) it.next();
            AbstractList lines;
            // The lines field is read while holding the block's lock.
            synchronized (block) {
                lines = block.lines;
            }
            Intrinsics.checkNotNullExpressionValue(lines, "getLines(...)");
            MutableCollectionUtils.addAllTo(arrayList, lines);
        }
        ExtractionResult parsePlate = null;
        if (!arrayList.isEmpty()) {
            // Lines are ordered by their distance from the origin point, nearest first, so when
            // several lines match, the one closest to that point wins.
            Comparator centerDistanceComparator = new CenterDistanceComparator(this.originX, this.originY);
            List sortedLines;
            if (arrayList.size() <= 1) {
                sortedLines = CollectionUtils.toList(arrayList);
            } else {
                Object[] lineArray = arrayList.toArray(new Object[0]);
                Intrinsics.checkNotNullParameter(lineArray, "<this>");
                if (lineArray.length > 1) {
                    Arrays.sort(lineArray, centerDistanceComparator);
                }
                sortedLines = ArrayUtils.asList(lineArray);
            }
            // First look for a strict plate match in any line, nearest lines first
            Iterator it2 = sortedLines.iterator();
            String plate = null;
            while (it2.hasNext()) {
                String lineText = (String) ((OcrLine) it2.next()).text;
                if (lineText == null) {
                    lineText = "";
                }
                // A strict match on any line always beats a fuzzy parse, even one on a nearer
                // line.
                String extractPlate = PlateParser.extractPlate(lineText);
                if (extractPlate != null) {
                    plate = extractPlate;
                    break;
                }
            }
            if (plate != null) {
                // A strict match is reported with isFuzzy set to false.
                parsePlate = new ExtractionResult(0, plate, false);
            } else {
                Iterator it3 = sortedLines.iterator();
                while (it3.hasNext()) {
                    String lineText2 = (String) ((OcrLine) it3.next()).text;
                    if (lineText2 == null) {
                        lineText2 = "";
                    }
                    parsePlate = PlateParser.parsePlate(lineText2);
                    if (parsePlate != null) {
                        break;
                    }
                }
                // When no single line parses, the full recognized text is tried as a last resort,
                // which can also join a plate split across lines.
                if (parsePlate == null) {
                    String fullText = ocrText.text;
                    Intrinsics.checkNotNullExpressionValue(fullText, "getText(...)");
                    parsePlate = PlateParser.parsePlate(fullText);
                }
            }
        } else {
            String fullText2 = ocrText.text;
            Intrinsics.checkNotNullExpressionValue(fullText2, "getText(...)");
            parsePlate = PlateParser.parsePlate(fullText2);
        }
        // The callback fires only when a plate was found; otherwise nothing is reported.
        if (parsePlate != null) {
            ((PlateCallback) this.callback.listener).onPlateDetected(parsePlate.plate, parsePlate.isFuzzy);
        }
        return Unit.INSTANCE;
    }
}
