package com.privavio.list.backup;

import android.content.Context;
import android.os.Environment;

import com.privavio.list.data.AppBootstrap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Copies the app's database to List.db at the external storage root and back. The store is
 * closed first; its next call reopens the file.
 */
public class BackupHelper {

    final File file = new File(Environment.getExternalStorageDirectory(), "List.db");

    public void writeBackup(Context context) {
        AppBootstrap.getInstance(context).close();
        copy(context.getDatabasePath(AppBootstrap.DATABASE_NAME), file);
    }

    /**
     * The backup file's time, or -1 when there is none.
     */
    public long getBackupFileTimestamp() {
        return file.exists() ? file.lastModified() : -1;
    }

    public void readBackup(Context context) {
        AppBootstrap.getInstance(context).close();
        copy(file, context.getDatabasePath(AppBootstrap.DATABASE_NAME));
    }

    private static void copy(File from, File to) {
        try (FileChannel in = new FileInputStream(from).getChannel();
             FileChannel out = new FileOutputStream(to).getChannel()) {
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
