// Stand-in for JDK 8's sun.misc.CharacterDecoder, which later JDKs removed: only the member that
// DBUtil calls. Patched into the jdk.unsupported module (see pom.xml).
package sun.misc;

public abstract class CharacterDecoder {

  /** Decodes the text back into bytes. */
  public abstract byte[] decodeBuffer(String inputString);
}
