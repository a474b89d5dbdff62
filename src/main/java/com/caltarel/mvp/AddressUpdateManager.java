/*
 * Keeps the app's region JSON current and hands it to AddressModel. update compares the key saved
 * in SPUtil with the requested one; when they differ, or this key's zip or the extracted
 * region.json is missing, it downloads a zip named from the key's MD5, copies its first entry to
 * region.json in the cache directory, and passes the text on. When no download is needed, or the
 * download fails, getRegionJson supplies the data, trying the cached region.json first and then
 * the bundled asset of the same name. The instance and the region File are shared statics, while
 * retryCount limits repeated downloads after failed extraction.
 */
package com.caltarel.mvp;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.base.BaseApplication;
import com.caltarel.http.base.OkHttpManager2;
import com.caltarel.http.base.ResultCallbackProgress2;
import com.caltarel.utils.FileUtils;
import com.caltarel.utils.IoUtils;
import com.caltarel.utils.Md5;
import com.caltarel.utils.SPUtil;
import com.caltarel.utils.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressUpdateManager {

  /**
   * 构造方法
   */
  private AddressUpdateManager() {

  }

  /**
   * 获取单例模式对象
   */
  public static AddressUpdateManager getInstance() {
    // Every call takes the class lock, then creates the single instance on first use; later calls
    // return that same object.
    synchronized (AddressUpdateManager.class) {
      if (instance == null) {
        synchronized (AddressUpdateManager.class) {
          instance = new AddressUpdateManager();
        }
      }
    }
    return instance;
  }

  private static AddressUpdateManager instance;
  /**
   * Counts download attempts made through this singleton; it is only ever incremented, so once it
   * exceeds 3 a failed extraction no longer calls update again.
   */
  private int retryCount = 0;

  /**
   * 请求网络更新地址数据
   */
  public void update(final String fileKey) {
    // A download starts when the saved key differs from fileKey, or the zip for this key or
    // region.json is missing; otherwise the existing data is loaded at once.
    if (!TextUtils
        .equals(SPUtil.getInstance().getString("file_key", ""), fileKey) ||
        !getZipFile(fileKey).exists() ||
        !getRegionFile().exists()) {
      // Incremented before every attempt, including those started recursively from a failed
      // extraction below.
      retryCount++;
      download(fileKey,
          new ResultCallbackProgress2() {
            @Override
            public void onResponse(@NonNull Response response) {
              LogUtils.d("AddressUpdateManager", "success: 下载成功 解压文件");
              // The result of copying the first zip entry into region.json picks the branch: on
              // success the file is read and checked, on failure update is retried.
              if (ZipUtils.copyFirstEntry(getZipFile(fileKey).getAbsolutePath(),
                  getRegionFile().getAbsolutePath())) {
                String regionDataStr = FileUtils
                    .readFileToString(getRegionFile().getAbsolutePath());
                if (regionDataStr == null || TextUtil.isEmpty(regionDataStr)) {
                  return;
                }
                try {
                  // Parsing only checks the text; on JSONException the catch calls getRegionJson,
                  // which finds the same unparseable file and returns the bundled asset.
                  JSONObject jsonObject = new JSONObject(regionDataStr);
                  AddressModel.getInstance().updateRegionData(regionDataStr);
                  //删除旧的文件
                  File file = getZipFile(
                      SPUtil.getInstance().getString("file_key", ""));
                  // The zip built from the previously saved key is deleted before the new key is
                  // saved; if that key equals fileKey, this is the zip just extracted.
                  if (file.exists()) {
                    if (!file.delete()) {
                      LogUtils.i("AddressUpdateManager", "success: 文件删除失败");
                    }
                  }
                  //更新FileKey 文件名使用该fileKey的md5的前10为作区分
                  SPUtil.getInstance().putString("file_key", fileKey);
                } catch (JSONException e) {
                  e.printStackTrace();
                  AddressModel.getInstance().updateRegionData(getRegionJson());
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else {
                // Above 3 attempts a failed extraction ends here without calling updateRegionData.
                if (retryCount > 3) {
                  return;
                }
                // Runs update again, which repeats the key and file checks and may start another
                // download.
                update(fileKey);
              }
            }

            @Override
            public void onProgress(long total, long progress) {
              LogUtils.v("AddressUpdateManager",
                  "progress() called with: total = [" + total + "], progress = [" + progress + "]");
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
              //failure 使用原有数据
              LogUtils.d("AddressUpdateManager", "onFailure: 下载失败 使用旧地址库");
              // On network failure the model gets the existing cached or bundled data instead.
              AddressModel.getInstance().updateRegionData(getRegionJson());
            }
          });
    } else {
      AddressModel.getInstance().updateRegionData(getRegionJson());
    }
  }

  private void download(String fileKey, ResultCallbackProgress2 resultCallbackProgress2) {
    // The download is written straight to this key's zip path, the same file update checks and
    // extracts.
    OkHttpManager2.download(fileKey, getZipFile(fileKey), resultCallbackProgress2);
  }

  /**
   * Each key maps to its own file: the first 10 hex characters of its MD5 plus "address.zip", e.g.
   * a hash beginning abcdef0123 gives abcdef0123address.zip.
   */
  private File getZipFile(String fileKey) {
    String defaultCacheDirectory = FileUtils.getDefaultCacheDirectory();
    String md5 = Md5.md5Hex(fileKey).substring(0, 10);
    return new File(defaultCacheDirectory, md5 + "address.zip");
  }

  /**
   * Created on first use and shared by all callers; it is always region.json in the default cache
   * directory.
   */
  private static File regionFile;

  public File getRegionFile() {
    // Double-checked: the lock is taken only while the field is still null.
    if (regionFile == null) {
      synchronized (AddressUpdateManager.class) {
        if (regionFile == null) {
          String defaultCacheDirectory = FileUtils.getDefaultCacheDirectory();
          regionFile = new File(defaultCacheDirectory, "region.json");
        }
      }
    }
    return regionFile;
  }

  /**
   * 获取地址库json数据
   */
  public @NonNull
  String getRegionJson() {
    File regionFile = getRegionFile();
    // The cached file is returned only if it exists, is non-empty and parses as JSON; each other
    // case falls back to readAssetRegion.
    if (regionFile.exists()) {
      String regionDataStr = FileUtils.readFileToString(regionFile.getAbsolutePath());
      if (!TextUtil.isEmpty(regionDataStr)) {
        try {
          // The parsed object is not used; the parse only validates the text.
          JSONObject jsonObject = new JSONObject(regionDataStr);
          return regionDataStr;
        } catch (JSONException e) {
          e.printStackTrace();
          return readAssetRegion();
        }
      } else {
        return readAssetRegion();
      }
    } else {
      return readAssetRegion();
    }
  }

  /**
   * 获取asset中的地址库json
   */
  private @NonNull
  String readAssetRegion() {

    // Stays empty when the asset cannot be opened or read, so an empty string is returned in that
    // case.
    String regionString = "";
    AssetManager mAssetManager = BaseApplication.getAppContext().getAssets();
    InputStream mInputStream;
    BufferedReader mReader;
    StringBuilder stringBuilder = new StringBuilder();
    try {
      mInputStream = mAssetManager.open("region.json");
      mReader = new BufferedReader(new InputStreamReader(mInputStream));
      String line;
      // readLine drops line terminators, so the lines are joined without newlines; for JSON this
      // leaves the content intact.
      while ((line = mReader.readLine()) != null) {
        stringBuilder.append(line);
      }
      // Closing the BufferedReader also closes the wrapped asset stream.
      IoUtils.closeQuietly(mReader);
      regionString = stringBuilder.toString();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return regionString;
  }
}
