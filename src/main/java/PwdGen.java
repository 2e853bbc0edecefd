/*
 * A Swing window that edits one database name, user and password and stores them as a two-line
 * properties file, passed through DBUtil on the way to and from disk. The fields and buttons start
 * disabled; New or Open enables them, and Open also fills them from an existing file. Save and the
 * SAVE button reuse the file path held in fileName, and fall back to Save As when there is none.
 * Save As asks for a path, remembers it and then writes. Both save paths run checkInput first and
 * report every outcome in the description label instead of using dialogs.
 */
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * This is an application for making a DB passwd file.
 * <p>
 * DB passwd file's format is &lt;DATABASE&gt;@USER=&lt;user&gt; and &lt;DATABASE&gt;@PASSWORD=&lt;password&gt;
 * <p>
 *  For example, there is a database (oracle) called mydb and a integrator want to access the
 *  database through username (system) with password (manager). Password file should be written as below.
 *  MYDB@USER=SYSTEM
 *  MYDB@PASSWORD=MANAGER
 *
 */


public class PwdGen extends javax.swing.JFrame {
        /**
         * Path of the current file. An empty string means no file yet, which makes Save behave
         * like Save As. New resets it, a successful Open sets it, and Save As sets it as soon as a
         * path is picked, before the write is tried.
         */
        private String fileName = "";

