// Host side of the file slicer: creates FileSliceModule, calls start on a 10,000-byte file in
// slices of 3000, waits for the callback, prints what both callbacks receive, then joins the
// slices in index order and compares them with the source.
package example;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.ByteArrayOutputStream;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import uni.dcloud.io.kj_fileslice.FileSliceModule;

public class FileSliceExample {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void run() throws Exception {
        byte[] data = new byte[10_000];
        // A seeded Random gives the same 10,000 bytes on every run.
        new Random(1).nextBytes(data);
        Path src = Files.write(tmp.newFile("source.bin").toPath(), data);

        HashMap<String, Object> options = new HashMap<>();
        options.put("pathFileName", src.toString());
        options.put("savePath", tmp.getRoot() + "/slices");
        options.put("sliceSuffixName", "part");
        // 10,000 bytes in slices of 3000 give 3000, 3000, 3000 and 1000 if the last slice takes
        // the rest.
        options.put("sliceSize", 3000);

        // start answers from its own thread; the latch waits for the final callback.
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the lambda hand the result out, because a local it captures
        // must be effectively final.
        JSONObject[] result = new JSONObject[1];
        new FileSliceModule().start(options,
                d -> { System.out.println("callback: " + d); result[0] = (JSONObject) d; done.countDown(); },
                d -> System.out.println("sliceCallback: " + d));
        // Waits at most 30 seconds, so a callback that never comes fails the test instead of
        // hanging it.
        if (!done.await(30, TimeUnit.SECONDS)) throw new AssertionError("no callback");

        JSONArray slices = result[0].getJSONArray("slices");
        // Sorted by index because the order of slices in the callback is not relied on. Joining
        // them out of order would fail the comparison.
        slices.sort(Comparator.comparingInt(s -> ((JSONObject) s).getIntValue("index")));
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (Object s : slices) {
            byte[] part = Files.readAllBytes(Paths.get(((JSONObject) s).getString("filePath")));
            System.out.println("slice " + ((JSONObject) s).get("index") + ": " + part.length + " bytes");
            joined.write(part);
        }
        System.out.println("joined slices equal source: " + Arrays.equals(data, joined.toByteArray()));
    }
}
