// Stand-in for the QQ SDK's log helpers (not served as a jar): the level-mask test and the free
// space of external storage.
package com.tencent.open.a;

import android.os.Environment;
import android.os.StatFs;

public class d {
    public static class a {
        public static boolean a(int mask, int level) {
            return (mask & level) == level;
        }
    }

    public static class b {
        /** External storage when it is mounted, else null. */
        public static c b() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            return new c(Environment.getExternalStorageDirectory().getPath());
        }
    }

    public static class c {
        private final String path;

        c(String path) {
            this.path = path;
        }

        public long c() {
            try {
                return new StatFs(path).getAvailableBytes();
            } catch (IllegalArgumentException e) {
                return 0;
            }
        }
    }
}
