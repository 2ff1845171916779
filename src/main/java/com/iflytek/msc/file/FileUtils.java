/*
 * Helper routines for a speech component's files on disk: a cached work directory under the app's
 * private files area, plus whole-file write, copy, positioned write, read and delete. Each writer
 * calls ensureParentDirectory first so that missing folders get created. Every I/O failure is
 * caught and printed, not thrown, so callers see it only as a false or null result, or not at all
 * in writeQueue.
 */
package com.iflytek.msc.file;

import android.content.Context;
import android.os.MemoryFile;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FileUtils
{
  /**
   * Empty until the first getWorkDirectory call fills it; after that, this path is returned
   * whatever context is passed.
   */
  private static String cacheDirectory = "";

  public static String getWorkDirectory(Context context) {
    String wkDir;

    if (!TextUtils.isEmpty(cacheDirectory)) {
      wkDir = cacheDirectory;
    } else {
      wkDir = context.getFilesDir().getAbsolutePath();
      if (!wkDir.endsWith("/")) {
        wkDir += "/";
      }
      // For a files dir of /data/x/files the result is /data/x/files/msclib/, with a trailing
      // slash so callers can append file names.
      wkDir += "msclib/";
      File wkFile = new File(wkDir);
      if (!wkFile.exists()) {
        wkFile.mkdirs();
      }
      cacheDirectory = wkDir;
      wkDir = cacheDirectory;
    }
    return wkDir;
  }

  public static void deleteFile(String path)
  {
    File rawFile = new File(path);
    if (rawFile.exists())
      rawFile.delete();
  }

  /**
   * Overwrites the file with each queued chunk in iteration order; chunks added during the write
   * may or may not be included, since the queue's iterator is weakly consistent.
   */
  public static void writeQueue(ConcurrentLinkedQueue<byte[]> dataQueue, String path)
  {
    FileOutputStream fso = null;
    try {
      ensureParentDirectory(path);
      fso = new FileOutputStream(path);
      Iterator<byte[]> it = dataQueue.iterator();

      while (it.hasNext()) {
        byte[] tmp = it.next();
        fso.write(tmp);
      }

      fso.close();
      // already closed, nothing left for the finally block
      fso = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (fso != null)
        try {
          fso.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
    }
  }

  public static boolean copyMemoryFile(MemoryFile mf, long fileLen, String path)
  {
    boolean copied = false;
    if ((mf == null) || (TextUtils.isEmpty(path))) return copied;

    FileOutputStream fso = null;
    try {
      deleteFile(path);
      ensureParentDirectory(path);
      fso = new FileOutputStream(path);
      byte[] buffer = new byte[1024];
      int destPos = 0;
      // Copies in 1024-byte steps, reading from the memory file at destPos into the start of the
      // buffer; for fileLen 2500 the passes copy 1024, 1024 and 452 bytes.
      while (destPos < fileLen) {
        long left = fileLen - destPos;
        int copyLen = (int)(left > 1024L ? 1024L : left);
        mf.readBytes(buffer, destPos, 0, copyLen);
        fso.write(buffer, 0, copyLen);
        destPos += copyLen;
      }
      // Reached only after every chunk is written, so false means nothing or only part of the file
      // was copied.
      copied = true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fso != null)
        try {
          fso.close();
        }
        catch (Exception e)
        {
        }
    }
    return copied;
  }

  public static boolean writeBytes(byte[] data, String path, boolean append, int offset)
  {
    boolean written = false;
    RandomAccessFile raf = null;
    try {
      // Without append, the file is deleted and truncated; with append, a negative offset writes
      // at the end, otherwise data overwrites bytes from offset onward.
      if (!append) {
        deleteFile(path);
      }
      ensureParentDirectory(path);
      raf = new RandomAccessFile(path, "rw");
      if (!append)
        raf.setLength(0L);
      else if (offset < 0)
        raf.seek(raf.length());
      else {
        raf.seek(offset);
      }
      raf.write(data);
      written = true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (raf != null)
        try {
          raf.close();
        }
        catch (Exception e) {
        }
    }
    return written;
  }

  public static byte[] readBytes(String path)
  {
    byte[] bytes = null;
    FileInputStream fis = null;
    try {
      File rawFile = new File(path);
      if (!rawFile.exists()) {
        return bytes;
      }
      fis = new FileInputStream(rawFile);
      // The buffer is sized from available() and filled by one read call.
      bytes = new byte[fis.available()];
      fis.read(bytes);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fis != null)
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
    return bytes;
  }

  public static void ensureParentDirectory(String path)
  {
    if (!TextUtils.isEmpty(path)) {
      File file = new File(path);
      // A path ending in "/" names a directory, which is created itself; otherwise its parent is
      // created, so "a/b/c.pcm" creates "a/b".
      if (!path.endsWith("/")) {
        file = file.getParentFile();
      }
      if (!file.exists())
        file.mkdirs();
    }
  }
}
