/*
 * Process-wide singleton for app-level state and lookups. Login details live in SPUtil preferences
 * keyed by string resources: saveLogin writes them and binds push, analytics and customer-service
 * SDK users, and logout clears them and unbinds. One working Bitmap is shared through cachedBitmap
 * and cachePath; each setter first recycles the previous bitmap, and getBitmap decodes cachePath
 * again when the in-memory copy is null or recycled. calculateSize sets the static crop limits,
 * and the remaining methods map province names and status codes to display strings.
 */
package com.caltarel.mvp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.base.config.constants.Provinces;
import com.caltarel.bean.result.login.UserLogin;
import com.caltarel.utils.FileUtils;
import com.caltarel.utils.ImageUtils;
import com.caltarel.utils.Md5;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.SPUtil;
import com.caltarel.utils.SensorsUtils;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

public class Model {
  /**
   * 存储图片的宽高约束
   */
  private static int width;
  private static int height;

  /**
   * 当前图片的缓存文件路径
   */
  private String cachePath;

  /**
   * 当前操作的图片缓存
   */
  private Bitmap cachedBitmap;

  /**
   * 构造方法
   */
  private Model() {
  }

  /**
   * 获取单例模式对象
   */
  public static Model getInstance() {
    if (instance == null) {
      synchronized (Model.class) {
        if (instance == null) {
          instance = new Model();
        }
      }
    }
    return instance;
  }

  private static Model instance;

  /**
   * 根据屏幕宽度计算图片截取的大小
   */
  public void calculateSize() {
    //默认宽度
    width = (int) (ScreenUtils.getScreenWidth() * 1.2f);
    //controller自定义限制
    if (width < 600) {
      // Width starts at 1.2 times the screen width; below 600 it is fixed at 600x800, e.g. a
      // 400-px screen gives 480 and clamps here.
      width = 600;
      height = 800;
    } else if (width > 1080) {
      // Screens wider than 900 px exceed 1080 and clamp to 1080x1440; in between, e.g. 720 px
      // gives 864 and height 864 / 0.75 = 1152.
      width = 1080;
      height = 1440;
    } else {
      //计算出来的比例，求高
      height = (int) (width / 0.75f);
    }
  }

  /**
   * 根据数据存储的token字段验证用户是否登录
   */
  public boolean isLoggedIn() {
    // Logged in means the stored token is non-empty; logout writes an empty token, so this returns
    // false afterwards.
    return !TextUtil
        .isEmpty(SPUtil.getInstance().getString(ResourceUtils.getString2(R.string.sp_token), ""));
  }

  /**
   * 保存登录状态信息
   */
  public void saveLogin(String loginPhone, UserLogin userLogin) {
    //上传PushId
    String registrationID = JPushInterface.getRegistrationID(BaseApplication.context);
    // The push registration id is sent to the analytics profile before the login fields are
    // stored.
    SensorsDataAPI.sharedInstance().profilePushId("jgId", registrationID);

    //保存登录信息
    SPUtil.getInstance().putStringByResId(R.string.sp_user_login_phone, loginPhone);
    // This token is the value isLoggedIn checks.
    SPUtil.getInstance().putStringByResId(R.string.sp_token, userLogin.getToken());
    SPUtil.getInstance().putIntByResId(R.string.sp_user_account_id, userLogin.getUserAccountId());
    SPUtil.getInstance().putStringByResId(R.string.sp_user_code, userLogin.getUserCode());
    SPUtil.getInstance().putIntByResId(R.string.sp_empty_passwd, userLogin.getEmptyPasswd());
    SPUtil.getInstance().putStringByResId(R.string.sp_nickname, userLogin.getNickname());
    SPUtil.getInstance().putStringByResId(R.string.sp_avatar, userLogin.getAvatar());
    //七鱼Id绑定操作
    YSFUserInfo userInfo = new YSFUserInfo();
    // The customer-service user id is the account id as text.
    userInfo.userId = String.valueOf(userLogin.getUserAccountId());
    // Only mobile_phone has a value, marked hidden; the other fields are sent empty.
    String data = "[\n" +
        "    {\"key\":\"real_name\", \"value\":\"\"},\n" +
        "    {\"key\":\"mobile_phone\", \"hidden\":true,\"value\":\"" + loginPhone + "\"},\n" +
        "    {\"key\":\"email\", \"value\":\"\"},\n" +
        "    {\"key\":\"avatar\", \"value\": \"\"}]";
    userInfo.data = data;
    Unicorn.setUserInfo(userInfo);
    SensorsUtils.Companion.login2(userLogin.getUserAccountId());
  }

