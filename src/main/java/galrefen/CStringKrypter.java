package galrefen;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Ver- und Entschluesselt Texte mit dem JDK Verfahren des angegebenen Namens,
 * der Schluessel wird aus dem Schluesseltext gebildet; verschluesselter Text in Base64.
 */
public class CStringKrypter {

  private String algorithm;
  private SecretKey key;

  public CStringKrypter(String algorithm, String key) throws Exception {
    this.algorithm = algorithm;
    this.key = SecretKeyFactory.getInstance(algorithm).generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
  }

  public String encrypt(String text) throws Exception {
    Cipher c = Cipher.getInstance(algorithm);
    c.init(Cipher.ENCRYPT_MODE, key);
    return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes("UTF-8")));
  }

  public String decrypt(String text) throws Exception {
    Cipher c = Cipher.getInstance(algorithm);
    c.init(Cipher.DECRYPT_MODE, key);
    return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), "UTF-8");
  }
}
