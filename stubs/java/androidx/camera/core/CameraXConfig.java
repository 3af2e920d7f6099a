// Stand-in for CameraX's CameraXConfig (served only at 1.5+, which needs newer androidx than this build links).
// The camera is a device, not rebuilt: the config names the implementation and nothing opens a camera.
package androidx.camera.core;

public final class CameraXConfig {

    private final String implementation;

    public CameraXConfig(String implementation) {
        this.implementation = implementation;
    }

    public interface Provider {
        CameraXConfig getCameraXConfig();
    }
}
