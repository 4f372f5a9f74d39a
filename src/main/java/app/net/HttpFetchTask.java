/*
 * Runs one GET and finishes with a single final reply. It sends success with whatever onBody
 * returns, or an error for a non-200 status or any exception. Subclasses change only onBody, and
 * the stream and connection are closed before the success reply goes out.
 */
package app.net;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * GETs url on its own thread and replies {"result": body text}. A status other than 200 replies
 * the error {"msg": status}, and an exception its message.
 */
public class HttpFetchTask implements Runnable {
    public final String url;
    public final UZModuleContext moduleContext;

    public HttpFetchTask(String url, UZModuleContext moduleContext) {
        this.url = url;
        this.moduleContext = moduleContext;
    }

    @Override
    public void run() {
        JSONObject ret = new JSONObject();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int status = connection.getResponseCode();
                // Any status other than 200, including other 2xx codes such as 204, is replied as
                // an error.
                if (status != HttpURLConnection.HTTP_OK) {
                    ret.put("msg", "" + status);
                    moduleContext.error(null, ret, true);
                    // The finally block below still disconnects before the method returns.
                    return;
                }
                InputStream in = connection.getInputStream();
                try {
                    ret.put("result", onBody(in));
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            // Reached only when the body was read without an exception.
            moduleContext.success(ret, true);
        } catch (Exception e) {
            try {
                // A fresh object drops any field already put. If the exception's message is null,
                // msg is left out, because org.json removes a key that is put with null.
                ret = new JSONObject();
                ret.put("msg", e.getMessage());
            } catch (Exception ignored) {
            }
            moduleContext.error(null, ret, true);
        }
    }

    /** Takes the body of a 200 answer and gives the reply's result: here the body as text. */
    protected Object onBody(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }

    protected static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
