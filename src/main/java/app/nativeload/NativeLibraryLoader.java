package app.nativeload;

/**
 * native库加载接口
 */
public interface NativeLibraryLoader
{
	/**
	 * 加载so
	 *
	 * @param nativeLibraryName so库名称
	 * @return 是否加载成功
	 */
	public boolean loadLibrary(String nativeLibraryName);
}
