// Stand-in for JDK 8's sun.misc.CharacterEncoder, which later JDKs removed: only the member that
// DBUtil calls. Patched into the jdk.unsupported module (see pom.xml).
package sun.misc;

public abstract class CharacterEncoder {

  /** Encodes the bytes as text. */
  public abstract String encode(byte[] aBuffer);
}
