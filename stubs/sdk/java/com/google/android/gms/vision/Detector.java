// Stand-in for Google Play services Vision (not served here): Detector, which finds items in a
// Frame and hands them to its Processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    private Processor<T> processor;

    public abstract SparseArray<T> detect(Frame frame);

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Called by the camera for each frame it takes. */
    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        // Results are dropped when no processor is set; the library throws instead.
        if (processor != null)
            processor.receiveDetections(new Detections<>(items));
    }

    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {

        private final SparseArray<T> items;

        Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
