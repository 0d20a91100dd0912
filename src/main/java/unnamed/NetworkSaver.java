/*
 * Records encoder output into an MP4 file from a thread that the constructor starts. The two
 * SaverTrack callbacks handed out by createCallback store each track's format and queue samples,
 * waking the thread through queueLock or sampleQueue. The thread waits for the video format, and
 * also the audio one when audio is enabled in the preferences, then creates the muxer in the
 * storage folder with the most free space and moves queued samples into it. When close detaches
 * the logger, the thread leaves its loop, stops and releases the muxer, and renames the file to
 * include the recorded minutes.
 */
package unnamed;

import android.media.MediaMuxer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * Collects encoded samples from two tracks, 0 for video and 1 for audio, and writes them to an MP4
 * file on its own thread. The thread runs until close disables the logger.
 */
public class NetworkSaver implements Encoder, Runnable {
    Logger logger;
    final Object queueLock = new Object();
    final LinkedList<EncodedSample> sampleQueue = new LinkedList<EncodedSample>();

    private SaverTrack[] tracks;

    public NetworkSaver(final Logger logger) {
        // close detaches this copy, and the thread polls the copy's isEnabled to know when to
        // stop.
        this.logger = logger.copy();
        this.tracks = new SaverTrack[] { new SaverTrack(this, 0), new SaverTrack(this, 1) };

        // The thread starts before any callback exists, so its first loop waits for the formats.
        new Thread(this).start();
    }

    @Override
    public EncoderCallback createCallback(final String mimeType, final boolean video) {
        return video ? this.tracks[0] : this.tracks[1];
    }

    @Override
    public void close() {
        logger.detach();
        synchronized (queueLock) {
            queueLock.notify();
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void run() {
        MediaMuxer muxer = null;
        String recFileName = null;
        long recTimeElapsed = 0;

        try {
            // Read once when the thread starts; when false, only the video format is awaited.
            final boolean hasAudio = MainApp.getPrefs().getBoolean(AudioPref.AUDIO_ENABLED);

            while (true) {
                // Timed, so a notify that came before the wait is not missed.
                synchronized (queueLock) {
                    queueLock.wait(100);
                }
                if (logger.isEnabled()) {
                    // Leaves the wait when video has a format and audio either is not expected or
                    // has one; each pass waits at most 100 ms, so a new format is noticed within
                    // about that time.
                    if (tracks[0].getFormat() != null && (!hasAudio || tracks[1].getFormat() != null)) {
                        break;
                    }
                } else {
                    break;
                }
            }

            // If close came before the formats, no file is created and muxer stays null, so the
            // cleanup below does nothing.
            if (logger.isEnabled()) {
                final LinkedList<EncodedSample> total = new LinkedList<EncodedSample>();
                // Prepare file name
                final File maxDir = ExternalStorage.getMaxFreeSpaceDir();
                // This return ends run at once; no muxer has been created yet, so there is nothing
                // to release.
                if (maxDir == null || !maxDir.exists()) {
                    logger.logCritical("NetworkSaver", "SDCard is missing");
                    return;
                }
                final String folderPath = maxDir.getPath() + "/VideoRecords/";
                new File(folderPath).mkdirs();
                final SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HHmmss");
                // The file name is the start date and time in yyMMdd_HHmmss form with an .mp4
                // ending, inside VideoRecords.
                recFileName = folderPath + sdf.format(new Date()) + ".mp4";

                muxer = new MediaMuxer(recFileName, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                // The audio track is added whenever its format arrived, even when the preference
                // made the wait cover only video.
                final int videoTrackIndex = muxer.addTrack(tracks[0].getFormat());
                int audioTrackIndex = -1;
                if (tracks[1].getFormat() != null) {
                    audioTrackIndex = muxer.addTrack(tracks[1].getFormat());
                }
                muxer.start();
                recTimeElapsed = System.nanoTime();

                while (true) {
                    synchronized (sampleQueue) {
                        // Samples are moved to the local list under the lock and written after it
                        // is released, so SaverTrack can keep queuing while the muxer writes.
                        sampleQueue.wait(100);
                        if (sampleQueue.size() > 0) {
                            for (EncodedSample packet : sampleQueue) {
                                total.add(packet);
                            }
                            sampleQueue.clear();
                        }
                    }
                    if (logger.isEnabled()) {
                        if (total.size() > 0) {
                            for (EncodedSample packet : total) {
                                // Track 0 goes to the video track; any other index goes to the
                                // audio track, whose index stays -1 when no audio format was
                                // added.
                                muxer.writeSampleData(
                                packet.trackIndex == 0 ? videoTrackIndex : audioTrackIndex,
                                packet.data,
                                packet.bufferInfo);
                            }
                            total.clear();
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception fault) {
            logger.logCriticalException("NetworkSaver", "run", fault);
        }

        try {
            if(muxer != null) {
                try {
                    if(recFileName != null) {
                        // recFileName is set just before the muxer is created, so stop is reached
                        // only for an opened file.
                        muxer.stop();
                    }
                } catch(Exception fault) {
                    // Fails when no sample was written; the muxer is still released and the file renamed.
                    logger.logException("NetworkSaver", "stop", fault);
                }
                muxer.release();

                if(recFileName != null) {
                    // Rename with elapsed minutes
                    recTimeElapsed =
                    System.nanoTime() - recTimeElapsed;
                    // Integer division by 60,000,000,000 ns per minute rounds down: 150 s of
                    // recording gives 2, and anything under 60 s gives 0.
                    recTimeElapsed =
                    recTimeElapsed / 60000000000L;
                    Thread.sleep(100);
                    // Inserts _d and the minutes before the last four characters, so name.mp4
                    // becomes name_d2.mp4 for 2 minutes.
                    new File(recFileName).renameTo(new File(
                    recFileName.substring(0, recFileName.length() - 4) + "_d" +
                    recTimeElapsed +
                    recFileName.substring(recFileName.length() - 4)
                    ));
                }
            }
        }
        catch(Exception fault) {
            logger.logException("NetworkSaver", "close", fault);
        }
    }
}
