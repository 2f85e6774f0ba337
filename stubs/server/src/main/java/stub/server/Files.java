// Stand-in for the app's backend server: generated file content (APK, PDF, images, H5 page).
package stub.server;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Small generated files, so that no binary file is committed. */
final class Files {
  private Files() {
  }

  /** A dummy APK: a zip with a placeholder manifest and classes file (not installable). */
  static byte[] apk() {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try (ZipOutputStream zip = new ZipOutputStream(out)) {
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write("<manifest package=\"stand.in.apk\"/>".getBytes(StandardCharsets.UTF_8));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(new byte[]{'d', 'e', 'x', '\n', '0', '3', '5', 0});
        zip.putNextEntry(new ZipEntry("README.txt"));
        zip.write("Dummy package served by the backend stand-in.\n".repeat(40).getBytes(StandardCharsets.UTF_8));
      }
      return out.toByteArray();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** A one-page PDF showing the title, with a correct cross-reference table. */
  static byte[] pdf(String title) {
    String text = title.replaceAll("[()\\\\]", "");
    String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
    String[] objs = {
        "<< /Type /Catalog /Pages 2 0 R >>",
        "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
        "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
    StringBuilder sb = new StringBuilder("%PDF-1.4\n");
    int[] offsets = new int[objs.length];
    for (int i = 0; i < objs.length; i++) {
      offsets[i] = sb.length();
      sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
    }
    int xref = sb.length();
    sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
    for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
    sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
    return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
  }

  /** A 64x64 PNG in a colour derived from the name, for any /static/ image. */
  static byte[] png(String name) {
    try {
      BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      g.setColor(new Color(0x404040 | (name.hashCode() & 0xBFBFBF)));
      g.fillRect(0, 0, 64, 64);
      g.setColor(Color.WHITE);
      g.fillOval(20, 20, 24, 24);
      g.dispose();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(img, "png", out);
      return out.toByteArray();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** The placeholder for every H5 page; it shows what the app's JS bridge returns. */
  static byte[] h5(String path) {
    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>H5</title>"
        + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>"
        + "<h3>H5 page (backend stand-in)</h3><p id=\"route\"></p><pre id=\"user\"></pre><script>"
        + "document.getElementById('route').textContent='" + path.replace("'", "") + " ' + location.hash;"
        + "try{document.getElementById('user').textContent=window.AiHotel?AiHotel.getUserInfo():'no bridge';}catch(e){}"
        + "</script></body></html>";
    return html.getBytes(StandardCharsets.UTF_8);
  }
}
