/*
 * Delegates to System.loadLibrary, reporting true once that call returns normally.
 */
package app.nativeload;

/**
 * 系统so加载器
 */
public class SystemLibraryLoader implements NativeLibraryLoader
{

	@Override
	public boolean loadLibrary(String libName)
	{
		System.loadLibrary(libName);
		return true;
	}
}
