/*
 * Shows a modal dialog whose only content is a read-only text field holding a short message, with
 * a menu bar offering a Close item. Both constructors store the text before building the
 * components, and both the window's close button and the Close item end in closeDialog, which
 * hides and then disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

public class About extends JDialog {

  /**
   * Text shown in the field; it must be set before initComponents runs, because the field copies
   * it once and does not follow later changes.
   */
  private String sText;
  
  private JTextField jTextField1;
  private JMenuItem jMenuItem1;
  private JMenuBar jMenuBar1;
  private JMenu jMenu1;

  public About(Frame frame) {
    super(frame, true);
    
    sText = " Pass File Editor V1.0 ";
    initComponents();
    // Sizes the dialog to the field and menu bar, so it must come after initComponents has added
    // them.
    pack();
  }
  
  public About(Frame frame, String sText) {
    super(frame, true);
    
    this.sText = sText;
    initComponents();
    pack();
  }
  
  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    jTextField1 = new JTextField();
    jMenuBar1 = new JMenuBar();
    jMenu1 = new JMenu();
    jMenuItem1 = new JMenuItem();

    setTitle("About");
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        closeDialog(evt);
      }
    });

    jTextField1.setEditable(false);
    jTextField1.setText(sText);
    getContentPane().add(jTextField1, BorderLayout.CENTER);

    jMenu1.setText("About");
    jMenuItem1.setText("Close");
    jMenuItem1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jMenuItem1ActionPerformed(evt);
      }
    });

    jMenu1.add(jMenuItem1);

    jMenuBar1.add(jMenu1);

    setJMenuBar(jMenuBar1);

  }

  private void jMenuItem1ActionPerformed(ActionEvent evt) {
    closeDialog(null);
  }

  /** Closes the dialog */
  final void closeDialog(WindowEvent evt) {
    setVisible (false);
    dispose();
  }
}
