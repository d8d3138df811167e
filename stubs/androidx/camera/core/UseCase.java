// Stand-in for CameraX (androidx.camera:camera-core), which no registry serves: UseCase, the base
// of what ProcessCameraProvider binds.
package androidx.camera.core;

public abstract class UseCase {
}
