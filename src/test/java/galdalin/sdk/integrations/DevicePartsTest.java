/*
 * Checks two device helpers under Robolectric. The microphone check must report permission without
 * leaving temporary files behind, and the serial provider must return the shadowed build serial
 * and be registered in InfoProvider under "serial".
 */
package galdalin.sdk.integrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DevicePartsTest {

    private static int tempFiles() {
        // Counts only the files named permission…test in the temp directory; list returns null
        // when the directory cannot be read, and that counts as zero.
        String[] names = new File(System.getProperty("java.io.tmpdir")).list((dir, name) -> name.startsWith("permission") && name.endsWith("test"));
        return names == null ? 0 : names.length;
    }

    @Test
    public void microphoneCheckRecordsAndLeavesNoFileBehind() throws Throwable {
        int before = tempFiles();
        assertTrue(new MicrophonePermissionChecker().hasMicrophonePermission());
        assertEquals(before, tempFiles());
    }

    @Test
    public void serialProviderGivesTheDeviceSerialUnderItsKey() {
        ShadowBuild.setSerial("SN-0042");
        SerialProvider provider = new SerialProvider();
        assertEquals("SN-0042", provider.getSerial());
        assertSame(provider, InfoProvider.get("serial"));
    }
}
