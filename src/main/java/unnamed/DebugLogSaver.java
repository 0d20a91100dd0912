/*
 * Collects error lines in memory and, on one background thread, writes them about every 100 ms to
 * a dated .log file under DebugLogs on external storage. About every 600 loop turns it also
 * appends a filtered logcat dump to the same file and writes a memory snapshot to a dated .mem
 * file. append feeds the buffer from any thread and ignores calls before start or after stop. stop
 * ends the loop after its current turn.
 */
package unnamed;

import android.os.Debug;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLogSaver implements Runnable {
    /**
     * Loop flag for the saver thread; volatile so a stop call on another thread is seen.
     */
    private static volatile boolean enabled = true;
    private static volatile boolean saving = false;
    /**
     * Exists before saving is set, so append never finds it missing.
     */
    private static StringBuilder pendingLog = new StringBuilder();
    private static int logCount = 0;

    /**
     * saving is never cleared, so at most one saver thread is started per process. It is set
     * here, before the thread starts, so a second call cannot start another.
     */
    public static synchronized void start() {
        if (saving)
            return;

        try {
            saving = true;
            new Thread(new DebugLogSaver()).start();
        } catch (Exception ex) {
            ErrorLogger.logError("LogDebugSaver", "init", ex);
        }
    }

    /**
     * Opens the file in append mode, so each call adds to the day's file. Write and close errors
     * are ignored, so a lost write is silent.
     */
    private void appendToFile(String filePathName, String text) {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(filePathName, true);
            os.write(text.getBytes());
        } catch (Exception ex) {
        }
        if (os != null) {
            try {
                os.close();
            } catch (Exception ex0) {
            }
        }
    }

    /**
     * Does nothing until the saver starts, or after stop. Lines are added under the buffer's own
     * lock because the saver thread drains it.
     */
    public static void append(boolean critical, String tag, String text, Throwable exception) {
        if (!saving || !enabled)
            return;

        synchronized (pendingLog) {
            pendingLog.append(new Date().toString());
            pendingLog.append(" ");
            pendingLog.append(tag);
            pendingLog.append(critical ? " Critical: " : " Error: ");
            pendingLog.append(text);
            pendingLog.append(exception != null ? (" " + exception.toString()) : "");
            pendingLog.append("\r\n");
        }
    }

    public static void stop() {
        enabled = false;
    }

    @Override
    public void run() {
        try {
            String folder = Environment.getExternalStorageDirectory().getPath() + "/DebugLogs";
            File dir = new File(folder);
            dir.mkdir();
            // The current date goes into each file name at every write, so output moves to a new
            // file each day.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
            int logcatTicks = 0;
            int memoryTicks = 0;
            String lastPart = null;
            String toWrite = null;
            while (enabled) {
                // The sleep sets the pace: 600 turns take at least one minute before the logcat
                // and memory steps run.
                Thread.sleep(100);

                synchronized (pendingLog) {
                    if (pendingLog.length() > 0) {
                        // The buffer is copied and emptied under its lock, and the disk write
                        // happens outside the lock, so append is not held up by file I/O.
                        toWrite = pendingLog.toString();
                        pendingLog.setLength(0);
                    }
                }

                logcatTicks++;
                if (logcatTicks > 600) {
                    logcatTicks = 0;

                    // получаем данные и уже их не обновляем
                    String log = ErrorLogger.getLogcat();
                    if (log.length() > 0) {
                        // очищаем
                        ErrorLogger.clearLogcat();

                        // начало
                        if (log.startsWith("--------- beginning of main\n"))
                            log = log.substring("--------- beginning of main\n".length());
                        if (log.startsWith("--------- beginning of system\n"))
                            log = log.substring("--------- beginning of system\n".length());

                        // изменяем формат логов на более удобный для чтения
                        log = log.replace("]\n", "] ").replace("\n\n", "\n");

                        // lastPart is the final entry saved last time. Text up to and including
                        // its last occurrence was already written, so only what follows is kept.
                        if (lastPart != null) {
                            int index = log.lastIndexOf(lastPart);
                            if (index != -1)
                                log = log.substring(index + lastPart.length()).trim();
                        }

                        // сохраняем
                        if (log.length() > 0) {
                            // запоминаем, дату логов
                            int index = log.lastIndexOf("\n[");
                            // In logcat's long format each entry starts with "[", so this finds
                            // the start of the last entry. With a single entry lastPart is
                            // cleared, and the next dump is not trimmed.
                            if (index != -1)
                                lastPart = log.substring(index + 1).trim();
                            else
                                lastPart = null;

                            // Logcat text goes after any pending error lines, so both reach the
                            // file in one write.
                            if (toWrite == null)
                                toWrite = "";
                            toWrite += log;
                        }
                    }
                }

                memoryTicks++;
                if (memoryTicks > 600) {
                    memoryTicks = 0;

                    try {
                        // Requests a collection before sampling, so the total and free figures
                        // reflect the heap after it.
                        System.gc();
                        Debug.MemoryInfo m = new Debug.MemoryInfo();
                        Debug.getMemoryInfo(m);
                        appendToFile(folder + "/" + CaptureSettings.appTag + "_" + dateFormat.format(new Date()) + ".mem", "total: " + Runtime.getRuntime().totalMemory() + " free: " + Runtime.getRuntime().freeMemory() + " private: " + m.dalvikPrivateDirty + "x" + m.nativePrivateDirty + "x" + m.otherPrivateDirty + " pss: " + m.dalvikPss + "x" + m.nativePss + "x" + m.otherPss + " shared: " + m.dalvikSharedDirty + "x" + m.nativeSharedDirty + "x" + m.otherSharedDirty + "\r\n");
                    } catch (Exception exMem) {
                    }
                }

                if (toWrite != null) {
                    appendToFile(folder + "/" + CaptureSettings.appTag + "_" + dateFormat.format(new Date()) + ".log", toWrite);
                    toWrite = null;
                }
            }
        } catch (Exception ex) {
            // Any exception, including an interrupted sleep, ends the thread. saving stays set, so
            // start will not launch another.
            ErrorLogger.logError("LogDebugSaver", "init", ex);
        }
    }
}
