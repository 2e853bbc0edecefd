// Stand-in for JDK 8's sun.misc.BASE64Encoder, which later JDKs removed: hands on to
// java.util.Base64's MIME encoder. Patched into the jdk.unsupported module (see pom.xml).
package sun.misc;

import java.util.Base64;

public class BASE64Encoder extends CharacterEncoder {

  public String encode(byte[] aBuffer) {
    return Base64.getMimeEncoder().encodeToString(aBuffer);
  }
}
