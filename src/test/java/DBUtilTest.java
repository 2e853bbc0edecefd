/*
 * Checks DBUtil's static helpers against exact expected values: 14-digit time text and its shift
 * to GMT, hex and Base64 text, Base64 files read back as properties, number parsing, and unique
 * IDs drawn from a sequence and a table. The ID test builds its own in-memory HSQLDB schema.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBUtilTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void timeStrings() {
    assertTrue(DBUtil.getCurrentDBTime().matches("\\d{14}"));
    // The expected value is built through the system default zone, so time2Long reads the 14
    // digits as local time in yyyyMMddHHmmss order.
    long expected = LocalDateTime.of(2026, 12, 17, 9, 5, 7).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    assertEquals(expected, DBUtil.time2Long("20261217090507"));
    // The offset is subtracted, so 05:00 local with offset 8 becomes 21:00 on the previous day.
    assertEquals("20251231210000", DBUtil.getGMTTimeByTimeDiffDaylight("20260101050000", 8, false));

    TimeZone saved = TimeZone.getDefault();
    try {
      TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
      // With daylight on, the extra hour applies only while the default zone is in daylight
      // saving: noon with offset -5 gives 16:00 in July but 17:00 in January.
      assertEquals("20260701160000", DBUtil.getGMTTimeByTimeDiffDaylight("20260701120000", -5, true));
      assertEquals("20260115170000", DBUtil.getGMTTimeByTimeDiffDaylight("20260115120000", -5, true));
    } finally {
      // Restoring the default in finally keeps the zone change out of later tests in the same JVM.
      TimeZone.setDefault(saved);
    }
  }

  @Test
  public void hexText() {
    // The length pads the result with zero bytes, 0xF0 comes back as the signed byte -16, and
    // byteArr2Str writes upper-case hex.
    assertArrayEquals(new byte[] {0x1F, 0x00}, DBUtil.str2ByteArr("1F", 2));
    assertArrayEquals(new byte[] {-16}, DBUtil.str2ByteArr("F0", 1));
    assertEquals("1FF0", DBUtil.byteArr2Str(new byte[] {0x1F, -16}, 2));
  }

  @Test
  public void base64Text() throws Exception {
    String text = "Grüße, 密码 @USER=x\r\n";
    // Non-ASCII characters and CRLF must survive the round trip, and empty input gives null both
    // ways.
    assertEquals(text, DBUtil.decodeString(DBUtil.encodeString(text)));
    assertNull(DBUtil.encodeString(""));
    assertNull(DBUtil.decodeString(""));
  }

  @Test
  public void base64Files() throws Exception {
    String path = new File(folder.getRoot(), "pass.txt").getPath();
    assertEquals(-1, DBUtil.encodeFile("", "A@USER=B"));
    assertEquals(-2, DBUtil.encodeFile(path, ""));
    assertTrue(!new File(path).exists());

    String text = "MYDB@USER=SYSTEM\r\nMYDB@PASSWORD=manager\r\n";
    assertEquals(0, DBUtil.encodeFile(path, text));
    assertEquals(text, DBUtil.decodeFileToStr(path));
    Properties props = new Properties();
    props.load(DBUtil.decodeFile(path));
    assertEquals("SYSTEM", props.getProperty("MYDB@USER"));
    assertEquals("manager", props.getProperty("MYDB@PASSWORD"));
  }

  @Test
  public void numberText() throws Exception {
    assertEquals(3.25, DBUtil.convertStrToDbl("3.25"), 0);
    assertEquals(-32768, DBUtil.convertStrToSht("-32768"));
    try {
      // 32768 is one past the largest short, so parsing must throw rather than wrap.
      DBUtil.convertStrToSht("32768");
      throw new AssertionError("no NumberFormatException");
    } catch (NumberFormatException expected) {
    }
  }

  @Test
  public void uniqueIdFromSequence() throws Exception {
    Connection conn = DriverManager.getConnection("jdbc:hsqldb:mem:uniqueid;sql.syntax_ora=true", "SA", "");
    try {
      Statement stmt = conn.createStatement();
      stmt.execute("CREATE SEQUENCE SEQ_ID START WITH 1");
      stmt.execute("CREATE TABLE ACCOUNTS (ID VARCHAR(6))");
      stmt.execute("CREATE TABLE EMPTY_ACCOUNTS (ID VARCHAR(6))");
      PreparedStatement insert = conn.prepareStatement("INSERT INTO ACCOUNTS (ID) VALUES (?)");
      for (String id : new String[] {"000007", "000041"}) {
        insert.setString(1, id);
        insert.executeUpdate();
      }

      // The sequence starts at 1, but the table already holds 41, so the first ID is 42,
      // zero-padded to width 6. The empty table then gets 44 at width 4, so numbering carries on
      // from the earlier calls instead of restarting.
      assertEquals("000042", DBUtil.GetVarUniqueID("SEQ_ID", 6, "ACCOUNTS", "ID", conn));
      assertEquals("000043", DBUtil.GetVarUniqueID("SEQ_ID", 6, "ACCOUNTS", "ID", conn));
      assertEquals("0044", DBUtil.GetVarUniqueID("SEQ_ID", 4, "EMPTY_ACCOUNTS", "ID", conn));
    } finally {
      conn.close();
    }
  }
}
