/*
 * Static helpers that write, read, test for and delete files in the app's private internal
 * storage, each located by a bare file name under the same directory. Text goes through the
 * platform default charset both ways: callers pass getBytes() output to saveFile, and readFile
 * decodes with ByteArrayOutputStream.toString().
 */
package com.bridevo.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyFile {
    public static void saveFile(Context context, String fileName, byte[] textContent) throws IOException {
        // MODE_PRIVATE replaces any existing file of that name rather than appending to it.
        FileOutputStream outStream =context.openFileOutput(fileName, Context.MODE_PRIVATE);
        outStream.write(textContent);
        outStream.close();
    }

    public static String readFile(Context context, String fileName) throws IOException {
        FileInputStream fis = context.openFileInput(fileName);
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int len;
        while( (len = fis.read( buffer )) != -1 ) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        fis.close();
        return byteArrayOutputStream.toString();
    }
    public static boolean exist(Context context, String fileName) {
        File file = context.getFileStreamPath(fileName);
        return file.exists();
    }
    public static void delete(Context context, String fileName) {
        File file = context.getFileStreamPath(fileName);
        file.delete();
    }
}
