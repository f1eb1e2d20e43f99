/*
 * Resolves the app's "ddch" storage directory: under external storage when it is mounted,
 * otherwise under the internal files directory of the context passed to the constructor.
 */
package cn.bravomex.ddch.base;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件路径辅助类
 * 
 */
public class FilePathHelper {

    private static Context applicationContext = null;

    private static String absRootDir = null;

    public FilePathHelper(Context context) {
        applicationContext = context;
    }

    public static boolean checkSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Appends dirName with no separator; for example, "/img" gives "<root>/ddch/img", so callers
     * supply the leading slash.
     */
    public static String getAbsDirOf(String dirName) {
        return getAbsRootDir() + dirName;
    }

    public static String getAbsRootDir() {
        if (absRootDir != null) {
            return absRootDir;
        }
        
    
        // Before the constructor has run the root is empty, so getAbsDirOf("x") returns just "x".
        if (applicationContext == null) {
            return "";
        }
        if (checkSDcard()) {
            return getSDCardPath() + File.separator + "ddch";
        } else {
            return applicationContext.getFilesDir().getAbsolutePath() + File.separator
                    + "ddch";
        }
    }

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

}
