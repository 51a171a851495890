/*
 * Probes microphone access by actually recording: a MediaRecorder is set up for AMR-NB audio from
 * the mic into a temporary file and started, then stopped, released and the file deleted. Success
 * just means nothing threw, so the probe either returns true or throws.
 */
package galdalin.sdk.integrations;

import android.media.MediaRecorder;

import java.io.File;

class MicrophonePermissionChecker implements PermissionCheck {

    private File tempFile = null;
    private MediaRecorder recorder = null;

    MicrophonePermissionChecker(){
        recorder = new MediaRecorder();
    }

    private void releaseRecorder(){
        if(recorder != null){
            // stop and release are each wrapped separately so a failure in one still lets the
            // other and the file deletion run.
            try{
                recorder.stop();
            }catch(Exception ex){}

            try{
                recorder.release();
            }catch(Exception ex){}
        }

        if(tempFile != null && tempFile.exists()){
            tempFile.delete();
        }
    }

    // Any failure while recording propagates to the caller
    @Override
    public boolean hasMicrophonePermission() throws Throwable {
        try{
            tempFile = File.createTempFile("permission", "test");

            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(tempFile.getAbsolutePath());
            recorder.prepare();

            recorder.start();

        }finally {
            releaseRecorder();
        }

        return true;
    }
}
