/*
 * Picks file paths as cleanup candidates from a given list, chosen by a type string. The
 * candidates are either older APKs that share a package name with a newer file, or files past a
 * day-based age limit. Package names come from ApkUtil.getArchivePackageInfoReflective, and
 * newness comes from File.lastModified. Nothing is deleted here; callers receive the selected
 * paths.
 */
package com.tencent.qvrplay.local.app;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tencent.qvrplay.utils.ApkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GarbageFileFilter
{

	private final long maxAgeDays = 3L;
	
	private Context context;
	
	public GarbageFileFilter(Context context)
	{
		this.context = context;
	}
	
	/**
	 * 选择可删除的旧版本程序安装包
	 * 排除条件：不是被保护的文件
	 * 选择要删除的文件条件：包名相同，且不是修改时间最新的那个
	 * @param apkfiles
	 * @param type
	 */
	public List<String> selectOldApkFiles(List<String> apkfiles, String type)
	{
		// Returns null for null or empty input, but an empty list when type is not "apkinfo".
		if (apkfiles == null || apkfiles.size() == 0)
		{
			return null;
		}

		List<String> outList = new ArrayList<String>();
		if ("apkinfo".equals(type))
		{

			Map<String, List<ApkFileInfo>> maps = new HashMap<String, List<ApkFileInfo>>();
			for (String f : apkfiles)
			{
				if(isProtectedFile(f))
				{
					continue; // 忽略被保护的文件
				}
				PackageInfo pi = ApkUtil.getArchivePackageInfoReflective(context,
						f);
				// Files whose package info can't be read join no group and are never selected.
				if (pi == null)
				{
					continue;
				} 
				else
				{
					List<ApkFileInfo> fileInfoList = maps
							.get(pi.packageName);
					if (fileInfoList == null)
					{
						fileInfoList = new ArrayList<ApkFileInfo>();
						maps.put(pi.packageName, fileInfoList);
						
					}
					fileInfoList.add(new ApkFileInfo(pi, f));
				}
			}
			
			for (String key : maps.keySet())
			{
				outList.addAll(collectOutdatedApkPaths(maps.get(key)));
			}

		}
		return outList;
	}

	private List<String> collectOutdatedApkPaths(List<ApkFileInfo> outdatedApkFileInfos)
	{
		List<String> outList = null;
		if(outdatedApkFileInfos != null&&outdatedApkFileInfos.size() >= 1)
		{
			// The newest existing file is kept, and missing files never win. If no file in the
			// group exists, newestApkFileInfo stays null, remove finds nothing and every path is
			// returned. A group of one yields an empty list. The group list passed in is itself
			// modified.
			ApkFileInfo newestApkFileInfo = null;
			Long lastModifiedTime = 0L;
			for(ApkFileInfo af:outdatedApkFileInfos)
			{
				File file = new File(af.filePath);
				if(file.exists())
				{
					if(file.lastModified() > lastModifiedTime)
					{
						lastModifiedTime = file.lastModified();
						newestApkFileInfo = af;
					}
				}
			}
			
			outdatedApkFileInfos.remove(newestApkFileInfo);
			outList = new ArrayList<String>();
			for(ApkFileInfo apkFileInfo:outdatedApkFileInfos)
			{
				outList.add(apkFileInfo.filePath);
			}
		}
		
		return outList;

	}

	public List<String> filterExpiredFiles(List<String> files, String cleanType)
	{
		List<String> outList = new ArrayList<String>();
		
		if ("dtime".equals(cleanType))
		{
			for (String f : files)
			{
				File file = new File(f);
				if (file.exists())
				{
					// Age is counted in whole days by integer division, so a file must be at least
					// 4 full days old: 3.9 days gives 3, which is not above maxAgeDays. For
					// "dtime", files must be non-null.
					Long lastModified = file.lastModified();
					// 三天的时间有效期
					if( (System.currentTimeMillis()- lastModified)/(24*3600*1000) > maxAgeDays)
					{
						outList.add(f);
					}
				}
			}
		}
		return outList;
	}

	/**
	 * 判断文件是否受保护文件
	 * 
	 * @return true，是受保护文件，不能被删除；false 不是保护文件
	 */
	private boolean isProtectedFile(String f)
	{

		return false;
	}

	private class ApkFileInfo
	{
		public ApkFileInfo(PackageInfo pi, String fp)
		{
			packageInfo = pi;
			filePath = fp;
		}

		PackageInfo packageInfo;
		String filePath;
	}
}