        /**
         * Builds the menus, labels, fields and buttons, wires each action to its handler and
         * places everything on the content pane. All components are created first because the
         * later blocks configure them and the anonymous listeners refer to them through the
         * fields.
         */
        private void initComponents() {
		jMenuBar1 = new JMenuBar();
		jMenuFile = new JMenu();
		jMenuHelp = new JMenu();
		jMenuItemNew = new JMenuItem();
		jMenuItemOpen = new JMenuItem();
		jMenuItemSave = new JMenuItem();
		jMenuItemSaveAs = new JMenuItem();
		jMenuItemExit = new JMenuItem();
		jMenuItemAbout = new JMenuItem();
		jLabelDescription = new JLabel();
		jLabelDatabase = new JLabel();
		jLabelUser = new JLabel();
		jLabelPwd = new JLabel();
		jLabelConfirm = new JLabel();
		jTextFieldDatabase = new JTextField();
		jTextFieldUser = new JTextField();
		jPasswordFieldPwd = new JPasswordField();
		jPasswordFieldConfirm = new JPasswordField();
		jButtonSave = new JButton();
		jButtonClear = new JButton();
		jButtonCancel = new JButton();

		// ======== this ========
		getContentPane().setLayout(new AbsoluteLayout());

		// ======== jMenuFile ========
		{
			jMenuFile.setText("File");
			jMenuFile.setFont(new Font("Verdana", Font.PLAIN, 12));

			// ---- jMenuItemNew ----
			jMenuItemNew.setText("New");
			jMenuItemNew.setFont(new Font("Verdana", Font.PLAIN, 12));
			// Each listener only forwards the event to a private handler method, so the behaviour
			// lives in those handlers and not in the layout code.
			jMenuItemNew.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jMenuItemNewActionPerformed(e);
				}
			});
			jMenuFile.add(jMenuItemNew);

			// ---- jMenuItemOpen ----
			jMenuItemOpen.setText("Open ...");
			jMenuItemOpen.setFont(new Font("Verdana", Font.PLAIN, 12));
			jMenuItemOpen.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jMenuItemOpenActionPerformed(e);
				}
			});
			jMenuFile.add(jMenuItemOpen);

			// ---- jMenuItemSave ----
			jMenuItemSave.setText("Save");
			jMenuItemSave.setFont(new Font("Verdana", Font.PLAIN, 12));
			jMenuItemSave.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jMenuItemSaveActionPerformed(e);
				}
			});
			jMenuFile.add(jMenuItemSave);

			// ---- jMenuItemSaveAs ----
			jMenuItemSaveAs.setText("Save As ...");
			jMenuItemSaveAs.setFont(new Font("Verdana", Font.PLAIN, 12));
			jMenuItemSaveAs.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jMenuItemSaveAsActionPerformed(e);
				}
			});
			jMenuFile.add(jMenuItemSaveAs);

			// ---- jMenuItemExit ----
			jMenuItemExit.setText("Exit");
			jMenuItemExit.setFont(new Font("Verdana", Font.PLAIN, 12));
			jMenuItemExit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jMenuItemExitActionPerformed(e);
				}
			});
			jMenuFile.add(jMenuItemExit);
		}
		jMenuBar1.add(jMenuFile);

		// ======== jMenuHelp ========
		{
			jMenuHelp.setText("Help");
			jMenuHelp.setFont(new Font("Verdana", Font.PLAIN, 12));

			// ---- jMenuItemAbout ----
			jMenuItemAbout.setText("About ...");
			jMenuItemAbout.setFont(new Font("Verdana", Font.PLAIN, 12));
			jMenuItemAbout.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					jMenuItemAboutActionPerformed(e);
				}
			});
			jMenuHelp.add(jMenuItemAbout);
		}
		jMenuBar1.add(jMenuHelp);

		setJMenuBar(jMenuBar1);
		setTitle("Passwd File Generator V1.0");
		setBackground(new Color(255, 255, 255));
		// Closing the window ends the process at once through exitForm, so unsaved field contents
		// are lost without a prompt.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitForm(e);
			}
		});

		// ---- jLabelDescription ----
		jLabelDescription.setText("Make new password file or open a file.");
		jLabelDescription.setHorizontalAlignment(SwingConstants.LEFT);
		jLabelDescription.setFont(new Font("Verdana", Font.PLAIN, 12));
		jLabelDescription.setHorizontalTextPosition(SwingConstants.CENTER);
		// AbsoluteConstraints takes x, y, width and height in pixels. The rows below sit 40 pixels
		// apart, starting at y = 80.
		getContentPane().add(jLabelDescription, new AbsoluteConstraints(20, 20, 450, 50));

		// ---- jLabelDatabase ----
		jLabelDatabase.setText("Database");
		jLabelDatabase.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelDatabase.setFont(new Font("Verdana", Font.BOLD, 14));
		jLabelDatabase.setBorder(new EtchedBorder());
		// The labels start disabled so they look greyed out until New or Open enables them
		// together with the fields.
		jLabelDatabase.setEnabled(false);
		jLabelDatabase.setHorizontalTextPosition(SwingConstants.CENTER);
		getContentPane().add(jLabelDatabase, new AbsoluteConstraints(60, 80, 110, 30));

		// ---- jLabelUser ----
		jLabelUser.setText("User");
		jLabelUser.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelUser.setFont(new Font("Verdana", Font.BOLD, 14));
		jLabelUser.setBorder(new EtchedBorder());
		jLabelUser.setEnabled(false);
		jLabelUser.setHorizontalTextPosition(SwingConstants.CENTER);
		getContentPane().add(jLabelUser, new AbsoluteConstraints(60, 120, 110, 30));

		// ---- jLabelPwd ----
		jLabelPwd.setText("Password");
		jLabelPwd.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelPwd.setFont(new Font("Verdana", Font.BOLD, 14));
		jLabelPwd.setBorder(new EtchedBorder());
		jLabelPwd.setEnabled(false);
		jLabelPwd.setHorizontalTextPosition(SwingConstants.CENTER);
		getContentPane().add(jLabelPwd, new AbsoluteConstraints(60, 160, 110, 30));

		// ---- jLabelConfirm ----
		jLabelConfirm.setText("Confirm");
		jLabelConfirm.setHorizontalAlignment(SwingConstants.CENTER);
		jLabelConfirm.setFont(new Font("Verdana", Font.BOLD, 14));
		jLabelConfirm.setBorder(new EtchedBorder());
		jLabelConfirm.setEnabled(false);
		jLabelConfirm.setHorizontalTextPosition(SwingConstants.CENTER);
		getContentPane().add(jLabelConfirm, new AbsoluteConstraints(60, 200, 110, 30));

		// ---- jTextFieldDatabase ----
		jTextFieldDatabase.setEditable(false);
		// The text fields start read-only and are made editable only by New or Open.
		getContentPane().add(jTextFieldDatabase, new AbsoluteConstraints(180, 80, 200, 30));

		// ---- jTextFieldUser ----
		jTextFieldUser.setEditable(false);
		getContentPane().add(jTextFieldUser, new AbsoluteConstraints(180, 120, 200, 30));

		// ---- jPasswordFieldPwd ----
		jPasswordFieldPwd.setEditable(false);
		// The grey background marks the disabled password fields. New and Open switch it to white
		// when they enable them.
		jPasswordFieldPwd.setBackground(new Color(204, 204, 204));
		jPasswordFieldPwd.setDoubleBuffered(true);
		jPasswordFieldPwd.setEnabled(false);
		getContentPane().add(jPasswordFieldPwd, new AbsoluteConstraints(180, 160, 200, 30));

		// ---- jPasswordFieldConfirm ----
		jPasswordFieldConfirm.setEditable(false);
		jPasswordFieldConfirm.setBackground(new Color(204, 204, 204));
		jPasswordFieldConfirm.setDoubleBuffered(true);
		jPasswordFieldConfirm.setEnabled(false);
		getContentPane().add(jPasswordFieldConfirm, new AbsoluteConstraints(180, 200, 200, 30));

		// ---- jButtonSave ----
		jButtonSave.setText("SAVE");
		jButtonSave.setFont(new Font("Verdana", Font.PLAIN, 12));
		jButtonSave.setBorder(new EtchedBorder());
		// Save and Clear stay disabled until New or Open has run, so a save cannot start from the
		// empty initial form.
		jButtonSave.setEnabled(false);
		jButtonSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSaveActionPerformed(e);
			}
		});
		getContentPane().add(jButtonSave, new AbsoluteConstraints(140, 250, 80, 30));

		// ---- jButtonClear ----
		jButtonClear.setText("Clear");
		jButtonClear.setFont(new Font("Verdana", Font.PLAIN, 12));
		jButtonClear.setBorder(new EtchedBorder());
		jButtonClear.setEnabled(false);
		jButtonClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonClearActionPerformed(e);
			}
		});
		getContentPane().add(jButtonClear, new AbsoluteConstraints(220, 250, 80, 30));

		// ---- jButtonCancel ----
		jButtonCancel.setText("Cancel");
		jButtonCancel.setFont(new Font("Verdana", Font.PLAIN, 12));
		jButtonCancel.setBorder(new EtchedBorder());
		// Cancel is the only button enabled from the start. It exits the application through the
		// ActionEvent overload of exitForm.
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exitForm(e);
			}
		});
		getContentPane().add(jButtonCancel, new AbsoluteConstraints(300, 250, 80, 30));
	}

	/**
	 * Uses the current file when one is known and otherwise asks for a path. Either route
	 * validates the input before anything is written.
	 */
	private void jButtonSaveActionPerformed(ActionEvent e) {
            // Check if this file name is empty
            if ("".equals(fileName))
                doSaveAs();
            else
                doSave(fileName);
	}

	/**
	 * Empties the four inputs only. fileName, the title and the enabled state stay as they are, so
	 * a later Save still targets the same file.
	 */
	private void jButtonClearActionPerformed(ActionEvent e) {
            jTextFieldDatabase.setText("");
            jTextFieldUser.setText("");
            jPasswordFieldPwd.setText("");
            jPasswordFieldConfirm.setText("");
	}

	/**
	 * Same routing as the SAVE button, so the menu item and the button always behave alike.
	 */
	private void jMenuItemSaveActionPerformed(ActionEvent e) {
            // Check if this file name is empty
            // If it is empty, dialog to save as.
            if ("".equals(fileName))
                doSaveAs();
            else
                doSave(fileName);
	}

	private void jMenuItemExitActionPerformed(ActionEvent e) {
            System.exit(0);
	}

	/**
	 * Opens the About window with this frame as its owner.
	 */
	private void jMenuItemAboutActionPerformed(ActionEvent e) {
            (new About(this," Pass File Generator V1.0 ")).show();
	}

	private void jMenuItemSaveAsActionPerformed(ActionEvent e) {
            doSaveAs();
	}

	private void jMenuItemOpenActionPerformed(ActionEvent e) {
            // The modal load dialog blocks in show() until the user picks a file or cancels.
            FileDialog f = new FileDialog(this, "Open...", FileDialog.LOAD);
            f.show();

            // A null file name means the dialog was cancelled, and nothing in the form changes.
            if(f.getFile() == null)
               return;

            // getDirectory() ends with a separator, so plain concatenation gives the full path.
            String chosen = f.getDirectory() + f.getFile();
            Properties passIn = new Properties();
            try{
                // The file passes through DBUtil.decodeFile before parsing. A null stream (an empty
                // file) leaves passIn empty and the form still opens; a file that cannot be read or
                // decoded is reported, and the form and the current file stay as they were.
                InputStream stIn = DBUtil.decodeFile(chosen);
                if(stIn != null){
                    passIn.load(stIn);
                    stIn.close();
                }
            }catch(Exception ex){
                jLabelDescription.setText(chosen+" is not opened: "+ex.getMessage());
                return;
            }
            // fileName is replaced only after the read succeeded, so a failed Open keeps the
            // previous target for Save.
            fileName= chosen;

            String database = null;
            String user = null;
            String pwd = null;
            // Looks for a key ending in "@USER" and uses its prefix to read both entries. If the
            // file has several such keys, the last one the enumeration yields wins, and Properties
            // gives no fixed order. With no such key, all three values stay null.
            Enumeration names = passIn.propertyNames();
            while(names.hasMoreElements()){
                String key = (String)names.nextElement();
                if(key.endsWith("@USER")){
                    // The prefix is cut at the last '@'. "MYDB@USER" gives "MYDB", and "A@B@USER"
                    // gives "A@B". The same unchanged prefix is used for the lookups, so they
                    // match the key that was found.
                    database = key.substring(0, key.lastIndexOf("@"));
                    database.toUpperCase();
                    user = passIn.getProperty(database + "@USER");
                    pwd = passIn.getProperty(database + "@PASSWORD");
                }
            }
            // Enables the form the same way New does, so an opened file can be edited and saved
            // straight away.
            jLabelDatabase.setEnabled(true);
            jLabelUser.setEnabled(true);
            jLabelPwd.setEnabled(true);
            jLabelConfirm.setEnabled(true);
            jTextFieldDatabase.setEnabled(true);
            jTextFieldDatabase.setEditable(true);
            jTextFieldUser.setEnabled(true);
            jTextFieldUser.setEditable(true);
            jPasswordFieldPwd.setEnabled(true);
            jPasswordFieldPwd.setEditable(true);
            jPasswordFieldPwd.setBackground(new Color(255,255,255));
            jPasswordFieldConfirm.setEnabled(true);
            jPasswordFieldConfirm.setEditable(true);
            jPasswordFieldConfirm.setBackground(new Color(255,255,255));
            jButtonSave.setEnabled(true);
            jButtonClear.setEnabled(true);

            // The password goes into both fields so that an unchanged file passes the match check
            // in checkInput when saved again.
            jTextFieldDatabase.setText(database);
            jTextFieldUser.setText(user);
            jPasswordFieldPwd.setText(pwd);
            jPasswordFieldConfirm.setText(pwd);
            jLabelDescription.setText(fileName+" is opened at "+ (new Date()));
	}

	/**
	 * Starts an empty record. Clearing fileName makes the next Save ask for a path instead of
	 * overwriting the file that was last opened or saved.
	 */
	private void jMenuItemNewActionPerformed(ActionEvent e) {
            fileName = "";
            jLabelDescription.setText("Insert information for authorization.");
            jLabelDatabase.setEnabled(true);
            jLabelUser.setEnabled(true);
            jLabelPwd.setEnabled(true);
            jLabelConfirm.setEnabled(true);
            jTextFieldDatabase.setEnabled(true);
            jTextFieldDatabase.setEditable(true);
            jTextFieldUser.setEnabled(true);
            jTextFieldUser.setEditable(true);
            jPasswordFieldPwd.setEnabled(true);
            jPasswordFieldPwd.setEditable(true);
            jPasswordFieldPwd.setBackground(new Color(255,255,255));
            jPasswordFieldConfirm.setEnabled(true);
            jPasswordFieldConfirm.setEditable(true);
            jPasswordFieldConfirm.setBackground(new Color(255,255,255));
            jButtonSave.setEnabled(true);
            jButtonClear.setEnabled(true);

            jTextFieldDatabase.setText("");
            jTextFieldUser.setText("");
            jPasswordFieldPwd.setText("");
            jPasswordFieldConfirm.setText("");
	}

	/** Exit the Application */
	private void exitForm(WindowEvent evt) {
            // Called when the window is closing. It ends the JVM with status 0.
            System.exit(0);
	}

	/**
	 * Overload for the Cancel button's ActionEvent, with the same immediate exit.
	 */
	private void exitForm(ActionEvent evt) {
            System.exit(0);
	}

        /**
         * Validates the input, builds the two-line text, passes it through DBUtil.encodeString and
         * writes the result to fName, replacing any existing content. Success or failure is shown
         * in the description label.
         */
        private void doSave(String fName){
            if(!checkInput())
                return;

            FileOutputStream out = null;
            // Database and user are upper-cased but the password is kept as typed. Database
            // "mydb", user "system" and password "manager" give
            // "MYDB@USER=SYSTEM\r\nMYDB@PASSWORD=manager\r\n".
            String toWrite = jTextFieldDatabase.getText().toUpperCase()+"@USER="
                               +jTextFieldUser.getText().toUpperCase()+"\r\n"
                               +jTextFieldDatabase.getText().toUpperCase()+"@PASSWORD="
                               +(new String(jPasswordFieldPwd.getPassword()))+"\r\n";
            try{
               out = new FileOutputStream(fName);
               // getBytes() uses the platform default charset, so the bytes on disk depend on
               // where the tool runs.
               out.write(DBUtil.encodeString(toWrite).getBytes());
            }catch(Exception ex){
                jLabelDescription.setText(fName+" is not made: "+ex.getMessage());
                return;
            }finally{
                // Closes the stream on both success and failure. An error during close is ignored,
                // so the success message below can still appear.
                try{
                    if(out != null)
                        out.close();
                }catch(IOException ioe){
                }
            }
            jLabelDescription.setText(fName+" is made at "+(new Date()));
        }
        /**
         * Validates before showing the dialog, so the user is not asked for a path when the form
         * is invalid. doSave then validates the same values a second time.
         */
        private void doSaveAs(){
            if(!checkInput())
                return;

            FileDialog f = new FileDialog(this, "Save As", FileDialog.SAVE);
            f.show();
            if(f.getFile() == null)
                return;

            // fileName and the title are updated before the write, so they name the chosen file
            // even if doSave then fails.
            fileName= f.getDirectory() + f.getFile();
            this.setTitle("Passwd File Generator V1.0 - "+fileName);
            doSave(fileName);
        }
        /**
         * Runs the checks in a fixed order and reports only the first failure: password match,
         * database not empty, user not empty, then password length. It also moves focus to the
         * field at fault. Two empty passwords match, so they fail only at the length check.
         */
        private boolean checkInput(){
            boolean validation = false;
            // Compares the full contents of the two password fields. Any difference, including
            // case or trailing spaces, rejects the save.
            if(!((new String(jPasswordFieldPwd.getPassword())).equals(new String(jPasswordFieldConfirm.getPassword())))){
                jLabelDescription.setText("Password are not matching. Please re-enter passwords!!!");
                jPasswordFieldPwd.requestFocus();
            }else if(jTextFieldDatabase.getText().length() == 0){
                jLabelDescription.setText("Database is empty. Please enter database!!!");
                jTextFieldDatabase.requestFocus();
            }else if(jTextFieldUser.getText().length() == 0){
                 jLabelDescription.setText("User is empty. Please enter user!!!");
                jTextFieldUser.requestFocus();
            }else if (((new String(jPasswordFieldPwd.getPassword())).length() < 4)){
                 jLabelDescription.setText("Password must be greater than 4 characters!!!");
                jPasswordFieldPwd.requestFocus();
            }else{
                validation = true;
            }

            return validation;
        }

	/**
	 * Entry point. It builds the frame and shows it. The form stays disabled until New or Open is
	 * used.
	 */
	public static void main(String args[]) {
		(new PwdGen()).show();
	}

	/**
	 * The size is set after initComponents because the absolute layout places components in fixed
	 * positions inside a 450 by 400 window.
	 */
	public PwdGen() {
		initComponents();
                setSize(450,400);
	}

	/**
	 * Component references shared by initComponents and the handlers. The handlers read and change
	 * them only after initComponents has filled them.
	 */
	private JMenuBar jMenuBar1;
	private JMenu jMenuFile;
	private JMenu jMenuHelp;
	private JMenuItem jMenuItemNew;
	private JMenuItem jMenuItemOpen;
	private JMenuItem jMenuItemSave;
	private JMenuItem jMenuItemSaveAs;
	private JMenuItem jMenuItemExit;
	private JMenuItem jMenuItemAbout;
	private JLabel jLabelDescription;
	private JLabel jLabelDatabase;
	private JLabel jLabelUser;
	private JLabel jLabelPwd;
	private JLabel jLabelConfirm;
	private JTextField jTextFieldDatabase;
	private JTextField jTextFieldUser;
	private JPasswordField jPasswordFieldPwd;
	private JPasswordField jPasswordFieldConfirm;
	private JButton jButtonSave;
	private JButton jButtonClear;
	private JButton jButtonCancel;

}
