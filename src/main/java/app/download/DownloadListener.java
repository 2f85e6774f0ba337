/*
 * Callback contract for download progress, the finished file, or failure.
 */
package app.download;

import java.io.File;

/**
 * 下载进度
 */
public interface DownloadListener
{
	public void onProgress(int progress);

	public void onComplete(File file);

	public void onError(Exception e);
}
