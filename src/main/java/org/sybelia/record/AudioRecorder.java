/*
 * Records microphone audio on a background thread into a raw PCM file, then turns it into a WAV
 * file and reports through RecordEvent posts. startRecording opens the recorder, starts the writer
 * thread and posts event 7. stopAndConvert clears enabled, waits for the thread, writes a WAV
 * header followed by the data, deletes the PCM file and posts event 8 with the file URI. State
 * lives in static fields shared by the calling thread and the writer thread, so only one recording
 * is tracked at a time, and stop must follow start. Failures post event 9 with status 1, 2 or 3.
 */
package org.sybelia.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.greenrobot.eventbus.EventBus;
import org.sybelia.event.RecordEvent;
import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.view.Logger;

/**
 * 录音：16000Hz 单声道 16位 PCM，结束后转换为 wav
 */
public class AudioRecorder {

    private static final int SAMPLE_RATE = 16000;

    //是否正在录音
    public static volatile boolean enabled;

    /**
     * Set by startRecording and cleared by stopAndConvert. writeFailed is volatile because the
     * writer thread sets it and the stopping thread reads it.
     */
    private static Thread recordThread;
    private static File pcmFile;
    private static volatile boolean writeFailed;

    //开始录音
    public static void startRecording() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code for unsupported settings. In that case
        // 2048 bytes is used instead.
        if (bufferSize <= 0) {
            bufferSize = 2048;
        }
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // If the recorder fails to initialize, nothing is started and status 1 is posted.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            postError(1);
            return;
        }
        File dir = new File(HTApp.getAppInstance().getFilesDir(), "record");
        dir.mkdirs();
        // Named by the current time in milliseconds, so each recording gets its own file in the
        // record folder.
        final File file = new File(dir, System.currentTimeMillis() + ".pcm");
        final byte[] buffer = new byte[bufferSize];
        // Shared state is reset before the thread starts, so a failure from an earlier recording
        // does not carry over.
        pcmFile = file;
        writeFailed = false;
        enabled = true;
        audioRecord.startRecording();
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                OutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // Keeps reading until stopAndConvert clears enabled. Each pass writes up to
                    // one buffer.
                    while (enabled) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        // AudioRecord.read returns a negative error code on failure, which ends
                        // the loop and marks the recording as failed.
                        if (read < 0) {
                            //读取出错
                            writeFailed = true;
                            break;
                        }
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    Logger.logError("录音", "写入失败：" + e);
                    writeFailed = true;
                } finally {
                    // Stops and releases the recorder and closes the file, whatever ended the
                    // loop.
                    audioRecord.stop();
                    audioRecord.release();
                    close(out);
                }
            }
        });
        recordThread.start();
        EventBus.getDefault().post(new RecordEvent(7));
    }

    //结束录音并转换为 wav
    public static void stopAndConvert() {
        // Stopping with no active recording posts status 3.
        if (!enabled || recordThread == null) {
            postError(3);
            return;
        }
        enabled = false;
        try {
            // Waits up to 2 seconds for the writer to finish and close the PCM file before the
            // file is read.
            recordThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recordThread = null;
        // A read or write error in the thread posts status 2 and leaves the PCM file in place.
        if (writeFailed) {
            postError(2);
            return;
        }
        String name = pcmFile.getName();
        // Removes the 4-character .pcm suffix, so 12345.pcm becomes 12345.wav in the same folder.
        File wavFile = new File(pcmFile.getParentFile(), name.substring(0, name.length() - 4) + ".wav");
        try {
            pcmToWav(pcmFile, wavFile);
        } catch (IOException e) {
            Logger.logError("录音", "转换失败：" + e);
            postError(2);
            return;
        }
        // The PCM file is deleted only after a successful conversion.
        pcmFile.delete();
        RecordEvent recordEvent = new RecordEvent(8);
        recordEvent.setUri(Uri.fromFile(wavFile));
        recordEvent.code = 0;
        EventBus.getDefault().post(recordEvent);
    }

    //写入44字节的 wav 头，再写入 pcm 数据
    private static void pcmToWav(File pcm, File wav) throws IOException {
        int dataLength = (int) pcm.length();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
        // One second of audio is 32000 bytes, which gives 32036.
        header.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataLength);
        header.put("WAVE".getBytes("US-ASCII"));
        // The fmt chunk body is 16 bytes for plain PCM.
        header.put("fmt ".getBytes("US-ASCII")).putInt(16);
        header.putShort((short) 1);             //PCM
        header.putShort((short) 1);             //单声道
        header.putInt(SAMPLE_RATE);
        // 16000 samples per second times 2 bytes per mono 16-bit sample gives 32000 bytes per
        // second.
        header.putInt(SAMPLE_RATE * 2);         //每秒字节数
        header.putShort((short) 2);             //每帧字节数
        header.putShort((short) 16);            //位深
        // The fields add up to 44 bytes, which fills the buffer exactly.
        header.put("data".getBytes("US-ASCII")).putInt(dataLength);

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(pcm);
            out = new FileOutputStream(wav);
            // array() returns the whole 44-byte backing array, whatever the buffer's position is.
            out.write(header.array());
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            close(in);
            close(out);
        }
    }

    private static void postError(int status) {
        RecordEvent recordEvent = new RecordEvent(9);
        recordEvent.status = status;
        EventBus.getDefault().post(recordEvent);
    }

    private static void close(Closeable closeable) {
        // Close errors are swallowed, so cleanup in the finally blocks never throws.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
