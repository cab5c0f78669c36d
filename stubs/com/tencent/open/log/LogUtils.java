// Stand-in for the QQ Connect SDK's log classes (com.tencent.open.log) that OpenSdkLogger uses, called members only.
package com.tencent.open.log;

import android.os.Environment;

public class LogUtils {
    public static class StorageInfo {
        private final long availableSize;

        public StorageInfo(long availableSize) {
            this.availableSize = availableSize;
        }

        public long getAvailableSize() {
            return availableSize;
        }
    }

    public static class Storage {
        /**
         * Null when no external storage is mounted.
         */
        public static StorageInfo getExternalInfo() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            return new StorageInfo(Environment.getExternalStorageDirectory().getUsableSpace());
        }
    }

    public static class Levels {
        public static boolean isEnabled(int levels, int level) {
            return (levels & level) == level;
        }

        static String name(int level) {
            switch (level) {
                case 1:
                    return "V";
                case 2:
                    return "D";
                case 4:
                    return "I";
                case 8:
                    return "W";
                case 16:
                    return "E";
                default:
                    return "A";
            }
        }
    }
}
