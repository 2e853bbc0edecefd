// Stand-in for JDK 8's sun.misc.BASE64Decoder, which later JDKs removed: hands on to
// java.util.Base64's MIME decoder, which passes over line breaks. Patched into the jdk.unsupported
// module (see pom.xml).
package sun.misc;

import java.util.Base64;

public class BASE64Decoder extends CharacterDecoder {

  public byte[] decodeBuffer(String inputString) {
    return Base64.getMimeDecoder().decode(inputString);
  }
}