  /**
   * 清除登录信息
   */
  public void logout() {
    //清除登录状态
    SPUtil.getInstance()
        .putString(ResourceUtils.getString2(R.string.sp_user_login_phone), "");
    // Clears the same preference keys saveLogin writes, plus the WeChat binding fields.
    SPUtil.getInstance().putString(ResourceUtils.getString2(R.string.sp_token), "");
    SPUtil.getInstance().putInt(ResourceUtils.getString2(R.string.sp_user_account_id), 0);
    SPUtil.getInstance().putString(ResourceUtils.getString2(R.string.sp_user_code), "");
    SPUtil.getInstance().putStringByResId(R.string.sp_avatar, "");
    SPUtil.getInstance().putStringByResId(R.string.sp_nickname, "");
    SPUtil.getInstance().putIntByResId(R.string.sp_bind_wx, 0);
    SPUtil.getInstance().putStringByResId(R.string.sp_wx_nickname, "");
    // The stored WeChat authorization is removed only while it is still valid.
    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
    if (wechat.isAuthValid()) {
      wechat.removeAccount(true);
    }
    // Passing null unbinds the customer-service user set in saveLogin.
    Unicorn.setUserInfo(null);
    SensorsUtils.Companion.logout2();
  }

  /**
   * 获取登录的手机号码
   */
  public String getLoginPhone() {
    return SPUtil.getInstance()
        .getString(ResourceUtils.getString2(R.string.sp_user_login_phone), "");
  }

  /**
   * 设置当前需要操作的Bitmap，将其存储到暂存区
   */
  public void setCurrentBitmap(Bitmap bitmap) {
    //避免重复存储
    if (cachedBitmap == bitmap) {
      // Passing the bitmap already held returns here, so it is neither recycled nor written to
      // disk again.
      return;
    }
    // The previous bitmap is recycled before replacement; callers must stop using it.
    recycleBitmap(true);
    cacheBitmap(bitmap, true);
  }

  private void cacheBitmap(Bitmap bitmap, boolean needSave) {
    cachedBitmap = bitmap;
    //需要将图片暂存起来
    if (needSave) {
      String cacheDirectory = FileUtils.getDefaultCacheDirectory();
      // The name is the first 16 hex characters of the MD5 of the current millisecond time, so
      // each save gets a new file in the cache directory.
      File file = new File(cacheDirectory, Md5.md5Hex(String.valueOf(new Date().getTime())).substring(0, 16) + ".jpg");
      // cachePath is set before saving so getBitmap can reload from this file later.
      cachePath = file.getAbsolutePath();
      LogUtils.i("Model", "bitmapCachePath:" + cachePath);
      ImageUtils.saveBitmapAndReload(bitmap, file.getAbsolutePath(), 100);
    }
  }

  /**
   * 根据文件路径，存储Bitmap
   */
  public void setBitmapByPath(String filePath) {
    if (TextUtil.isEmpty(filePath)) {
      // An empty path leaves the current bitmap and cachePath untouched.
      return;
    }
    recycleBitmap(true);
    BitmapFactory.Options options = new BitmapFactory.Options();
    // A bounds-only decode fills the image size without loading pixels; calculateInSampleSize then
    // compares it with 1080x1920.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, options);
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    options.inSampleSize = ImageUtils.calculateInSampleSize(options, 1080, 1920);
    //不需要压缩图片 直接保存
    if (options.inSampleSize == 1) {
      // A sample size of 1 means the file fits: it is decoded at full size and cachePath points at
      // the source file itself, with no copy written.
      cacheBitmap(BitmapFactory.decodeFile(filePath), false);
      cachePath = filePath;
    } else {
      // Larger images go through decodeRotatedBitmap bounded by 1080x1920 and are saved to a new
      // cache file.
      cacheBitmap(ImageUtils.decodeRotatedBitmap(filePath, 1080, 1920), true);
    }
  }

