package app.parking;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ResultListener;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

/**
 * The scan screen's frame analyzer: owns the text recognizer and reads each camera frame with it,
 * except while the scanner is paused (manual entry open). The text goes to PlateTextExtractor,
 * which hands a plate it finds to listener (a kind 2 PlateCallback on the CameraController).
 */
public final class PlateAnalyzer implements ImageAnalysis.Analyzer {
    public final PlateCallback listener;
    /**
     * One recognizer serves every frame for the analyzer's lifetime.
     */
    public final TextRecognizer recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);

    public PlateAnalyzer(PlateCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void analyze(ImageProxy image) {
        // While the controller is paused the frame is closed at once; CameraX sends no further
        // frame until the current ImageProxy is closed.
        if (((CameraController) this.listener.target).analyzing) {
            image.close();
            return;
        }
        // The extractor measures distances in the upright frame, so a quarter turn swaps its sides.
        int rotation = image.getImageInfo().getRotationDegrees();
        boolean quarterTurn = rotation == 90 || rotation == 270;
        // A 640×480 buffer with rotation 90 gives width 480 and height 640, the upright sizes.
        float width = quarterTurn ? image.getHeight() : image.getWidth();
        float height = quarterTurn ? image.getWidth() : image.getHeight();
        // The frame is closed once recognition ends, successful or not, so the next one can come.
        this.recognizer.process(InputImage.fromBitmap(image.toBitmap(), rotation))
                .addOnSuccessListener(new ResultListener(11, new PlateTextExtractor(width, height, this)))
                .addOnCompleteListener(new ResultListener(12, image));
    }
}
