/*
 * Wraps app-wide key/value settings and files on external storage behind one helper. Settings go
 * through the preferences file named after the package, which the constructor opens from the
 * static context, so setContext must run before an instance is built; otherwise every getter
 * returns its default and every putter does nothing. File helpers build paths either under
 * FOLDER_PATH plus a subfolder name or, in the Custom variants, from a caller-given folder, and
 * most give up when external storage is reported removed. createRootFolder lays out the folder
 * tree that the non-custom helpers expect.
 */
package com.valrenia.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class IOoperate {
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private FileInputStream in;
    private FileOutputStream out;
    private File file;
    private String display;
    private static Context context;

    public static final String FILE_ROOT = "file://";
    final String TAG = "I/O IOoperate :";
    final String FILE_PATH = "/data/data/com.valrenia/";
    final String TEXT_ENCODING = "UTF-8";
    public static final String IMAGES_PATH = "image";
    public static final String LOGS_PATH = "logs";
    public static final String FOLDER_PATH = "/sdcard/ValreNia/";
    public static final String FOLDER_DCIM = "/sdcard/DCIM/Camera/";
    public static final String PHOTO_PATH = "photo";
    public static final String PHOTO_HEAD_PATH = "photo/head";
    public static final String PHOTO_ORIGINAL_PATH = "photo/original";
    public static final String AUDIO_PATH = "audio";
    public static final String RECORD_PATH = "record";
    /**
     * Index 0 is the catch-all used for unknown and text types; getFileType picks 2, 3 and 4 for
     * image, audio and video.
     */
    public static final String[] FILE_TYPE = new String[]{
            "*",
            "text",
            "image",
            "audio",
            "video",
    };
    /**
     * Dot-joined extension lists searched with indexOf by getFileType; a hit counts only at an
     * index above zero, which the leading dot guarantees for a whole listed extension.
     */
    public static final String FILE_TYPE_TEXT = ".txt.chm.html.htm.pdf";
    public static final String FILE_TYPE_AUDIO = ".mp3.wav.mid.amr.wma";
    public static final String FILE_TYPE_VOIDE = ".mp4.wmv.3gp.3g2.avi";
    public static final String FILE_TYPE_IMAGE = ".jpg.png.gif.bmp.jpeg";

    /**
     * sp stays null when setContext has not been called, which every getter and putter checks.
     */
    public IOoperate() {
        if (context != null)
            sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    // context
    public static void setContext(Context c) {
        IOoperate.context = c;
    }

    public boolean getBoolean(String key, boolean defalut) {
        if (sp == null) return defalut;
        return sp.getBoolean(key, defalut);
    }

    /**
     * Returns -1 both for a missing key and when no context was set, so these cannot be told apart
     * from a stored -1.
     */
    public int getInt(String key) {
        if (sp == null) return -1;
        return sp.getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        if (sp == null) return defaultValue;
        return sp.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        if (sp == null) return -1;
        return sp.getLong(key, -1);
    }

    public String getString(String key) {
        if (sp == null) return null;
        return sp.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        if (sp == null) return defaultValue;
        return sp.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        if (sp != null) {
            // commit writes synchronously and its result is not checked; each put opens its own
            // editor, so several puts make several separate writes.
            edit = sp.edit();
            edit.putBoolean(key, value);
            edit.commit();
        }
    }

    public void putInt(String key, int value) {
        if (sp != null) {
            edit = sp.edit();
            edit.putInt(key, value);
            edit.commit();
        }
    }

    public void putLong(String key, long value) {
        if (sp != null) {
            edit = sp.edit();
            edit.putLong(key, value);
            edit.commit();
        }
    }

    public void putString(String key, String value) {
        if (sp != null) {
            edit = sp.edit();
            edit.putString(key, value);
            edit.commit();
        }
    }

    public void clean() {
        if (sp != null) {
            edit = sp.edit();
            edit.clear();
            edit.commit();
        }
    }

    public void openFile(String filePath) {
        if (filePath == null || filePath.length() < 1) return;
        File file = new File(filePath);
        Uri uri = Uri.parse(FILE_ROOT + file.getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setDataAndType(uri, getFileType(filePath));
        context.startActivity(intent);
    }

    public static final String getFileNameExtension(String filename) {
        // lastIndexOf finds the final dot, so "photo.tar.gz" gives "gz", "README" gives "" and
        // "name." gives ""; the result is lower-cased.
        int index = filename.lastIndexOf('.');
        int end = filename.length();
        return index >= 0 && index < end ? filename.substring(index + 1,
                filename.length()).toLowerCase() : "";
    }

    public static final String getFileType(String filename) {
        String extension = IOoperate.getFileNameExtension(filename);
        if (extension == null || extension.length() < 1) {
            extension = "*";
            return FILE_TYPE[0] + "/" + extension;
        }
        if (FILE_TYPE_TEXT.indexOf(extension) > 0) {
            return FILE_TYPE[0] + "/*";
        } else if (FILE_TYPE_IMAGE.indexOf(extension) > 0) {
            return FILE_TYPE[2] + "/" + extension;
        } else if (FILE_TYPE_AUDIO.indexOf(extension) > 0) {
            return FILE_TYPE[3] + "/" + extension;
        } else if (FILE_TYPE_VOIDE.indexOf(extension) > 0) {
            return FILE_TYPE[4] + "/" + extension;
        } else {
            return FILE_TYPE[0] + "/*";
        }
    }

    public void createRootFolder() {
        // DIR uses mkdir, which creates one level only, so the camera folder is made only when its
        // DCIM parent already exists.
        DIR(FOLDER_DCIM);

        DIR(FOLDER_PATH);

        // Subfolders are made only once the root exists, and photo comes before photo/head and
        // photo/original because each of those needs its parent.
        File listF = new File(FOLDER_PATH);
        if (listF.exists()) {
            DIR(FOLDER_PATH + IMAGES_PATH);
            DIR(FOLDER_PATH + LOGS_PATH);
            DIR(FOLDER_PATH + AUDIO_PATH);
            DIR(FOLDER_PATH + PHOTO_PATH);
            DIR(FOLDER_PATH + PHOTO_HEAD_PATH);
            DIR(FOLDER_PATH + PHOTO_ORIGINAL_PATH);
            DIR(FOLDER_PATH + RECORD_PATH);
        }
    }


    public boolean isFolderExists(String filePath) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED)) {
            return false;
        } else {
            File file = new File(filePath);
            if (file != null)
                return file.exists();
        }
        return false;
    }

    /**
     * Creates the folder if missing and returns its listing, which is null when storage is removed
     * or the path is not a directory; callers here ignore the result.
     */
    private File[] DIR(String filePath) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED)) {
            return null;
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
            return file.listFiles();
        }
    }

    public void deleteFile(String filePath) {
        File file = new File(filePath);
        // The boolean from delete is dropped, and a folder that still holds entries is left in
        // place.
        file.delete();
    }

    public ArrayList<File> getFiles(String filePath) {
        ArrayList<File> fl = new ArrayList<File>();
        File file = new File(filePath);
        File[] fs = file.listFiles();
        // a path that is missing or no directory has no files
        if (fs == null)
            return fl;
        // Only plain files directly inside the folder are kept; subfolders are neither listed nor
        // searched.
        for (int i = 0; i < fs.length; i++) {
            File f = fs[i];
            if (f.isFile())
                fl.add(f);
        }
        return fl;
    }

    // deletes the entries directly inside a directory
    public void deleteFile(File file) {
        // The folder itself stays, and subfolders that still have contents survive because delete
        // removes only empty folders; a plain file argument does nothing.
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            for (int n = 0; n < list.length; n++) {
                list[n].delete();
            }
        }
    }

    /**
     * When isCustomPath is true, floderName is the whole folder path; otherwise it is a subfolder
     * of FOLDER_PATH, e.g. ("a.jpg", data, false, "image", false) writes
     * /sdcard/ValreNia/image/a.jpg. Returns true only when the bytes were written and the stream
     * closed.
     */
    private boolean writeFile(String filePath, byte[] byteData,
                              boolean isAppend, String floderName, boolean isCustomPath) {
        boolean writeOK = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED)) {
            return false;
        } else {
            try {
                // file and out are instance fields, so each call replaces what the previous call
                // left there.
                if (isCustomPath)
                    file = new File(floderName, filePath);
                else
                    file = new File(FOLDER_PATH + floderName, filePath);
                // createNewFile does not create missing parent folders; that case throws
                // IOException and the method returns false.
                file.createNewFile();
                out = new FileOutputStream(file, isAppend);
                out.write(byteData);
                out.close();
                writeOK = true;
            } catch (IOException e) {
                writeOK = false;
                try {
                    if (out != null)
                        out.close();
                } catch (IOException e1) {
                }
            }
        }
        return writeOK;
    }

    /**
     * Reads a file from the image folder and decodes it as UTF-8, returning an empty string on any
     * I/O error.
     */
    private String readFile(String filePath) {
        try {
            file = new File(FOLDER_PATH + IMAGES_PATH, filePath);
            in = new FileInputStream(file);
            int length = (int) file.length();
            byte[] temp = new byte[length];
            in.read(temp, 0, length);
            display = EncodingUtils.getString(temp, TEXT_ENCODING);
            in.close();
        } catch (IOException e) {
            display = "";
        }
        return display;
    }

    /**
     * Uses the same folder rule as writeFile and reads the whole file into one array sized from
     * its length; returns null when storage is removed or any exception occurs, including a
     * missing file.
     */
    public byte[] readByteFile(String filePath, String floderName, boolean isCustomPath) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED)) {
            return null;
        } else {
            try {
                if (isCustomPath)
                    file = new File(floderName, filePath);
                else
                    file = new File(FOLDER_PATH + floderName, filePath);
                in = new FileInputStream(file);
                int length = (int) file.length();
                byte[] temp = new byte[length];
                in.read(temp, 0, length);
                in.close();
                return temp;
            } catch (Exception e) {
                try {
                    if (in != null)
                        in.close();
                } catch (IOException e1) {
                }
            }
            return null;
        }
    }

    public byte[] imageRead(String filePath) {
        return readByteFile(filePath, IMAGES_PATH, false);
    }

    public boolean imageWrite(String filePath, byte[] byteData) {
        // Appends, so writing the same name twice leaves both payloads concatenated in one file.
        return writeFile(filePath, byteData, true, IMAGES_PATH, false);
    }

    /**
     * Here floderName is the full folder path, not a name under FOLDER_PATH.
     */
    public boolean imageWrite(String floderName, String filePath, byte[] byteData) {
        return writeFile(filePath, byteData, true, floderName, true);
    }

    public byte[] fileRead(String floderName, String filePath) {
        return readByteFile(filePath, floderName, false);
    }

    public byte[] fileReadCustom(String floderName, String filePath) {
        return readByteFile(filePath, floderName, true);
    }

    public boolean fileSave(String floderName, String filePath, byte[] byteData,
                            boolean isAppend) {
        return writeFile(filePath, byteData, isAppend, floderName, false);
    }

    public boolean fileSaveCustom(String floderName, String filePath, byte[] byteData,
                                  boolean isAppend) {
        return writeFile(filePath, byteData, isAppend, floderName, true);
    }

    public void fileRename(String folderPath, String oldName, String newName) {
        fileRenameCustom(FOLDER_PATH + folderPath, oldName, newName);
    }

    public void fileRenameCustom(String folderPath, String oldName, String newName) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED)) {
            return;
        } else {
            try {
                File newFileName = new File(folderPath, newName);
                File oldFileName = new File(folderPath, oldName);
                // renameTo reports failure only through its return value, which is dropped, so a
                // failed rename such as a missing source goes unnoticed.
                oldFileName.renameTo(newFileName);
            } catch (Exception e) {
            }
        }
    }

    public boolean fileExist(String folderPath, String fileName) {
        return fileExistCustom(FOLDER_PATH + folderPath, fileName);
    }

    /**
     * Returns false for a missing path and also when building or checking the path throws.
     */
    public boolean fileExistCustom(String folderPath, String fileName) {
        boolean isExist = false;
        try {
            File file = new File(folderPath, fileName);
            isExist = file.exists();
        } catch (Exception e) {
        }
        return isExist;
    }
}
