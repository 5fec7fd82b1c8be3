/*
 * Holds one server update record, which Gson maps from JSON through the SerializedName fields, and
 * decides whether it is newer than the installed app. checkLastestVersion fetches the record with
 * getLastestVersionInfo and reads the installed versionCode from the package manager. It returns
 * the record only when the server's code is higher. isEnforced and getDownloadURL read that record
 * when the update dialog and download are set up.
 */
package com.nd.up91.common.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.up91.android.domain.config.Config;
import com.up91.common.android.connect.Params;
import com.up91.common.android.connect.UpHttpClientHelper;
import com.up91.common.android.exception.SysException;
import com.up91.common.android.json.MSStyleDateSeserializer;

import java.util.Date;
import java.util.List;

public class Version
{
    /**
     * 服务器返回的结果相应版本号.
     */
    @SerializedName(value = "Version")
    private String versionName;

    /**
     * 服务器返回的结果相对应更新日志.
     */
    @SerializedName(value = "Explain")
    private String changelog;

    /**
     * 服务器返回的结果相对应的APP名称.
     */
    @SerializedName(value = "Name")
    private String appName;

    /**
     * APP版本代码.
     */
    @SerializedName(value = "Code")
    private int versionCode;

    /**
     * 更新包的下载地址.
     */
    @SerializedName(value = "Url")
    private List<String> downloadURL;

    /**
     * 更新的时间.
     */
    @SerializedName(value = "Time")
    private Date time;

    public String getDownloadURL()
    {
        // Only the first listed address is used; the list must be present and non-empty.
        return downloadURL.get(0);
    }

    public String getVersionName()
    {
        return this.versionName;
    }

    public String getChangelog()
    {
        return this.changelog;
    }

    public String getAppName()
    {
        return appName;
    }

    /**
     * 该版本的更新是否是强制的.
     * 
     * @return true, 必须更新.
     */
    public boolean isEnforced()
    {
        // The last decimal digit of the code marks enforcement: 231 gives 1 and is enforced, while
        // 230 or 232 is not.
        return 1 == (versionCode % 10);
    }

    public Date getTime()
    {
        return this.time;
    }

    /**
     * 联网检查当前版本是否为最新版本.
     * 
     * @return 如果当前版本为最新版本则返回null; 否则返回最新版本的相关信息.
     */
    public static Version checkLastestVersion(Context context)
    {
        Version lastestVerInfo = null;
        int currVersionCode = 0;

        try
        {
            lastestVerInfo = Version.getLastestVersionInfo();
        }
        catch (Exception e)
        {
            // Any fetch or parse failure is rethrown as SysException, so a null result from this
            // method means no newer version rather than an error.
            throw new SysException("获取最新版本失败", e);
        }

        try
        {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currVersionCode = pi.versionCode;
        }
        catch (PackageManager.NameNotFoundException nativeVerNameNotFound)
        {
            nativeVerNameNotFound.printStackTrace();
        }

        // Example: with 230 installed, a server code of 231 returns the record, and a code of 230
        // or lower returns null.
        if (null == lastestVerInfo || lastestVerInfo.versionCode <= currVersionCode)
        {
            lastestVerInfo = null;
        }

        return lastestVerInfo;
    }

    private static Version getLastestVersionInfo()
    {
        UpHttpClientHelper helper = new DefaultUpHttpClientHelperImpl();
        Params params = new Params();
        params.put("appId", Config.APP_ID);
        params.put("sourceTerminal", Config.ORIGIN);
        
        String jsonVal = helper.doGet("/mobile/checkUpdate", params);
        // The Time field is parsed by the custom Date deserializer registered here.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,	new MSStyleDateSeserializer()).create();
        return gson.fromJson(jsonVal, Version.class);
    }
}
