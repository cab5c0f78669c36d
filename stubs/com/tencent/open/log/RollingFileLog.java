// Stand-in for the QQ Connect SDK's log classes (com.tencent.open.log) that OpenSdkLogger uses, called members only.
package com.tencent.open.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends to dir/fileName+extension; a file past blockSize becomes ".1" (and ".1" ".2" ...), keeping
 * blockCount files. Lines are buffered up to bufferSize characters.
 */
public class RollingFileLog {
    private final File dir;
    private final int blockCount;
    private final int blockSize;
    private final int bufferSize;
    private final String fileName;
    private final String fileExtension;
    private final StringBuilder buffer = new StringBuilder();

    public RollingFileLog(File dir, int blockCount, int blockSize, int bufferSize, String fileName,
                          long flushInterval, int priority, String fileExtension, long keepPeriod) {
        this.dir = dir;
        this.blockCount = blockCount;
        this.blockSize = blockSize;
        this.bufferSize = bufferSize;
        this.fileName = fileName;
        this.fileExtension = fileExtension;
    }

    public synchronized void append(String text) {
        buffer.append(text);
        if (buffer.length() >= bufferSize) {
            flush();
        }
    }

    public synchronized void flush() {
        if (buffer.length() == 0) {
            return;
        }
        File file = new File(dir, fileName + fileExtension);
        try {
            dir.mkdirs();
            if (file.length() >= blockSize) {
                for (int i = blockCount - 1; i > 0; i--) {
                    File older = new File(dir, fileName + fileExtension + "." + i);
                    File newer = i == 1 ? file : new File(dir, fileName + fileExtension + "." + (i - 1));
                    older.delete();
                    newer.renameTo(older);
                }
            }
            FileWriter writer = new FileWriter(file, true);
            try {
                writer.write(buffer.toString());
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        buffer.setLength(0);
    }
}
