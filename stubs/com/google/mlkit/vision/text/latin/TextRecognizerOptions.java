// Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition), which no registry
// serves: the options of the Latin-script recognizer.
package com.google.mlkit.vision.text.latin;

public final class TextRecognizerOptions {
    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();

    private TextRecognizerOptions() {
    }
}
