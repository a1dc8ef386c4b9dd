// Stand-in for Google Play services Vision (not served here): CameraSource. A camera is a device and
// is not rebuilt: the "camera" sees one picture, the image file named by the starting Activity's
// intent extra "CameraImage", else the system property "camera.image", else the environment variable
// CAMERA_IMAGE. start() shows it in the preview view (in place of a camera surface) and hands it to
// the detector as one Frame on a worker thread, as a camera delivers frames off the main thread.
package com.google.android.gms.vision;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;

public class CameraSource {

    private final Context context;
    private final Detector<?> detector;

    private CameraSource(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    public CameraSource start(ImageView preview) throws IOException {
        String path = null;
        if (context instanceof Activity)
            path = ((Activity) context).getIntent().getStringExtra("CameraImage");
        if (path == null)
            path = System.getProperty("camera.image");
        if (path == null)
            path = System.getenv("CAMERA_IMAGE");
        final Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null)
            throw new IOException("No camera image: " + path);
        preview.setImageBitmap(bitmap);
        // One frame only, on a fresh thread; a real camera keeps sending frames until stopped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                detector.receiveFrame(new Frame.Builder().setBitmap(bitmap).build());
            }
        }).start();
        return this;
    }

    public static class Builder {

        private final Context context;
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.context = context;
            this.detector = detector;
        }

        /** A picture file has no lens to focus: accepted and ignored. */
        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            return this;
        }

        /** A picture file has no lamp: accepted and ignored. */
        public Builder setFlashMode(String flashMode) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(context, detector);
        }
    }
}
