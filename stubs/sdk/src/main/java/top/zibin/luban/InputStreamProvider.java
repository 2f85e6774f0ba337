// Stand-in for top.zibin:Luban (not served by Maven Central): the source of one image to compress.
package top.zibin.luban;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {

    InputStream open() throws IOException;

    String getPath();
}
