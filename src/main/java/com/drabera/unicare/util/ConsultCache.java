/*
 * Caches consult data as Java-serialized files in a consults folder under the app's external cache
 * directory, one file per member id, named consult_ plus the id. saveConsultAsync builds the
 * target path on the calling thread and hands the write to the app's thread executor; readConsult
 * reads synchronously, and clearConsults empties the folder in the background. A separate store
 * keeps file paths in the sp_consult SharedPreferences under consult_file_ plus a key. writeToFile
 * and readFromFile are the shared serialization helpers.
 */
package com.drabera.unicare.util;

import android.content.Context;
import android.text.TextUtils;

import com.drabera.unicare.base.BaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 问诊缓存类：按key读取和保存对应的缓存数据
 */

public class ConsultCache {

    public static final String SP_CONSULT = "sp_consult";

    /**
     * 读取指定key对应的问诊缓存。
     *
     * @param sMemberId 缓存对应的id.
     * @return 对应的咨询信息.
     */
    public static String readConsult(String sMemberId) {
        File file, dir;
        // Stays null when the folder or file is absent or when deserialization fails, since
        // readFromFile returns null on any exception.
        String consultJson = null;

        dir = new File(BaseApp.getInstance().getExternalCacheDir(), "consults");
        if (dir.exists()) {
            // 准备要读取的bean
            file = new File(dir, "consult_".concat(sMemberId));
            if (file.exists()) {
                // The cast needs the file to hold a serialized String, which is what
                // saveConsultAsync writes.
                consultJson = (String) readFromFile(file.getAbsolutePath());
            }
        }
        return consultJson;
    }

    /**
     * 写入咨询信息到外部缓存（子线程）.
     *
     * @param sMemberId 缓存对应的id.
     * @param consult   咨询信息.
     */
    public static void saveConsultAsync(String sMemberId, final String consult) {
        final File dir = new File(BaseApp.getInstance().getExternalCacheDir(), "consults");
        if (!dir.exists()) {
            // The folder is created before the write is queued, so the background task can open
            // the file directly.
            dir.mkdir();
        }
        final File target = new File(dir, "consult_".concat(sMemberId));
        // A readConsult that runs before this task finishes sees the previous content or no file
        // at all.
        BaseApp.getInstance().getThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                writeToFile(consult, target.getAbsolutePath());
            }
        });
    }

    /**
     * 将本地缓存的文件路径写入SharedPreferences
     *
     * @param file 文件
     * @param key  文件对应的SharedPreferences读写key
     */
    public static void putConsultPath(File file, String key) {
        if (file != null) {
            // apply stores the value in the background; a null file leaves any stored path
            // unchanged.
            BaseApp.getInstance()
                    .getSharedPreferences(SP_CONSULT, Context.MODE_PRIVATE)
                    .edit()
                    .putString("consult_file_".concat(key), file.getAbsolutePath())
                    .apply();
        }
    }

    /**
     * 从SharedPreferences读取本地缓存的文件路径.
     *
     * @param key 文件对应的key
     * @return 文件路径
     */
    public static String getConsultPath(String key) {
        // A null or empty key returns null without touching preferences, and a key with no stored
        // entry also yields null.
        if (!TextUtils.isEmpty(key)) {
            return BaseApp.getInstance()
                    .getSharedPreferences(SP_CONSULT, Context.MODE_PRIVATE)
                    .getString("consult_file_" + key, null);
        } else {
            return null;
        }
    }

    /**
     * Returns false if opening or writing throws, true otherwise; both streams are closed in
     * finally, the object stream first so it flushes into the still-open file stream.
     */
    public static boolean writeToFile(Serializable object, String path) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static void clearConsults() {
        final File dir = new File(BaseApp.getInstance().getExternalCacheDir(), "consults");
        if (dir.exists()) {
            BaseApp.getInstance().getThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Only the files are deleted; the consults folder itself remains.
                    for (File f : dir.listFiles()) {
                        f.delete();
                    }
                }
            });
        }
    }

    public static Serializable readFromFile(String path) {
        Serializable obj = null;
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            // path是绝对路径，需直接按文件路径打开
            fileInputStream = new FileInputStream(path);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // Any failure here, such as a missing file, unreadable data or an unknown class, is
            // printed and leaves the result null.
            obj = (Serializable) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

}