  /**
   * 保存图片到某个路径
   */
  public void saveBitmap(Bitmap bitmap, String saveFileName) {
    //避免重复存储
    if (cachedBitmap == bitmap) {
      return;
    }
    recycleBitmap(true);
    cachedBitmap = bitmap;
    String cacheDirectory = FileUtils.getDefaultCacheDirectory();
    LogUtils.d("Model", "cacheDir:" + cacheDirectory);
    // Uses the caller's file name, so saving again under the same name writes to the same cache
    // file.
    cachePath = new File(cacheDirectory, saveFileName).getAbsolutePath();
    ImageUtils.saveBitmapAndReload(bitmap, cachePath, 100);
    LogUtils.d("Model", "将照片存储到:" + cachePath);
  }

  /**
   * 获取当前操作的图片
   */
  public Bitmap getBitmap() {
    //图片在内存中被回收，重新加载
    if (cachedBitmap == null || cachedBitmap.isRecycled()) {
      // Reloading needs cachePath set by one of the setters; new File(null) throws
      // NullPointerException.
      cachedBitmap = ImageUtils.decodeBitmapForScreen(new File(cachePath).getAbsolutePath());
    }
    return cachedBitmap;
  }

  public String getBitmapCachePath() {
    LogUtils.i("Model", "bitmapCachePath:" + cachePath);
    return cachePath;
  }

  /**
   * 回收图片
   */
  private void recycleBitmap(boolean saveCachePath) {
    // With false the bitmap is only dropped, not recycled; each call in this class passes true.
    if (saveCachePath) {
      ImageUtils.recycleBitmap(cachedBitmap);
    }
    cachedBitmap = null;
  }

  /**
   * 根据中文名获取地区拼音
   */
  public String getProvinceName(String china) {
    String[] provinceNames = Provinces.provinceNames;
    String[] provincePinyin = Provinces.provincePinyin;
    // provinceNames and provincePinyin are read as parallel arrays, so index i in one must match
    // index i in the other.
    int i = Arrays.asList(provinceNames).indexOf(china);
    if (i >= 0) {
      return provincePinyin[i];
    }
    // A name not in the list gets the last pinyin entry.
    return provincePinyin[provinceNames.length - 1];
  }

  /**
   * 根据中文名获取地区索引
   */
  public int getProvinceIndex(String china) {
    // Returns -1 when the name is not in the list.
    return Arrays.asList(Provinces.provinceNames).indexOf(china);
  }

  /**
   * 获取职业信息
   */
  public String getJobStatusName(int jobStatus) {
    String jobStatusName = "";
    // Only codes 0 to 4 have labels; any other code returns an empty string.
    switch (jobStatus) {
      case 0:
        jobStatusName = "在职人员";
        break;
      case 1:
        jobStatusName = "自由职业者";
        break;
      case 2:
        jobStatusName = "退休人员";
        break;
      case 3:
        jobStatusName = "在校学生";
        break;
      case 4:
        jobStatusName = "学龄前儿童";
        break;
      default:
        break;
    }
    return jobStatusName;
  }

  /**
   * 获得销签状态
   */
  public String getSignStatusName(int cancelSignStatus) {
    String cancelSignStatusName = "";
    // Codes 0 to 4 map to cancel-sign states; any other code returns an empty string.
    switch (cancelSignStatus) {
      case 0:
        cancelSignStatusName = "不需要销签";
        break;
      case 1:
        cancelSignStatusName = "待销签";
        break;
      case 2:
        cancelSignStatusName = "销签中";
        break;
      case 3:
        cancelSignStatusName = "销签失败";
        break;
      case 4:
        cancelSignStatusName = "销签成功";
        break;
      default:
        break;
    }
    return cancelSignStatusName;
  }
}
