/*
 * Reads the calls file, builds one EngineHost and runs each entry in order against that same host,
 * so state left by one call is seen by the next. For each call it prints the return value, waits
 * for a final reply when nothing was returned, then prints every reply and saves any PNG data URL
 * it carries.
 */
package com.talvalia.example;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the script calls of the JSON file named by -Dcalls=FILE, an array of
 * {"module": "kLine" | "cardReader", "method": name, "args": {...}}, and prints each return and
 * reply as one line. A PNG data URL in a reply is also written to target/example-N.png.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        // If the calls property is unset, Paths.get receives null and throws before any call runs.
        JSONArray calls = new JSONArray(new String(Files.readAllBytes(Paths.get(System.getProperty("calls"))), StandardCharsets.UTF_8));
        EngineHost engine = new EngineHost();
        int images = 0;
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            // Any module name other than cardReader, including a misspelt one, falls through to
            // kLine.
            UZModule module = "cardReader".equals(call.getString("module")) ? engine.cardReader : engine.kLine;
            String method = call.getString("method");
            UZModuleContext context = engine.context(call.optJSONObject("args") == null ? "{}" : call.getJSONObject("args").toString());
            Object ret = engine.call(module, method, context);
            if (ret != null) {
                System.out.println(method + " returned " + ret);
            }
            // Asynchronous replies come later: wait up to "wait" milliseconds for the final one.
            engine.awaitFinal(context, ret == null ? call.optLong("wait", 3000) : 0);
            for (UZModuleContext.Reply reply : context.replies) {
                String line = method + " replied " + reply;
                for (String key : new String[]{"result", "data"}) {
                    // optString gives an empty string for a missing key, and png maps that to
                    // null, so only PNG values that are present get saved.
                    byte[] png = EngineHost.png(reply.data == null ? "" : reply.data.optString(key));
                    if (png != null) {
                        // The counter runs across the whole run, so the third image saved is
                        // example-3.png whichever call produced it. The target folder must already
                        // exist.
                        File file = new File("target/example-" + (++images) + ".png");
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(png);
                        out.close();
                        line += " -> " + file.getPath();
                    }
                }
                System.out.println(line);
            }
        }
    }
}
