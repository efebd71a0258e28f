/*
 * Keeps pending upload records as newline-separated lines in an app-private file, with every file
 * access serialized on one lock. appendLine adds a record and then asks UploadTask to start;
 * readPendingLines hands back up to five non-empty lines from the front; after a successful
 * upload, dropFirstLines rewrites the file without the first N non-empty lines by copying to a
 * temporary file and renaming it into place. The last upload time lives in shared preferences
 * reached through GalaxyUtils.
 */
package com.netease.galaxy;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

final class LocalStore {

    /**
     * Shared by the reader, the appender and the rewrite, so an append cannot land in the middle
     * of a rewrite.
     */
    private final static Object identifierLock = new Object();

    /**
     * Returns true only when the temporary copy replaced the original. Empty lines are neither
     * copied nor counted, matching readPendingLines; e.g. with lines a, b, an empty line and c, a
     * dropCount of 2 leaves just c.
     */
    static boolean dropFirstLines(Context context, int dropCount) {
        boolean xxx = false;

        synchronized (identifierLock) {

            Scanner s = null;
            FileOutputStream firstBody = null;

            try {
                // Removes any temporary file left from an earlier run, since it is then opened in
                // append mode.
                context.deleteFile("galaxy_galaxy_ps_tmp_body");
                firstBody = context.openFileOutput("galaxy_galaxy_ps_tmp_body", Context.MODE_APPEND);
                s = new Scanner(context.openFileInput("galaxy_galaxy_ps_body"));

                int index = 0;
                while (s.hasNextLine()) {
                    String bodyLine = s.nextLine();
                    if (!TextUtils.isEmpty(bodyLine)) {
                        if (index >= dropCount) {
                            firstBody.write(bodyLine.getBytes());
                            firstBody.write("\n".getBytes());
                        }
                        index++;
                    }
                }
                firstBody.flush();

            } catch (Exception e) {
                // Any failure, including a missing source file, returns false with the original
                // untouched; the finally block still closes both streams.
                return false;
            } finally {

                if (s != null) {
                    s.close();
                }

                if (firstBody != null) {
                    try {
                        firstBody.close();
                    } catch (IOException e2) {
                    }
                }

            }

            // If the original cannot be deleted, the copy is discarded and the original stays as
            // it was.
            if (!context.deleteFile("galaxy_galaxy_ps_body")){
                context.deleteFile("galaxy_galaxy_ps_tmp_body");
                return false;
            }
            File xx = context.getFileStreamPath("galaxy_galaxy_ps_tmp_body");
            // The file is absent between the delete and this rename; holding the lock keeps
            // appendLine and readPendingLines out meanwhile.
            if (xx != null && xx.exists())
                xxx = xx.renameTo(context.getFileStreamPath("galaxy_galaxy_ps_body"));

            return xxx;
        }

    }

    static void appendLine(Context context, String bodyLine) {

        synchronized (identifierLock) {

            // Empty records are ignored and do not trigger an upload.
            if (TextUtils.isEmpty(bodyLine))
                return;

            FileOutputStream fos = null;
            try {
                fos = context.openFileOutput("galaxy_galaxy_ps_body", Context.MODE_APPEND);
                fos.write(bodyLine.getBytes());
                fos.write("\n".getBytes());
                fos.flush();
            } catch (Exception e) {
                // A failed write returns without asking for an upload.
                return;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {

                    }
                }
            }
            // Called while still holding the lock; the queued task's own read waits until this
            // method releases it.
            UploadTask.startUpload(context,0);
        }
    }

    @SuppressWarnings("resource")
    static List<String> readPendingLines(Context context) {
        synchronized (identifierLock) {
            Scanner s = null;
            List<String> l = null;
            try {
                s = new Scanner(context.openFileInput("galaxy_galaxy_ps_body"));

                int index = 0;
                // 最多读取五条
                while (s.hasNextLine() && index < 5) {
                    String bodyLine = s.nextLine();
                    if (!TextUtils.isEmpty(bodyLine)) {
                        if (l == null) {
                            l = new ArrayList<String>();
                        }
                        l.add(bodyLine);
                        index++;
                    }
                }
            } catch (Exception e) {
                l = null;
            } finally {
                if (s != null) {
                    s.close();
                }
            }
            return l;
        }
    }

    static long getLastUploadTime(Context context) {
        // Zero when no upload has been recorded yet.
        return GalaxyUtils.getPreferences(context).getLong(GalaxyConstants.M_LAST_UPLOAD_TIME, 0);
    }

    static void updateLastUploadTime(Context context) {
        GalaxyUtils.getPreferences(context).edit().putLong(GalaxyConstants.M_LAST_UPLOAD_TIME, GalaxyUtils.getTimeStamp()).commit();
    }

    static long getSessionTime(){
        return GalaxyCore.getSessionTime();
    }

}
