/*
 * Copies three bundled ad images from the app's assets into the C.AD_DRC directory. The
 * constructor fills the list of asset names, and copyAdPic writes each asset to a file of the same
 * name.
 */
package com.evvitor.aibaopos.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AdUtil {
    private List<String> copyPics;

    public AdUtil() {
        copyPics = new ArrayList<>();
        copyPics.add("secondad2.jpg");
        copyPics.add("secondad3.jpg");
        copyPics.add("secondad4.jpg");
    }


    public void copyAdPic(Context context) {

        File files = new File(C.AD_DRC);
        // Copying happens only when the directory is missing, so a directory that exists but lacks
        // some images is left as it is.
        if (!files.exists()) {
            files.mkdirs();
            for (String s:copyPics){
                File file = new File(C.AD_DRC, s);
                if (!file.exists()) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        InputStream open = context.getAssets().open(s);
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        // Only len bytes are written, so a final partial chunk is written at its
                        // true length.
                        while ((len = open.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        open.close();
                        fos.close();
                    } catch (IOException e) {
                        // A failed copy is printed, and the loop moves on to the next name.
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
