// Stand-in for Google Play services Vision (not served here): TextRecognizer. The reading is done by
// Tesseract (served tess4j with Debian's tesseract-ocr and its English data); each non-empty line it
// reads becomes one TextBlock.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.TesseractException;

import java.awt.image.BufferedImage;

public class TextRecognizer extends Detector<TextBlock> {

    private static final String TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";

    private TextRecognizer() {
    }

    @Override
    public SparseArray<TextBlock> detect(Frame frame) {
        Bitmap bitmap = frame.getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);

        Tesseract tesseract = new Tesseract();
        tesseract.setDatapath(TESSDATA);
        tesseract.setLanguage("eng");
        SparseArray<TextBlock> blocks = new SparseArray<>();
        try {
            // Each non-empty line becomes its own block, keyed 0, 1, 2 in order, while Google's
            // recognizer groups lines into blocks. A failed read is only logged and gives an empty
            // array.
            for (String line : tesseract.doOCR(image).split("\n")) {
                if (!line.trim().isEmpty())
                    blocks.append(blocks.size(), new TextBlock(line.trim()));
            }
        } catch (TesseractException e) {
            Log.d("TAG", "detect: " + e.getMessage());
        }
        return blocks;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
