/*
 * Splits a file into numbered slice files in a save directory on a background thread, and exposes
 * this to JavaScript as a Weex module method. Progress is reported slice by slice through one
 * callback, and the full list goes through another. start parses the options into fields that
 * getSplitFile and getWrite later read, so those fields must be set first. getSplitFile works out
 * each slice's nominal bounds and calls getWrite for it. getWrite copies a byte range into a new
 * file and returns where copying actually stopped, and the next slice begins there. Failures come
 * back as an error string in the results, not as exceptions.
 */
package uni.dcloud.io.kj_fileslice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class FileSliceModule extends WXModule{
    /**
     * These three fields are set by start and read by getSplitFile and getWrite on the worker
     * thread. If either method runs before start, savePath is null, so new File(null) in getWrite
     * throws a NullPointerException that becomes that slice's error.
     */
    String sliceSuffixName = null;
    String savePath = null;
    JSCallback sliceCallback = null;
    /**
     * 
     * @param optionsMap
     * @param callback 这里是返回文件路径数组的 存在异步
     * @param callbackSlice 返回文件路径
     */
    @JSMethod(uiThread = true)
    public void start(HashMap optionsMap, final JSCallback callback,JSCallback callbackSlice) {
        // Stored before the options are parsed, so the error branch below can already report
        // through it.
        sliceCallback = callbackSlice;
        final String pathFileName ;
        final int sliceSize ;
        // A missing key, a value of the wrong type or a sliceSize of 0 throws here. For example, a
        // null sliceSize fails on unboxing. Both callbacks then get an empty result with an error,
        // and no thread starts.
        try {
            pathFileName = (String) optionsMap.get("pathFileName");
            savePath = (String)optionsMap.get("savePath");
            sliceSuffixName = (String)optionsMap.get("sliceSuffixName");
            sliceSize = (Integer)optionsMap.get("sliceSize");
            if (sliceSize == 0) {
                throw new IllegalArgumentException();
            }
        } catch (Exception e) {
            if (sliceCallback != null) {
                JSONObject fd = new JSONObject();
                JSONObject fileData = new JSONObject();
                fileData.put("slice", fd);
                fileData.put("error", "参数错误");
                fileData.put("isFinish", true);
                sliceCallback.invokeAndKeepAlive(fileData);
            }
            if (callback != null) {
                JSONArray array = new JSONArray();
                JSONObject fileData = new JSONObject();
                fileData.put("slices", array);
                fileData.put("error", "参数错误");
                callback.invokeAndKeepAlive(fileData);
            }
            return;
        }
        // Copying runs on a new thread because the method is marked to run on the UI thread. start
        // returns at once. callback fires later, after getSplitFile has sent all of its
        // sliceCallback messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(pathFileName);
                JSONObject obj = getSplitFile(file, sliceSize);
                if (callback != null) {
                    callback.invokeAndKeepAlive(obj);
                }
            }
        }).start();
    }
    /**
     * 判断文件是否存在
     * @param file
     */
    public boolean isFileExist(File file) {
        return file.exists();
    }

    /**
     * Writes the file as consecutive slices into savePath and returns {slices:[{filePath,index}],
     * error}. On any failure, slices is empty and error holds the message. sliceCallback is told
     * about each slice as it is written, and isFinish is true on an error or on the last slice.
     */
    public JSONObject getSplitFile(File file, int sliceSize) {
        RandomAccessFile raf = null;
        JSONObject fileData = new JSONObject();
        JSONArray slices = new JSONArray();
        String errorMessage = null;
        // 获取源文件大小
        long fileSize = 0, endPointer = 0;
        // num is the ceiling of length / sliceSize. For example, 2500 / 1000 gives 3.
        int num = (int) (file.length() % sliceSize == 0 ? file.length()
                / sliceSize : file.length() / sliceSize + 1);

        try {
            // Opened only to read the length and to turn a missing or unreadable file into a
            // FileNotFoundException, which is caught below. getWrite opens its own readers for the
            // actual copying.
            raf = new RandomAccessFile(file, "r");
            fileSize = raf.length();
            // A file no larger than one slice, including an empty one, is copied whole as slice 0.
            // That single report carries isFinish true.
            if (sliceSize >= fileSize) {
                JSONObject end = getWrite(file.getAbsolutePath(), 0, 0, fileSize);
                JSONObject slice = new JSONObject();
                String errorStr = end.getString("errorStr");
                if (errorStr == null) {
                    slice.put("filePath", end.getString("filePath"));
                    slice.put("index", 0);
                    slices.add(slice);
                    fileData.put("slices", slices);
                    fileData.put("error", "");
                    if (sliceCallback != null) {
                            JSONObject fd = new JSONObject();
                            fd.put("filePath",end.getString("filePath")); 
                            fd.put("index",0); 
                            JSONObject fileData2 = new JSONObject();
                            fileData2.put("slice", fd);
                            fileData2.put("error", "");
                            fileData2.put("isFinish", true);
                        sliceCallback.invokeAndKeepAlive(fileData2);
                    }
                } else {
                    fileData.put("slices", new JSONArray());
                    fileData.put("error", errorStr);
                    if (sliceCallback != null) {
                            JSONObject fd = new JSONObject(); 
                            JSONObject fileData2 = new JSONObject();
                            fileData2.put("slice", fd);
                            fileData2.put("error", errorStr);
                            fileData2.put("isFinish", true);
                        sliceCallback.invokeAndKeepAlive(fileData2);
                    }
                }
                try {
                    raf.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return fileData;
            }
            // All slices but the last are cut here, and each upper bound is the absolute offset (i
            // + 1) * sliceSize. The bound is widened to long so that, for example, 3 * 1000000000
            // does not overflow int. getWrite stops on a whole chunk, so slices can come out
            // shorter than sliceSize. With 7000 bytes and sliceSize 3000, num is 3: slice 0 covers
            // 0 to 2048, slice 1 covers 2048 to 5120, and the last covers 5120 to 7000.
            for (int i = 0; i < num - 1; i++) {
                JSONObject end = getWrite(file.getAbsolutePath(), i, endPointer,
                        (i + 1) * (long) sliceSize);
                // The next slice starts where this copy actually stopped, not at the nominal
                // bound. On an error this value is 0, but the method returns before using it.
                endPointer = (long) end.get("endPointer");
                String errorStr = end.getString("errorStr");
                // A failed slice makes the result an empty list, even though earlier slices were
                // already reported through sliceCallback. Their files are not removed from
                // savePath.
                if (errorStr != null) {
                    fileData.put("slices", new JSONArray());
                    fileData.put("error", errorStr);
                    if (sliceCallback != null) {
                            JSONObject fd = new JSONObject(); 
                            JSONObject fileData2 = new JSONObject();
                            fileData2.put("slice", fd);
                            fileData2.put("error", errorStr);
                            fileData2.put("isFinish", true);
                        sliceCallback.invokeAndKeepAlive(fileData2);
                    } 
                    try {
                        raf.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    return fileData;
                }
                JSONObject slice = new JSONObject();
                slice.put("filePath", end.getString("filePath"));
                slice.put("index", i);
                slices.add(slice);
                if (sliceCallback != null) {
                    JSONObject fd = new JSONObject();
                    fd.put("filePath",end.getString("filePath")); 
                    fd.put("index",i); 
                    JSONObject fileData2 = new JSONObject();
                    fileData2.put("slice", fd);
                    fileData2.put("error", "");
                    fileData2.put("isFinish", false);
                    sliceCallback.invokeAndKeepAlive(fileData2);
                    
                    
                }
            }
            // The bytes from the last stopping point to end of file become slice num - 1. It is
            // the only report after the loop, and it carries isFinish true.
            if (fileSize - endPointer > 0) {
                JSONObject end = getWrite(file.getAbsolutePath(), num - 1, endPointer, fileSize);
                String errorStr = end.getString("errorStr");
                if (errorStr != null) {
                    fileData.put("slices", new JSONArray());
                    fileData.put("error", errorStr);
                    if (sliceCallback != null) {
                            JSONObject fd = new JSONObject(); 
                            JSONObject fileData2 = new JSONObject();
                            fileData2.put("slice", fd);
                            fileData2.put("error", errorStr);
                            fileData2.put("isFinish", true);
                        sliceCallback.invokeAndKeepAlive(fileData2);
                    } 
                    try {
                        raf.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    return fileData;
                }
                JSONObject slice = new JSONObject();
                slice.put("filePath", end.getString("filePath"));
                slice.put("index", num - 1);
                slices.add(slice);
                if (sliceCallback != null) {
                    JSONObject fd = new JSONObject();
                    fd.put("filePath",end.getString("filePath")); 
                    fd.put("index",num -1); 
                    JSONObject fileData2 = new JSONObject();
                    fileData2.put("slice", fd);
                    fileData2.put("error", "");
                    fileData2.put("isFinish", true);
                    sliceCallback.invokeAndKeepAlive(fileData2);
                }
            }
            try {
                raf.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // Cleared so the finally block does not close the file a second time.
            raf = null;

        } catch (FileNotFoundException e) {
            errorMessage = e.getMessage();
            e.printStackTrace();
        } catch (IOException e) {
            errorMessage = e.getMessage();
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        if (errorMessage != null) {
            fileData.put("slices", new JSONArray());
            fileData.put("error", errorMessage);
        } else {
            fileData.put("slices", slices);
            fileData.put("error", "");
        }
        return fileData;
    }

    /**
     * Copies bytes of filePath from startPointer up to at most endPointer into a new file under
     * savePath. It returns filePath, errorStr and endPointer: errorStr is null on success, and
     * endPointer is the offset where copying stopped, or 0 after an error.
     */
    public JSONObject getWrite(String filePath, int i, long startPointer, long endPointer) {
        // 获取文件扩展名
        String medName = sliceSuffixName;
        // 开始读取
        BufferedRandomAccessFile raf = null;
        BufferedRandomAccessFile raf2 = null;

        long endPosition = 0;

        String errorStr = null;
        File newFile = null;
        String path = null;
        try {
            // 读取源文件
            File fSave = new File(savePath);
            // The result of mkdirs is not checked. A directory that cannot be made shows up as a
            // failure when the slice file is created or opened.
            if (!fSave.exists()) {
                fSave.mkdirs();
            }
            raf = new BufferedRandomAccessFile(new File(filePath), "r");
            Date dNow = new Date();
            // The name is the slice index, a dash, the current time to the millisecond and an
            // optional suffix. Index 2 with suffix mp4 gives 2, a dash, 17 digits, then .mp4. The
            // index keeps names apart when two slices of one run are written in the same
            // millisecond.
            SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            String nowTime = ft.format(dNow);
            // 设置存放读书的文件名称
            String end = null;
            if (medName != null && medName.length() > 0) {
                end = i + "-" + nowTime + "." + medName;
            } else {
                end = i + "-" + nowTime;
            }
            path = this.savePath + "/" + end;

            // 判断写入的文件名称是否是文件夹
            newFile = new File(path);
            if (!newFile.isDirectory()) {
                newFile.createNewFile();
            }

            raf2 = new BufferedRandomAccessFile(newFile, "rw");

            // The chunk size is the span capped at 1024 bytes, and it is at least 1. That way an
            // empty span, as for an empty file, still gives a usable buffer.
            byte b[] = new byte[(int) Math.max(1, Math.min(1024, endPointer - startPointer))]; // 此时读取分段文件
            int len; // 读取长度

            raf.seek(startPointer);
            // Copying goes in 1024-byte chunks, or in chunks of the span when it is shorter. A chunk
            // whose read moves the pointer past endPointer is read but not written, so a slice ends
            // on the last whole chunk at or below endPointer. Reaching end of file also stops the
            // loop, and then the final short chunk is written.
            while ((len = raf.read(b)) != -1) {
                if (raf.getFilePointer() > endPointer) {
                    break;
                }
                raf2.write(b, 0, len);

            }
            // endPosition steps back over the chunk that was read but not written (its real
            // length, which is short at end of file), so the next slice begins there.
            endPosition = raf.getFilePointer() - Math.max(len, 0);
            raf.close();
            raf2.close();
        } catch (Exception e) {
            // Falls back to toString because some exceptions, such as a NullPointerException, can
            // have a null message. A null errorStr is what getSplitFile takes as success.
            errorStr = e.getMessage() != null ? e.getMessage() : e.toString();
            e.printStackTrace();
            try {
                if (raf != null) raf.close();
                if (raf2 != null) raf2.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        JSONObject endObj = new JSONObject();
        endObj.put("filePath", path);
        endObj.put("errorStr", errorStr);
        // Worked example with sliceSize 3000 and start 0: the pointer reads 1024, then 2048, then
        // 3072, which is past 3000. So 2048 bytes are written, and 2048 is returned as the next start.
        endObj.put("endPointer", endPosition);
        return endObj;
    }
}
