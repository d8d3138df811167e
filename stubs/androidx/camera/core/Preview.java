// Stand-in for CameraX (androidx.camera:camera-core), which no registry serves: the Preview use
// case. The stand-in camera draws no preview; the frames go to ImageAnalysis only.
package androidx.camera.core;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
