// Stand-in for the device's audio recorder. Robolectric's ShadowMediaRecorder neither opens the
// output file nor fails, so this one replaces it: MediaRecorder's own prepare() opens the file, its
// other native calls do nothing, and stop() fails as a device does when no audio reached the file.
// Compiled with the tests and named in robolectric.properties.
package stubs;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@Implements(MediaRecorder.class)
public class DeviceRecorder {

    @RealObject
    private MediaRecorder recorder;

    @Implementation
    protected void stop() {
        String path = ReflectionHelpers.getField(recorder, "mPath");
        if (new File(path).length() == 0) {
            throw new RuntimeException("stop failed: no audio data");
        }
    }
}
