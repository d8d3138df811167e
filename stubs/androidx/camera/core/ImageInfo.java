// Stand-in for CameraX (androidx.camera:camera-core), which no registry serves: a frame's metadata.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
