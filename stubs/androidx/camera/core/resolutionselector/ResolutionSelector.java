// Stand-in for CameraX (androidx.camera:camera-core), which no registry serves: the resolution
// choice of a use case. The stand-in camera hands on its image file at its own size.
package androidx.camera.core.resolutionselector;

public final class ResolutionSelector {
    public static final class Builder {
        public Builder setResolutionStrategy(ResolutionStrategy resolutionStrategy) {
            return this;
        }

        public ResolutionSelector build() {
            return new ResolutionSelector();
        }
    }
}
