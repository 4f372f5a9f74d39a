/*
 * Reuses HttpFetchTask's request, status check and replies, and changes only what happens to a 200
 * body: the body is streamed into a file instead of being read into a string.
 */
package app.net;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * GETs url on its own thread, writes the body to fullPath (making its folder) and replies
 * {"result": true}. Errors reply as in HttpFetchTask.
 */
public class DownloadTask extends HttpFetchTask {
    public final String fullPath;

    public DownloadTask(String url, String fullPath, UZModuleContext moduleContext) {
        super(url, moduleContext);
        this.fullPath = fullPath;
    }

    @Override
    protected Object onBody(InputStream in) throws Exception {
        File file = new File(fullPath);
        // A bare file name has no parent, so no folder is made. The result of mkdirs is not
        // checked.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Any existing file at fullPath is overwritten.
        FileOutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
        } finally {
            out.close();
        }
        // This value becomes the reply's result.
        return true;
    }
}
