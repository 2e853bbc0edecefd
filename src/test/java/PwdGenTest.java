/*
 * Each test fills PwdGen's form through its private fields by reflection, answers the AWT file
 * dialog by typing a path into it, and checks the description label, the title and the saved file
 * decoded as MIME Base64. press hands back a latch so a test can wait on an action that blocks in
 * a modal dialog. cancelEndsProgram runs a second JVM because Cancel ends the whole process.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the window through its own menu items and buttons; needs a display (Xvfb in CI). */
public class PwdGenTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private PwdGen gen = new PwdGen();

  @After
  public void dispose() throws Exception {
    SwingUtilities.invokeAndWait(() -> gen.dispose());
  }

  @SuppressWarnings("unchecked")
  static <T> T field(Object owner, String name) throws Exception {
    // getDeclaredField looks only at the runtime class itself, so the field must be declared there
    // and not inherited; a wrong name throws NoSuchFieldException.
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(owner);
  }

  private String text(String name) throws Exception {
    Object c = field(gen, name);
    // Any component other than a JLabel or a text component fails with ClassCastException.
    return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getText();
  }

  private void fill(String database, String user, String pwd, String confirm) throws Exception {
    String[] names = {"jTextFieldDatabase", "jTextFieldUser", "jPasswordFieldPwd", "jPasswordFieldConfirm"};
    String[] values = {database, user, pwd, confirm};
    for (int i = 0; i < names.length; i++) {
      JTextComponent c = field(gen, names[i]);
      String v = values[i];
      SwingUtilities.invokeAndWait(() -> c.setText(v));
    }
  }

  /** Presses the item on the event thread; the latch opens once its action has returned. */
  private CountDownLatch press(String name) throws Exception {
    AbstractButton b = field(gen, name);
    CountDownLatch done = new CountDownLatch(1);
    // invokeAndWait would hold the test thread until a modal dialog closed, leaving nothing to
    // answer the dialog; invokeLater keeps the test thread free.
    SwingUtilities.invokeLater(() -> { b.doClick(); done.countDown(); });
    return done;
  }

  /** Presses the item and checks that it returns without asking for anything. */
  private void pressAndReturn(String name) throws Exception {
    // A timeout here means the action stopped on a dialog.
    assertTrue(name + " blocked", press(name).await(10, TimeUnit.SECONDS));
  }

  static <W extends Window> W showing(Class<W> type) throws Exception {
    // Polls up to 200 times at 50 ms, about ten seconds, for a visible window of the type.
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing())
          return type.cast(w);
      Thread.sleep(50);
    }
    throw new AssertionError("no " + type.getSimpleName() + " shown");
  }

  static void collect(Container c, Class<?> type, List<Component> out) {
    for (Component k : c.getComponents()) {
      if (type.isInstance(k))
        out.add(k);
      if (k instanceof Container)
        collect((Container) k, type, out);
    }
  }

  /** Types the path into the file dialog's name field and presses Enter there. */
  private void pressAndChoose(String name, File file) throws Exception {
    CountDownLatch done = press(name);
    FileDialog dialog = showing(FileDialog.class);
    List<Component> fields = new ArrayList<>();
    // The dialog's fields may appear only after it shows, so the walk repeats on the event thread
    // until one is found.
    for (int i = 0; i < 200 && fields.isEmpty(); i++) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> collect(dialog, TextField.class, fields));
    }
    // The last TextField found is taken as the file-name field, and an action event on it acts as
    // pressing Enter, which accepts the typed path.
    TextField nameField = (TextField) fields.get(fields.size() - 1);
    SwingUtilities.invokeAndWait(() -> {
      nameField.setText(file.getPath());
      nameField.dispatchEvent(new ActionEvent(nameField, ActionEvent.ACTION_PERFORMED, file.getPath()));
    });
    assertTrue(done.await(10, TimeUnit.SECONDS));
  }

  /** File > New, a valid form, then Save As ... to a new file in the test's folder. */
  private File newFileSavedAs(String name) throws Exception {
    File file = new File(folder.getRoot(), name);
    pressAndReturn("jMenuItemNew");
    fill("db", "user", "pass", "pass");
    pressAndChoose("jMenuItemSaveAs", file);
    return file;
  }

  private static String decoded(File file) throws Exception {
    // The MIME decoder skips the line breaks that the encoder inserts into long output.
    return new String(Base64.getMimeDecoder().decode(Files.readAllBytes(file.toPath())), "UTF-8");
  }

  @Test
  public void startsWithDisabledForm() throws Exception {
    assertEquals("Passwd File Generator V1.0", gen.getTitle());
    JMenuBar bar = gen.getJMenuBar();
    assertEquals("File", bar.getMenu(0).getText());
    String[] items = {"New", "Open ...", "Save", "Save As ...", "Exit"};
    for (int i = 0; i < items.length; i++)
      assertEquals(items[i], bar.getMenu(0).getItem(i).getText());
    assertEquals("Help", bar.getMenu(1).getText());
    assertEquals("About ...", bar.getMenu(1).getItem(0).getText());
    assertEquals("Make new password file or open a file.", text("jLabelDescription"));
    // Before New, the form is read-only and Save is disabled.
    assertFalse(((JTextField) field(gen, "jTextFieldDatabase")).isEditable());
    assertFalse(((JButton) field(gen, "jButtonSave")).isEnabled());
  }

  @Test
  public void saveAsThenOpen() throws Exception {
    File file = new File(folder.getRoot(), "mydb.pwd");
    pressAndReturn("jMenuItemNew");
    assertTrue(((JTextField) field(gen, "jTextFieldDatabase")).isEditable());
    fill("mydb", "system", "manager", "manager");
    pressAndChoose("jMenuItemSaveAs", file);
    // The expected text has the database and user upper-cased, keys of the form DATABASE@USER and
    // DATABASE@PASSWORD, the password as typed, and CRLF after each line.
    assertEquals("MYDB@USER=SYSTEM\r\nMYDB@PASSWORD=manager\r\n", decoded(file));
    assertEquals("Passwd File Generator V1.0 - " + file.getPath(), gen.getTitle());
    assertTrue(text("jLabelDescription").startsWith(file.getPath() + " is made at "));

    // A fresh window makes Open read the values from disk instead of keeping them from the save;
    // @After then disposes this second window.
    dispose();
    gen = new PwdGen();
    pressAndChoose("jMenuItemOpen", file);
    assertEquals("MYDB", text("jTextFieldDatabase"));
    assertEquals("SYSTEM", text("jTextFieldUser"));
    assertEquals("manager", text("jPasswordFieldPwd"));
    assertEquals("manager", text("jPasswordFieldConfirm"));
    assertTrue(text("jLabelDescription").startsWith(file.getPath() + " is opened at "));
  }

  @Test
  public void saveRewritesChosenFileAndNewForgetsIt() throws Exception {
    File first = new File(folder.getRoot(), "first.pwd");
    File second = new File(folder.getRoot(), "second.pwd");
    pressAndReturn("jMenuItemNew");
    fill("db1", "u1", "secret", "secret");
    // Save with no file chosen asks for one, and the later menu Save rewrites that file without
    // asking.
    pressAndChoose("jButtonSave", first);
    fill("db2", "u2", "secret2", "secret2");
    pressAndReturn("jMenuItemSave");
    assertEquals("DB2@USER=U2\r\nDB2@PASSWORD=secret2\r\n", decoded(first));

    // New empties the form and forgets the file, so the next Save asks again and leaves the first
    // file unchanged.
    pressAndReturn("jMenuItemNew");
    assertEquals("", text("jTextFieldDatabase"));
    assertEquals("", text("jPasswordFieldConfirm"));
    fill("db3", "u3", "secret3", "secret3");
    pressAndChoose("jMenuItemSave", second);
    assertEquals("DB2@USER=U2\r\nDB2@PASSWORD=secret2\r\n", decoded(first));
    assertEquals("DB3@USER=U3\r\nDB3@PASSWORD=secret3\r\n", decoded(second));
  }

  @Test
  public void formCheckStopsSave() throws Exception {
    File file = newFileSavedAs("check.pwd");

    // Each case breaks one rule while the other fields stay valid, so each message comes from that
    // rule alone.
    String[][] cases = {
      {"db", "user", "pass", "pasS", "Password are not matching. Please re-enter passwords!!!"},
      {"", "user", "pass", "pass", "Database is empty. Please enter database!!!"},
      {"db", "", "pass", "pass", "User is empty. Please enter user!!!"},
      {"db", "user", "abc", "abc", "Password must be greater than 4 characters!!!"},
    };
    // With the file deleted first, any write in the loop would recreate it, and the exists check
    // would catch that.
    assertTrue(file.delete());
    for (String[] c : cases) {
      fill(c[0], c[1], c[2], c[3]);
      pressAndReturn("jButtonSave");
      assertEquals(c[4], text("jLabelDescription"));
      assertFalse(c[4], file.exists());
    }
    // Four characters pass where three were refused.
    fill("db", "user", "abcd", "abcd");
    pressAndReturn("jButtonSave");
    assertEquals("DB@USER=USER\r\nDB@PASSWORD=abcd\r\n", decoded(file));
  }

  @Test
  public void clearKeepsFile() throws Exception {
    File file = newFileSavedAs("clear.pwd");
    // Clear empties the fields but keeps the chosen file, so the next Save writes there without
    // asking.
    pressAndReturn("jButtonClear");
    assertEquals("", text("jTextFieldDatabase"));
    assertEquals("", text("jTextFieldUser"));
    assertEquals("", text("jPasswordFieldPwd"));
    assertEquals("", text("jPasswordFieldConfirm"));
    fill("db9", "user9", "pass9", "pass9");
    pressAndReturn("jButtonSave");
    assertEquals("DB9@USER=USER9\r\nDB9@PASSWORD=pass9\r\n", decoded(file));
  }

  @Test
  public void failedWriteIsShown() throws Exception {
    newFileSavedAs("first.pwd");
    // On Linux, /proc refuses new files and /dev/full fails every write for lack of space, so
    // failure is checked both at creation and at writing.
    File[] targets = {new File("/proc/db.pwd"), new File("/dev/full")};
    for (File target : targets) {
      pressAndChoose("jMenuItemSaveAs", target);
      assertTrue(text("jLabelDescription"), text("jLabelDescription").startsWith(target.getPath() + " is not made: "));
    }
  }

  @Test
  public void badFileIsNotOpened() throws Exception {
    File file = newFileSavedAs("good.pwd");
    File cut = folder.newFile("cut.pwd");
    // Open must reject this content. Afterwards the form keeps its earlier values, and Save still
    // writes to the earlier file.
    Files.write(cut.toPath(), "REJAVVNFUj1VU0VSDQpEQkBQQVNTV09SRD1wYXNzD".getBytes("UTF-8"));
    pressAndChoose("jMenuItemOpen", cut);
    assertTrue(text("jLabelDescription").startsWith(cut.getPath() + " is not opened: "));
    assertEquals("db", text("jTextFieldDatabase"));
    fill("db2", "user", "pass", "pass");
    pressAndReturn("jButtonSave");
    assertEquals("DB2@USER=USER\r\nDB2@PASSWORD=pass\r\n", decoded(file));
  }

  @Test
  public void aboutShowsAndCloses() throws Exception {
    // The latch opens only once the About dialog has been dismissed through its own first menu
    // item.
    CountDownLatch done = press("jMenuItemAbout");
    About about = showing(About.class);
    assertEquals(" Pass File Generator V1.0 ", ((JTextField) field(about, "jTextField1")).getText());
    SwingUtilities.invokeAndWait(() -> about.getJMenuBar().getMenu(0).getItem(0).doClick());
    assertTrue(done.await(10, TimeUnit.SECONDS));
    assertFalse(about.isShowing());
    // Built with this window as owner but not shown, About holds a different text than when opened
    // from the menu.
    assertEquals(" Pass File Editor V1.0 ", ((JTextField) field(new About(gen), "jTextField1")).getText());
  }

  /** Child JVM's start: the program's own main, then its Cancel button. */
  public static void main(String[] args) throws Exception {
    // Clicks Cancel on each PwdGen frame, on the event thread, after the program's own start.
    PwdGen.main(args);
    SwingUtilities.invokeAndWait(() -> {
      for (Frame f : Frame.getFrames())
        if (f instanceof PwdGen)
          try {
            ((JButton) field(f, "jButtonCancel")).doClick();
          } catch (Exception e) {
            throw new RuntimeException(e);
          }
    });
    // Status 3 is reached only if Cancel did not end the JVM, and the parent test treats that as a
    // failure.
    System.exit(3);
  }

  @Test
  public void cancelEndsProgram() throws Exception {
    String classes = new File(PwdGen.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    // The location of PwdGen's compiled classes is patched into jdk.unsupported, the module that
    // owns package sun.misc. The child runs this class's main with the same class path and the
    // parent's console.
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "--patch-module", "jdk.unsupported=" + classes,
        "-cp", System.getProperty("java.class.path"), "PwdGenTest").inheritIO().start();
    // The child has up to a minute to exit, and status 0 shows that Cancel ended it before main
    // reached System.exit(3).
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, p.exitValue());
  }
}
