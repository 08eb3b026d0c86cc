package uni.dcloud.io.kj_fileslice;

import static org.junit.Assert.*;

import com.alibaba.fastjson.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class FileSliceModuleTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<Object> sliced = new CopyOnWriteArrayList<>();

    private HashMap<String, Object> options(File src, Integer sliceSize) {
        HashMap<String, Object> o = new HashMap<>();
        o.put("pathFileName", src.getPath());
        o.put("savePath", new File(tmp.getRoot(), "out").getPath());
        o.put("sliceSuffixName", "part");
        if (sliceSize != null) o.put("sliceSize", sliceSize);
        return o;
    }

    private JSONObject start(HashMap<String, Object> options) throws Exception {
        BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        new FileSliceModule().start(options, result::add, sliced::add);
        return (JSONObject) result.poll(30, TimeUnit.SECONDS);
    }

    private File source(int size) throws Exception {
        byte[] b = new byte[size];
        new Random(size).nextBytes(b);
        return Files.write(tmp.newFile("src.bin").toPath(), b).toFile();
    }

    private static byte[] bytes(String path) throws Exception { return Files.readAllBytes(Paths.get(path)); }

    // Slices outgrow the 64 KiB buffer, and the last one before the rest ends on the short final chunk.
    @Test public void slicesJoinedInIndexOrderEqualSource() throws Exception {
        File src = source(200_000);
        JSONObject r = start(options(src, 66_600));
        assertEquals("", r.getString("error"));
        JSONArray slices = r.getJSONArray("slices");
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (int i = 0; i < slices.size(); i++) {
            JSONObject s = slices.getJSONObject(i);
            assertEquals(i, s.getIntValue("index"));
            assertTrue(new File(s.getString("filePath")).getName().matches(i + "-\\d{17}\\.part"));
            assertEquals(s, ((JSONObject) sliced.get(i)).getJSONObject("slice"));
            joined.write(bytes(s.getString("filePath")));
        }
        assertArrayEquals(bytes(src.getPath()), joined.toByteArray());
        assertTrue(((JSONObject) sliced.get(sliced.size() - 1)).getBooleanValue("isFinish"));
    }

    @Test public void fileNoLargerThanSliceSizeGivesOneSliceIndexZero() throws Exception {
        File src = source(3000);
        JSONArray slices = start(options(src, 3000)).getJSONArray("slices");
        assertEquals(1, slices.size());
        assertEquals(0, slices.getJSONObject(0).getIntValue("index"));
        assertArrayEquals(bytes(src.getPath()), bytes(slices.getJSONObject(0).getString("filePath")));
        assertTrue(((JSONObject) sliced.get(0)).getBooleanValue("isFinish"));
    }

    @Test public void sliceSizeBelowOneChunkGivesNoEmptySlice() throws Exception {
        JSONArray slices = start(options(source(2000), 500)).getJSONArray("slices");
        assertEquals(4, slices.size());
        for (int i = 0; i < 4; i++) assertEquals(500, bytes(slices.getJSONObject(i).getString("filePath")).length);
    }

    @Test public void missingSliceSizeGivesParamErrorOnBothCallbacksAndNoThread() throws Exception {
        List<Object> results = new ArrayList<>();
        Set<Thread> threads = new HashSet<>();
        new FileSliceModule().start(options(source(10), null),
                d -> { results.add(d); threads.add(Thread.currentThread()); },
                d -> { sliced.add(d); threads.add(Thread.currentThread()); });
        // Both answered before start returned, on the caller's thread.
        assertEquals(Collections.singleton(Thread.currentThread()), threads);
        assertEquals("参数错误", ((JSONObject) results.get(0)).getString("error"));
        assertEquals("参数错误", ((JSONObject) sliced.get(0)).getString("error"));
        assertEquals(2, results.size() + sliced.size());
    }

    @Test public void unreadableSourceGivesItsErrorAndNoSlices() throws Exception {
        File missing = new File(tmp.getRoot(), "missing.bin");
        JSONObject r = start(options(missing, 3000));
        assertTrue(r.getString("error").startsWith(missing.getPath()));
        assertTrue(r.getJSONArray("slices").isEmpty());
    }
}
