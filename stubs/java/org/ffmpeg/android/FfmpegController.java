// Stand-in for android-ffmpeg-java's FfmpegController with the app's own two methods (not published): runs the system's ffmpeg (Debian's /usr/bin/ffmpeg, found on PATH).
// compress_clipVideoX re-encodes to H.264/AAC from `start` seconds, cropped to width x height at (x, y); compress_clipVideo is for a rotated source, which ffmpeg turns upright first, so it crops the turned box (height x width).
package org.ffmpeg.android;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

public class FfmpegController {
    private final String ffmpeg;

    public FfmpegController(Context context, File fileTmp) throws IOException {
        ffmpeg = find();
    }

    private static String find() throws FileNotFoundException {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            File bin = new File(dir, "ffmpeg");
            if (bin.canExecute()) {
                return bin.getAbsolutePath();
            }
        }
        throw new FileNotFoundException("ffmpeg not found on PATH");
    }

    public void compress_clipVideoX(String videoIn, String videoOut, int start, int width, int height, int x, int y, ShellUtils.ShellCallback sc) throws IOException, InterruptedException {
        run(videoIn, videoOut, start, crop(width, height, x, y), sc);
    }

    public void compress_clipVideo(String videoIn, String videoOut, int start, int width, int height, int x, int y, ShellUtils.ShellCallback sc) throws IOException, InterruptedException {
        run(videoIn, videoOut, start, crop(height, width, x, y), sc);
    }

    private static String crop(int width, int height, int x, int y) {
        return "crop=trunc(min(" + width + "\\,iw-" + x + ")/2)*2:trunc(min(" + height + "\\,ih-" + y + ")/2)*2:" + x + ":" + y;
    }

    private void run(String videoIn, String videoOut, int start, String filter, ShellUtils.ShellCallback sc) throws IOException, InterruptedException {
        ProcessBuilder pb = new ProcessBuilder(Arrays.asList(ffmpeg, "-nostdin", "-y", "-ss", String.valueOf(start), "-i", videoIn,
                "-vf", filter, "-c:v", "libx264", "-preset", "veryfast", "-crf", "28", "-c:a", "aac", "-b:a", "96k", videoOut));
        pb.redirectErrorStream(true);
        Process process = pb.start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            sc.shellOut(line);
        }
        sc.processComplete(process.waitFor());
    }
}
