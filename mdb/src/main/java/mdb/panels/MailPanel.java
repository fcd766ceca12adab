/*
 * Shows an internal desktop frame where the user writes a bug report or feature request and mails
 * it with SendMail. The constructor fills name, address and server from the parent's prefs and
 * then clears the changed flag. The listener methods move focus from field to field, run the
 * buttons and set changed when the user edits something. Whether tfDatabase is visible decides the
 * recipient, the subject, the error log attachment and the wording of the exit prompt. The close
 * box and Cancel both go through doExit, which writes the settings back to prefs before disposing.
 */
package mdb.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import mdb.CONSTANT;
import mdb.MusicDB;
import mdb.util.SqlUtil;
import mdb.util.desktop.JDesktopFrame;

import org.belvera.Mail.MailAddress;
import org.belvera.Mail.SendMail;

/**
 * The frame is its own action and focus listener for every control, so each handler tells the
 * sources apart by comparing evt.getSource() against the fields.
 */
@SuppressWarnings("serial")
public class MailPanel extends JDesktopFrame
	implements ActionListener, FocusListener, CONSTANT
{
	/**
	 * The parent supplies the prefs store, the database chooser and the current folder and
	 * database.
	 */
	MusicDB parent;
	/**
	 * sql is used only for dialogs: the exit confirmation and the warnings, all under the key
	 * "SND".
	 */
	SqlUtil sql;
	/**
	 * Set once the user edits something, so that doExit asks before closing; a successful send
	 * clears it again.
	 */
	boolean changed = false;
	/**
	 * Text of the JTextField that last gained focus, so that focusLost can compare the new text
	 * against it.
	 */
	String tfOld;

	private JLabel lblOperation;
	private JComboBox cboOperation;
	private JPanel pnlTop;
	private JButton btnSend;
	private JScrollPane scrDesc;
	private JPanel pnlMain;
	private JLabel lblEmail;
	private JTextField tfMailServer;
	private JTextField tfEmail;
	private JTextField tfName;
	private JLabel lblMailServer;
	private JLabel	lblName;
	private JPanel pnlBottom;
	/**
	 * The database controls are public, and the visibility of tfDatabase selects bug report or
	 * feature request mode.
	 */
	public JButton 	btnDatabase;
	public JCheckBox 	cbxDatabase;
	private JButton	btnCancel;
	private JTextArea taDesc;
	public JTextField 	tfDatabase;
	
	/** Creates the mail form and fills in the stored user settings */
	public MailPanel(MusicDB prnt, SqlUtil sql) {
		parent = prnt;
		this.sql = sql;

		// The components must exist before the prefs values can be put into them.
		initComponents();

		tfName.setText(parent.prefs.getProperty("UserName"));
		tfEmail.setText(parent.prefs.getProperty("EmailAddress"));
		tfMailServer.setText(parent.prefs.getProperty("EmailServer"));
				
		// Makes sure a freshly opened form can be closed without a confirmation prompt.
		changed = false;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		pnlTop = new JPanel();
		lblName = new JLabel();
		tfName = new JTextField();
		lblEmail = new JLabel();
		tfEmail = new JTextField();
		lblMailServer = new JLabel();
		tfMailServer = new JTextField();
		cbxDatabase = new JCheckBox();
		tfDatabase = new JTextField();
		btnDatabase = new JButton();
		lblOperation = new JLabel();
		// The operation choices come from CONSTANT.panelTitle, and the selected item is named in
		// the mail body.
		cboOperation = new JComboBox<Object>(CONSTANT.panelTitle);
		pnlMain = new JPanel();
		scrDesc = new JScrollPane();
		taDesc = new JTextArea();
		pnlBottom = new JPanel();
		btnSend = new JButton();
		btnCancel = new JButton();

		setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Submit Bug Report");
		// The frame is not disposed directly on close; the closing listener routes to doExit,
		// which may keep it open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(new InternalFrameListener() {
			public void internalFrameActivated(InternalFrameEvent evt) {}
			public void internalFrameClosed(InternalFrameEvent evt) {}
			public void internalFrameClosing(InternalFrameEvent evt) {
				formInternalFrameClosing(evt);
			}
			public void internalFrameDeactivated(InternalFrameEvent evt) {}
			public void internalFrameDeiconified(InternalFrameEvent evt) {}
			public void internalFrameIconified(InternalFrameEvent evt) {}
			public void internalFrameOpened(InternalFrameEvent evt) {}
		});

		pnlTop.setLayout(new GridBagLayout());

		lblName.setText("Name:");
		// The rows repeat one pattern: a label anchored west, then a field whose REMAINDER width
		// ends the row and takes the horizontal weight.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 12, 0, 0);
		pnlTop.add(lblName, gridBagConstraints);

		tfName.addActionListener(this);
		tfName.addFocusListener(this);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 100.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 11);
		pnlTop.add(tfName, gridBagConstraints);

		lblEmail.setText("Email Address:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 12, 0, 0);
		pnlTop.add(lblEmail, gridBagConstraints);

		tfEmail.addActionListener(this);
		tfEmail.addFocusListener(this);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 100.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 11);
		pnlTop.add(tfEmail, gridBagConstraints);

		lblMailServer.setText("Your Email Server:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 12, 0, 0);
		pnlTop.add(lblMailServer, gridBagConstraints);

		tfMailServer.addActionListener(this);
		tfMailServer.addFocusListener(this);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 100.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 11);
		pnlTop.add(tfMailServer, gridBagConstraints);

		cbxDatabase.setMnemonic('A');
		cbxDatabase.setText("Attach Database: ");
		cbxDatabase.setHorizontalTextPosition(SwingConstants.LEADING);
		cbxDatabase.addActionListener(this);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(5, 12, 0, 0);
		pnlTop.add(cbxDatabase, gridBagConstraints);

		// The path field stays disabled and read-only until the checkbox is ticked, and it is
		// filled only through the chooser.
		tfDatabase.setEditable(false);
		tfDatabase.setEnabled(false);
		tfDatabase.addActionListener(this);
		tfDatabase.addFocusListener(this);
		gridBagConstraints = new GridBagConstraints();
		// RELATIVE puts the path field in the next-to-last cell, so the chooser button at
		// REMAINDER ends the row beside it.
		gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 100.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 0);
		pnlTop.add(tfDatabase, gridBagConstraints);

		btnDatabase.setIcon(new ImageIcon(getClass().getResource("/mdb/images/Mdb16.gif")));
		btnDatabase.setMnemonic('D');
		btnDatabase.setToolTipText("Select database to attach");
		btnDatabase.setDefaultCapable(false);
		btnDatabase.setMaximumSize(new Dimension(81, 27));
		btnDatabase.setMinimumSize(new Dimension(21, 21));
		btnDatabase.setPreferredSize(new Dimension(21, 21));
		btnDatabase.setEnabled(false);
		btnDatabase.addActionListener(this);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 11);
		pnlTop.add(btnDatabase, gridBagConstraints);

		lblOperation.setText("Operation:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 12, 10, 0);
		pnlTop.add(lblOperation, gridBagConstraints);

		cboOperation.addActionListener(this);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 100.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 9, 10, 11);
		pnlTop.add(cboOperation, gridBagConstraints);

		getContentPane().add(pnlTop, BorderLayout.NORTH);

		pnlMain.setLayout(new BorderLayout());

		pnlMain.setBorder(new TitledBorder("Description"));
		// Lines wrap at word boundaries, so the description never needs horizontal scrolling.
		taDesc.setFont(new Font("DialogInput", Font.PLAIN, 12));
		taDesc.setLineWrap(true);
		taDesc.setTabSize(4);
		taDesc.setWrapStyleWord(true);
		taDesc.setMargin(new Insets(4, 4, 4, 4));
		taDesc.addFocusListener(this);
		scrDesc.setViewportView(taDesc);

		pnlMain.add(scrDesc, BorderLayout.CENTER);

		getContentPane().add(pnlMain, BorderLayout.CENTER);

		btnSend.setMnemonic('S');
		btnSend.setText("Send");
		btnSend.setToolTipText("Send email");
		btnSend.setDefaultCapable(false);
		btnSend.setMinimumSize(new Dimension(100, 27));
		btnSend.setPreferredSize(new Dimension(100, 27));
		btnSend.addActionListener(this);
		pnlBottom.add(btnSend);

		btnCancel.setMnemonic('C');
		btnCancel.setText("Cancel");
		btnCancel.setToolTipText("Cancel email");
		btnCancel.setDefaultCapable(false);
		btnCancel.setMinimumSize(new Dimension(100, 27));
		btnCancel.setPreferredSize(new Dimension(100, 27));
		btnCancel.addActionListener(this);
		pnlBottom.add(btnCancel);

		getContentPane().add(pnlBottom, BorderLayout.SOUTH);

		pack();
	}
	
	/**
	 * handle the event caused by clicking the 'X' in the corner of the window.
	 * @param evt The action event
	 */
	private void formInternalFrameClosing(InternalFrameEvent evt) {

		doExit();
	}
	
	/**
	 * handle events in the form
	 * @param evt The action event
	 */
	public void actionPerformed(ActionEvent evt) {
		// Pressing Enter in a text field fires an action event, which moves focus in this order:
		// name, email, server, then the checkbox or the operation combo, then the description.
		Object srce = evt.getSource();
		
		if (srce == tfName) {
			tfEmail.requestFocus();
		}
		else if (srce == tfEmail) {
			tfMailServer.requestFocus();
		}
		else if (srce == tfMailServer) {
			// If the checkbox is hidden, focus skips straight to the operation combo.
			if (cbxDatabase.isVisible())
				cbxDatabase.requestFocus();
			else
				cboOperation.requestFocus();
		}
		else if (srce == cbxDatabase) {
			// The checkbox enables and disables the path field and the chooser button together;
			// ticking it moves focus to the path field.
			if (cbxDatabase.isSelected()) {
				tfDatabase.setEnabled(true);
				btnDatabase.setEnabled(true);
				tfDatabase.requestFocus();
			}
			else {
				tfDatabase.setEnabled(false);
				btnDatabase.setEnabled(false);
				cboOperation.requestFocus();
			}
			// Any toggle counts as a change, even one that toggles the box back to its earlier
			// state.
			changed = true;
		}
		else if (srce == cboOperation) {
			taDesc.requestFocus();
			changed = true;
		}
		else if (srce == btnDatabase) {
			// This is marked as a change even if the chooser was cancelled and the path stayed the
			// same.
			doGetDatabase();
			changed = true;
		}
		else if (srce == btnSend) {
			doSendMail();
		}
		else if (srce == btnCancel)
			doExit();
	}
	
	/**
	 * this method saves the contents of the current JTextField when it
	 * gains focus.  We need to save the previous contents in order to
	 * detect if a data change was made.  (REF:  focusLost).
	 * @param evt the focus event
	 */
	public void focusGained(FocusEvent evt) {
		// Only JTextFields record their old text. All of the text is selected, so typing replaces
		// it.
		if (evt.getSource() instanceof JTextField) {
			JTextField tf = (JTextField) evt.getSource();

			tfOld = tf.getText();
			tf.setSelectionStart(0);
			tf.setSelectionEnd(tf.getText().length());
		}
	}
	
	/**
	 * this method checks to see if the data has been changed when the focus
	 * changes to another component.
	 * If the data in the field has changed, or the description area loses
	 * focus, the changed flag is set to true so that closing the window
	 * asks for confirmation.
	 * @param evt the focus event
	 */
	public void focusLost(FocusEvent evt) {
		// Text fields count as changed only when their text differs from the value saved on focus
		// gain. The description area has no saved value, so any loss of focus from it counts as a
		// change.
		if (evt.getSource() instanceof JTextField) {
			JTextField tf = (JTextField) evt.getSource();

			if (!tfOld.equals(tf.getText()))
				changed = true;
		}
		else if (evt.getSource() instanceof JTextArea) {
			changed = true;
		}
	}
	
	/**
	 * called when the window is closed or the Cancel button is pressed.
	 * If unsent changes exist the user is asked to confirm; otherwise the
	 * mail settings are stored in the preferences and the frame is disposed.
	 */
	private void doExit() {
		// The prompt names a bug report or a feature request, using the same visibility test as
		// doSendMail.
		if (changed) {
			String msg = "001 - Exit without sending this ";
	
			if (tfDatabase.isVisible())
				msg += "bug report?";
			else
				msg += "feature request?";
			
			// A NO answer aborts the exit and leaves the frame open; any other result goes on to
			// save the settings and close.
			int res = sql.getDialogResult("SND", msg, "Send Email", null);

			if (res == JOptionPane.NO_OPTION)
				return;
		}
		
		// The settings are saved on every exit that reaches this point, whether or not a mail was
		// sent.
		parent.prefs.setProperty("UserName", tfName.getText());
		parent.prefs.setProperty("EmailAddress", tfEmail.getText());
		parent.prefs.setProperty("EmailServer", tfMailServer.getText());
		
		dispose();
	}
	
	private void doGetDatabase() {
		// The chooser starts in the current folder with the current database. A null result, as on
		// cancel, leaves the path field unchanged.
		File db = parent.getDatabase("Send Database", 
				parent.getCurrentFolder(), parent.getCurrentDB());
		
		if (db != null)
			tfDatabase.setText(db.toString().replace('\\', '/'));
	}
	
	private String buildMessgaeText(boolean bugRpt) {
		StringBuffer msg = new StringBuffer(4000);
		
		msg.append("Operation: " + cboOperation.getSelectedItem() + "\n\n");
		msg.append("Description:\n============\n\n");
		msg.append(taDesc.getText() + "\n");
				
		return msg.toString();
	}
	
	private void doSendMail() {
		// The only format check is the presence of an '@', e.g. "name@" passes while
		// "name.example" is rejected and nothing is sent.
		int pos = tfEmail.getText().indexOf('@');
		if (pos == -1) {
			showWarning("001 - The email address entered is not a valid format." +
					"\nCorrect and try again", null);
			return;
		}
		
		System.getProperties();
		// SendMail is set up through setters, and sendMail() returns 0 on success.
		SendMail send = new SendMail();
		
		String subject = "Your MusicDB ";
		
		// Attachments are collected as path strings and may stay empty.
		Vector<String> files = new Vector<String>();
		
		if (tfDatabase.isVisible()) {
			send.setTo(new MailAddress(null, "Bug-Report@acme.example"));
			send.setSubject(subject.concat("BUG REPORT"));
			
			// The log path is built from the InstallDir pref, e.g. C:\MusicDB becomes
			// C:/MusicDB/MDBerror.log. It is attached only if the file exists.
			String filename = parent.prefs.getProperty("InstallDir").
					replace('\\', '/').concat("/MDBerror.log");
			File f = new File (filename);
			if (f.exists())
				files.add(filename);
		}
		else {
			send.setTo(new MailAddress(null, "Feature-Request@acme.example"));
			send.setSubject(subject.concat("FEATURE REQUEST"));
		}
		
		// The same address serves as From and Cc, so the sender gets the copy that the success
		// message mentions.
		MailAddress ma = new MailAddress(tfName.getText(), tfEmail.getText());
		send.setFrom(ma);
		send.setCc(ma);
		send.setReplyTo(tfEmail.getText());
		// The mail goes through the server the user typed, not a fixed host.
		send.setHost(tfMailServer.getText());
		// The body is the operation and then the description, e.g. "Artists" and "crash" give
		// "Artists:\n\n crash".
		send.setBody(cboOperation.getSelectedItem() + ":\n\n " + taDesc.getText());

		// file attachments -- optional
		if (cbxDatabase.isSelected() && !tfDatabase.getText().equals("")) {
			File f = new File(tfDatabase.getText());
			if (f.exists())
				files.add(tfDatabase.getText());
		}
		send.setAttachments(files);
		
		int result = send.sendMail();
		// The frame stays open after success, but clearing changed lets it close without a prompt.
		if (result == 0) {
			showWarning("002 - The email was sent succesfully to Acme Labs, " +
					"\nwith a carbon copy to your email address.", null);

			// don't check if they try to exit without saving here.  We're done
			changed = false;
		}
		else
			showWarning("003 - The email was not sent.\n" + buildErrorMessage(send.getError()),
					send.getError());
	}
	
	/**
	 * construct a meaningful error message out of the error generated by the
	 * send mail utility.
	 * @param error the error text reported by the mail utility
	 * @return a user-readable explanation of the error
	 */
	private String buildErrorMessage(String error) {
		// The checks run in order, so an error containing both "sender" and "SMTP" gets the
		// address message.
		StringBuffer msg = new StringBuffer(500);

		if (error.indexOf("sender") != -1)
			msg.append("The Email address specified is not valid");
		else if (error.indexOf("SMTP") != -1)
			msg.append("The mail server is invalid.  Check your email program" +
				"\nfor the server name.  It will generally have the form" +
				"\nmail.yourisp.com, mail.yourisp.net, etc.\n");
		else if (error.indexOf("FileNot") != -1) {
			// The path is cut from after the first ':' following "FileNot" up to and including the
			// next ')'. For example, "java.io.FileNotFoundException: C:/x.mdb (No such file)"
			// yields " C:/x.mdb (No such file)".
			int pos = error.indexOf("FileNot");
			pos = error.indexOf(':', pos)+1;
			int end = error.indexOf(')', pos);
			
			msg.append(error.substring(pos, end+1));
		}
		else
			msg.append("Unknown error. Please verify that all" +
				"\nentered information is correct");
			
		return msg.toString();
	}
	
	private void showWarning(String msg, String error) {
		// Every warning uses the key "SND" and the title "Send Email", and error may be null when
		// there is no raw error text.
		sql.showWarning("SND", msg, "Send Email", error);
	}
}
