// Stand-in for the device: Visualizer's capture size range and maximum capture rate are native
// device properties that Robolectric's ShadowVisualizer leaves at null and 0. Compiled with the tests
// and named in robolectric.properties.
package stubs;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        // Fixed here; a real device reports its own range.
        return new int[] {128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
