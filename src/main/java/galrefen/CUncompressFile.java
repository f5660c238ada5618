/*
 * Turns the downloaded update into files in the working directory, reporting progress through the
 * dialog's log. The constructor first MIME-Base64-decodes update.uu into update.zip, then extracts
 * every entry of that archive. Each entry goes to a path resolved under the canonical working
 * directory, and parent directories are created as needed. An IOException stops extraction at the
 * current entry and is logged.
 */
package galrefen;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import java.util.Base64;

public class CUncompressFile {

  public CUncompressFile(COnlineUpdate dialog) {
    try {
      dialog.addLog("UUdecoding ...");

      // Base64-decode
      try (java.io.InputStream is = Base64.getMimeDecoder().wrap(new FileInputStream("update.uu"));
           BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream("update.zip"))) {
        is.transferTo(os);
      } catch (Exception ex) {
        ex.printStackTrace();
        // ohne neues Archiv wird nichts entpackt, auch kein altes update.zip
        dialog.addLog("Error on decoding : " + ex.getMessage());
        return;
      }

      // unzip
      try (ZipInputStream in = new ZipInputStream( new FileInputStream("update.zip") )) {
        // Canonical form lets resolveEntry compare resolved paths directly.
        File base = new File(".").getCanonicalFile();
        ZipEntry entry;
        while((entry=in.getNextEntry()) != null) {
          File f = resolveEntry(base, entry.getName());
          if ( entry.isDirectory() ) {
            f.mkdirs();
            continue;
          }
          File parent = f.getParentFile();
          if ( parent != null ) parent.mkdirs();
          dialog.addLog("File: "+f.getName());
          try (OutputStream out = new FileOutputStream(f)) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the current entry, so each loop copies exactly one
            // file.
            while ((len = in.read(buf)) > 0) {
              out.write(buf, 0, len);
            }
          }
        }
      }
    } catch (IOException e) {
      dialog.addLog("Error on decompressing : " + e.getMessage());
    }
  }

  private static File resolveEntry(File base, String name) throws IOException {
    // The canonical path must equal base or start with base plus a separator, so "../x" throws;
    // the added separator keeps "/app" from matching "/apps/x".
    File f = new File(base, name).getCanonicalFile();
    String basePath = base.getPath();
    if (!basePath.endsWith(File.separator)) basePath += File.separator;
    if (!f.equals(base) && !f.getPath().startsWith(basePath)) {
      throw new IOException("Entry outside of target directory: " + name);
    }
    return f;
  }

}
