package app.download;

/**
 * 下载服务
 */
public interface DownloadService
{
	/**
	 * 开始下载
	 */
	public void startDownload(String url);

	/**
	 * 注册下载进度
	 */
	public void registerObsever(DownloadListener downloadListener);

	/**
	 * 注销下载进度
	 */
	public void unRegisterObsever(DownloadListener downloadListener);
}
