package com.tencent.open.log;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

public class b {
    // Day directory name format
    private static SimpleDateFormat a;
    // Accepts day directories whose names parse as a date
    private static FileFilter b_3;
    // Buffer size
    private int f;
    // Cache size
    private int i;
    // Orders log files by their numeric index
    private Comparator<? super File> m;
    // Accepts "<index><suffix>" log files
    private FileFilter l;
    // Root log directory
    private File h;
    // Maximum age of a day directory in milliseconds
    private long k;
    // Maximum number of log files kept per day
    private int e_6;
    // Maximum length of a single log file
    private int d_3;
    // Rotate interval
    private long g;
    // Log file suffix
    private String j;
    // Tag
    private String c;

    /**
     * Start time of a day directory, taken from its name, or -1 when the name does not parse as a
     * date.
     */
    public static long a(File file) {
        long j = -1;
        try {
            j = a.parse(file.getName()).getTime();
        } catch (Exception e) {
        }
        return j;
    }

    static {
        // The yyyy-MM-dd pattern gives one directory per calendar day.
        a = d.e.a("yyyy-MM-dd");
        b_3 = new FileFilter() {
            public boolean accept(File file) {
                // A positive time is required, so folders whose names do not parse are never
                // treated as day directories.
                return file.isDirectory() && b.a(file) > 0;
            }
        };
    }

    public b(File logDir, int maxFileCount, int maxFileLength, int bufferSize,
            String tag, long rotateInterval, int cacheSize, String suffix, long maxAge) {
        this.c = "Tracer.File";
        this.d_3 = Integer.MAX_VALUE;
        this.e_6 = Integer.MAX_VALUE;
        this.f = 4096;
        this.g = 10000;
        this.i = 10;
        this.j = ".log";
        this.k = Long.MAX_VALUE;
        this.l = new FileFilter() {
            public boolean accept(File file) {
                // A log file name needs the suffix and a number before the first '.', e.g. "3.log"
                // with suffix ".log".
                return file.getName().endsWith(b.this.i())
                        && b.f(file) != -1;
            }
        };
        this.m = new Comparator() {
            public int compare(Object obj, Object obj2) {
                return a((File) obj, (File) obj2);
            }

            public int a(File file, File file2) {
                // Sorts ascending by index, so the highest index ends up last.
                return b.f(file) - b.f(file2);
            }
        };
        // Each argument overrides the matching default set above.
        c(logDir);
        b(maxFileCount);
        a(maxFileLength);
        c(bufferSize);
        a(tag);
        b(rotateInterval);
        d(cacheSize);
        b(suffix);
        c(maxAge);
    }

    // Log file to write to at the current time
    public File a() {
        return d(System.currentTimeMillis());
    }

    private File d(long timeMillis) {
        return e(a(timeMillis));
    }

    // Day directory for the given time, created if missing
    public File a(long timeMillis) {
        // format receives a Long, which DateFormat treats as milliseconds since the epoch.
        File file = new File(g(), a.format(Long.valueOf(timeMillis)));
        // The result is ignored, so an existing directory is simply reused.
        file.mkdirs();
        return file;
    }

    // Picks the newest log file, starting a new one when it is full, and deletes surplus old files
    private File e(File dayDirectory) {
        File[] listLogFiles = b(dayDirectory);
        // An empty or unlistable directory starts a new file with index 1.
        if (listLogFiles == null || listLogFiles.length == 0) {
            return new File(dayDirectory, "1" + i());
        }
        listLogFiles = a(listLogFiles);
        File file = listLogFiles[listLogFiles.length - 1];
        // Number of oldest files to delete: 7 files with a maximum of 5 gives 2. With the default
        // maximum this is negative, so nothing is deleted.
        int length = listLogFiles.length - e();
        // Rotates only once the newest file is strictly longer than the maximum length.
        if (((int) file.length()) > d()) {
            file = new File(dayDirectory, (f(file) + 1) + i());
            // The new file counts toward the maximum. With 5 files, a maximum of 5 and a full
            // newest file, index 6 is started and file 1 is deleted.
            length++;
        }
        for (int i = 0; i < length; i++) {
            listLogFiles[i].delete();
        }
        return file;
    }

    public File[] b(File dayDirectory) {
        return dayDirectory.listFiles(this.l);
    }

    // Removes day directories older than the maximum age
    public void b() {
        if (g() != null) {
            File[] listFiles = g().listFiles(b_3);
            if (listFiles != null) {
                for (File file : listFiles) {
                    // The filter guarantees a parsed time here. With the default maximum age, no
                    // directory is ever old enough.
                    if (System.currentTimeMillis() - a(file) > j()) {
                        d.b.a(file);
                    }
                }
            }
        }
    }

    public File[] a(File[] files) {
        // Sorts in place and returns the same array.
        Arrays.sort(files, this.m);
        return files;
    }

    // Numeric index before the first '.', or -1
    private static int f(File file) {
        try {
            String name = file.getName();
            // A name without '.' makes substring throw, which gives -1. "12.log" gives 12.
            return Integer.parseInt(name.substring(0, name.indexOf('.')));
        } catch (Exception e) {
            return -1;
        }
    }

    public String c() {
        return this.c;
    }

    public void a(String tag) {
        this.c = tag;
    }

    public int d() {
        return this.d_3;
    }

    public void a(int maxFileLength) {
        this.d_3 = maxFileLength;
    }

    public int e() {
        return this.e_6;
    }

    public void b(int maxFileCount) {
        this.e_6 = maxFileCount;
    }

    public int f() {
        return this.f;
    }

    public void c(int bufferSize) {
        this.f = bufferSize;
    }

    public void b(long rotateInterval) {
        this.g = rotateInterval;
    }

    public File g() {
        return this.h;
    }

    public void c(File logDir) {
        this.h = logDir;
    }

    public int h() {
        return this.i;
    }

    public void d(int cacheSize) {
        this.i = cacheSize;
    }

    public String i() {
        return this.j;
    }

    public void b(String suffix) {
        this.j = suffix;
    }

    public long j() {
        return this.k;
    }

    public void c(long maxAge) {
        this.k = maxAge;
    }
}
