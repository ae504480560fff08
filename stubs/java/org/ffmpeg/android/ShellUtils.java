// Stand-in for android-ffmpeg-java's ShellUtils (not published): the callback that receives ffmpeg's output lines and exit code.
package org.ffmpeg.android;

public class ShellUtils {
    public interface ShellCallback {
        void shellOut(String shellLine);

        void processComplete(int exitValue);
    }
}
