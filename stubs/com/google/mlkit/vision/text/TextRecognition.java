// Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition), which no registry
// serves. The recognition is done by Tesseract (Maven net.sourceforge.tess4j:tess4j over the
// system's libtesseract and its English data: Debian's tesseract-ocr and tesseract-ocr-eng; the
// data folder is $TESSDATA_PREFIX, else Debian's /usr/share/tesseract-ocr/5/tessdata), on the
// client's own thread. Each text line Tesseract finds becomes a Line with its bounding box; all
// lines of an image form one TextBlock.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

public final class TextRecognition {
    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptions options) {
        ExecutorService thread = Executors.newSingleThreadExecutor();
        return new TextRecognizer() {
            @Override
            public Task<Text> process(InputImage image) {
                return Tasks.call(thread, () -> recognize(image.getBitmapInternal()));
            }

            @Override
            public void close() {
                thread.shutdown();
            }
        };
    }

    private static Text recognize(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        Tesseract tesseract = new Tesseract();
        String data = System.getenv("TESSDATA_PREFIX");
        tesseract.setDatapath(data != null ? data : "/usr/share/tesseract-ocr/5/tessdata");
        tesseract.setLanguage("eng");
        List<Text.Line> lines = new ArrayList<>();
        StringBuilder all = new StringBuilder();
        for (Word word : tesseract.getWords(Collections.singletonList(image), ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE)) {
            String text = word.getText().trim();
            if (text.isEmpty()) continue;
            java.awt.Rectangle box = word.getBoundingBox();
            lines.add(new Text.Line(text, new Rect(box.x, box.y, box.x + box.width, box.y + box.height)));
            all.append(all.length() > 0 ? "\n" : "").append(text);
        }
        return new Text(all.toString(), Collections.singletonList(new Text.TextBlock(lines)));
    }
}
