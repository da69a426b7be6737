/*
 * Serves one local file in place of a requested resource when the requested name ends with a fixed
 * path, and gives a MIME type chosen from the extension. isLocal must be called first with a
 * matching name, because it sets name and srcfile, which getMinType and getInputStream read.
 */
package com.lanrazo.new_pedicure.view;

import android.content.Context;

import com.comm.androidview.CommWebClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class FileLocalResMode extends CommWebClient.LocalResMode {
    public String name;
    public File srcfile;

    FileLocalResMode(String path, File file) {
        this.path = path;
        this.file = file;
    }
    String path;
    File file;
    @Override
    public boolean isLocal(String name) {
        // A suffix match, so any name ending with path matches, whatever comes before it.
        if(name.endsWith(path)){
            this.name = path;
            this.srcfile = file;
            return true;
        }
        return false;
    }
    @Override
    public String getMinType() {
        // Any name not ending in .js or .css gets a null type.
        if(name.endsWith(".js")){
            return "application/javascript";
        }
        if(name.endsWith(".css")){
            return "text/css";
        }
        return null;
    }

    @Override
    public InputStream getInputStream(Context context) {
        // Stays null when the file is missing or cannot be opened, because the exception is
        // swallowed.
        InputStream inputStream = null;
        try {
            if(srcfile.exists()){
                inputStream = new FileInputStream(srcfile);
            }
        }catch (Exception e){
        }
        return inputStream;
    }
}
