/*
 * Edits the application's preference set in a modal dialog. The constructor copies values from the
 * parent's prefs into working fields, builds the widgets from those fields, then selects the
 * matching combo entries. Widget listeners update the working fields and raise a shared dirty
 * flag. The folder and database buttons run choosers and store a path relative to the install
 * directory when it lands in the databases or covers subfolder. Defaults reloads the fields from
 * the parent's default set. Nothing reaches parent.prefs until saveChanges runs, either from OK
 * when the flag is set or from the close-window prompt; both paths then dispose the dialog.
 */
package mdb.panels;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;

import mdb.CONSTANT;
import mdb.Common;
import mdb.MusicDB;
import mdb.util.chooser.MdbFilter;
import mdb.widget.ColorComboRenderer;
import mdb.widget.FontDialog;

/**
 * Reads and writes the owner's prefs field directly, so before the dialog is built the owner's
 * prefs must already hold every key that getProperties reads.
 */
public class OptionsPanel extends JDialog implements CONSTANT
{
    /**
     * The steps must stay in this order: fields from prefs, then the font list, then the widgets,
     * then the combo selections.
     */
    public OptionsPanel(MusicDB parent, boolean modal)
    {
        super(parent, modal);
        this.parent = parent;
        // Must run before initComponents, because initComponents seeds the checkboxes and the path
        // labels from the fields this call fills.
        getProperties(parent.prefs);

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Font family names are fetched once. They fill the name combo and are also passed to
        // FontDialog, so both offer the same list.
        m_fontNames = ge.getAvailableFontFamilyNames();

        initComponents();
        // Runs only after the combos exist. Its selections fire the combo listeners, which set
        // changed, so setCombos clears the flag as its last step and a freshly opened dialog is
        // not dirty.
        setCombos();
    }


    /**
     * Builds every widget and lays them out: a button row along the south edge and a grid form to
     * the north, with a nested panel for the report font. pack() sizes the dialog at the end.
     */
    private void initComponents()
    {
        buttonPanel = new JPanel();
        btnOK = new JButton();
        btnDefaults = new JButton();
        btnCancel = new JButton();
        jPanel1 = new JPanel();
        lblToolbarPos = new JLabel();
        cboToolbarPos = new JComboBox();
        // setCombos selects the stored ToolBarDock value by string equality, so a stored value
        // only shows up if it matches one of these three texts exactly.
        cboToolbarPos.addItem("Top");
        cboToolbarPos.addItem("Left");
        cboToolbarPos.addItem("Right");
        cbxToolbarVisible = new javax.swing.JCheckBox();
        // The visible handler toggles the field instead of reading the box, so box and field must
        // start equal here.
        cbxToolbarVisible.setSelected(curToolbarVisible);
        lblInstallDir = new JLabel();
        // Path values are shown in JLabels, so they are read-only. They change only through the
        // chooser buttons or Defaults. The install directory has no chooser button, so Defaults is
        // the only way it changes.
        tfInstallDir = new JLabel();
        tfInstallDir.setText(curInstallDir);
        lblDefaultFolder = new JLabel();
        tfDefaultFolder = new JLabel();
        tfDefaultFolder.setText(curFolder);
        btnDefaultFolder = new JButton();
        lblDefaultDB = new JLabel();
        tfDefaultDB = new JLabel();
        tfDefaultDB.setText(curDatabase);
        btnDefaultDB = new JButton();
        lblImagesFolder = new JLabel();
        tfImagesFolder = new JLabel();
        tfImagesFolder.setText(curImageFolder);
        btnImagesFolder = new JButton();
        lblDateFormat = new JLabel();
        cboDateFormat = new JComboBox();
        jPanel2 = new JPanel();
        lblFontName = new JLabel();
        pnlFont = new JPanel();
        cboFontName = new JComboBox(m_fontNames);
        btnFonts = new JButton();
        lblSizeColor = new JLabel();
        cboFontSize = new JComboBox(this.m_fontSizes);
        cboFontColor = new JComboBox();
        lblFontStyle = new JLabel();
        cboFontStyle = new JComboBox(this.m_fontStyles);
        cbxAutoSave = new javax.swing.JCheckBox();
        cbxAutoSave.setSelected(autoSave);

        setTitle(panelTitle[HDG_PREFERENCES]);
        setName(panelTitle[HDG_PREFERENCES]);
        setModal(true);
        setResizable(false);
        setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        // Closing the window goes through closeDialog, which asks whether to save when changed is
        // set.
        addWindowListener(new java.awt.event.WindowAdapter()
       { public void windowClosing(java.awt.event.WindowEvent evt)
            {   closeDialog(evt);
            }
        });

        buttonPanel.setPreferredSize(new java.awt.Dimension(300, 35));
        buttonPanel.setMinimumSize(new java.awt.Dimension(300, 30));
        btnOK.setToolTipText("Save the settings");
        btnOK.setMnemonic('O');
        btnOK.setText("OK");
        btnOK.setPreferredSize(new java.awt.Dimension(100, 27));
        btnOK.setMaximumSize(new java.awt.Dimension(100, 27));
        btnOK.setDefaultCapable(false);
        btnOK.setMinimumSize(new java.awt.Dimension(100, 27));
        btnOK.addActionListener(new java.awt.event.ActionListener()
        {   public void actionPerformed(java.awt.event.ActionEvent evt)
            {   btnOKActionPerformed(evt);
            }
        });

        buttonPanel.add(btnOK);
        btnDefaults.setToolTipText("Restore to default setting");
        btnDefaults.setMnemonic('D');
        btnDefaults.setText("Defaults");
        btnDefaults.setPreferredSize(new java.awt.Dimension(100, 27));
        btnDefaults.setMaximumSize(new java.awt.Dimension(100, 27));
        btnDefaults.setDefaultCapable(false);
        btnDefaults.setMinimumSize(new java.awt.Dimension(100, 27));
        btnDefaults.addActionListener(new java.awt.event.ActionListener()
        {   public void actionPerformed(java.awt.event.ActionEvent evt)
            {   btnDefaultsActionPerformed(evt);
            }
        });

        buttonPanel.add(btnDefaults);
        btnCancel.setToolTipText("Cancel and exit");
        btnCancel.setMnemonic('C');
        btnCancel.setText("Cancel");
        btnCancel.setPreferredSize(new java.awt.Dimension(100, 27));
        btnCancel.setMaximumSize(new java.awt.Dimension(100, 27));
        btnCancel.setDefaultCapable(false);
        btnCancel.setMinimumSize(new java.awt.Dimension(100, 27));
        btnCancel.addActionListener(new java.awt.event.ActionListener()
        {   public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        buttonPanel.add(btnCancel);
        // The button row sits south; the form panel is added north near the end of this method.
        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        // Grid columns: 0 holds labels, 1 holds values, 2 holds the checkboxes and 3 holds the
        // small chooser buttons. Rows 0 to 5 are single settings, and the font panel takes row 6.
        jPanel1.setLayout(new java.awt.GridBagLayout());
        lblToolbarPos.setText("Toolbar Position:");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 0, 0);
        jPanel1.add(lblToolbarPos, gridBagConstraints);

        cboToolbarPos.setPreferredSize(new java.awt.Dimension(130, 21));
        cboToolbarPos.setMinimumSize(new java.awt.Dimension(126, 21));
        cboToolbarPos.addActionListener(new java.awt.event.ActionListener()
        {   public void actionPerformed(java.awt.event.ActionEvent evt)
            {   cboToolbarPosActionPerformed(evt);
            }
        });

        cboToolbarPos.addItemListener(new java.awt.event.ItemListener()
        {   public void itemStateChanged(java.awt.event.ItemEvent evt)
            {   cboToolbarPosItemStateChanged(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 9, 0, 0);
        jPanel1.add(cboToolbarPos, gridBagConstraints);

        cbxToolbarVisible.setMnemonic('V');
        // Label.foreground makes the checkbox text match the plain labels, and LEADING places the
        // text to the left of the box, like a label.
        cbxToolbarVisible.setForeground((Color)UIManager.getDefaults().get("Label.foreground"));
        cbxToolbarVisible.setText("Visible:");
        cbxToolbarVisible.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        cbxToolbarVisible.addActionListener(new java.awt.event.ActionListener()
        {   public void actionPerformed(java.awt.event.ActionEvent evt)
            {   cbxToolbarVisibleActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipady = -1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        jPanel1.add(cbxToolbarVisible, gridBagConstraints);

        lblInstallDir.setText("Install Directory:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        jPanel1.add(lblInstallDir, gridBagConstraints);

        tfInstallDir.setToolTipText("0");
        tfInstallDir.setPreferredSize(new java.awt.Dimension(200, 21));
        tfInstallDir.setBorder(new EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // RELATIVE makes the value stretch to the next-to-last column, which leaves column 3 free
        // for the chooser button in the same row.
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 0);
        jPanel1.add(tfInstallDir, gridBagConstraints);

        lblDefaultFolder.setText("Database Folder:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        jPanel1.add(lblDefaultFolder, gridBagConstraints);

        tfDefaultFolder.setBackground((Color)UIManager.getDefaults().get("TextField.background"));
        tfDefaultFolder.setPreferredSize(new java.awt.Dimension(200, 21));
        tfDefaultFolder.setBorder(new EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 0);
        jPanel1.add(tfDefaultFolder, gridBagConstraints);

        // The icon is loaded from the classpath root, so this resource must be packaged with the
        // classes.
        btnDefaultFolder.setIcon(new javax.swing.ImageIcon(getClass().getResource("/mdb/images/Folder16.gif")));
        btnDefaultFolder.setToolTipText("Select database folder");
        btnDefaultFolder.setMnemonic('F');
        btnDefaultFolder.setPreferredSize(new java.awt.Dimension(21, 21));
        btnDefaultFolder.setMaximumSize(new java.awt.Dimension(21, 21));
        btnDefaultFolder.setDefaultCapable(false);
        btnDefaultFolder.setMinimumSize(new java.awt.Dimension(21, 21));
        btnDefaultFolder.addActionListener(new java.awt.event.ActionListener()
        {   public void actionPerformed(java.awt.event.ActionEvent evt)
            {   btnDefaultFolderActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 5);
        jPanel1.add(btnDefaultFolder, gridBagConstraints);

        lblDefaultDB.setText("Default Database:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        jPanel1.add(lblDefaultDB, gridBagConstraints);

        tfDefaultDB.setPreferredSize(new java.awt.Dimension(200, 21));
        tfDefaultDB.setBorder(new EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 0);
        jPanel1.add(tfDefaultDB, gridBagConstraints);

        btnDefaultDB.setIcon(new javax.swing.ImageIcon(getClass().getResource("/mdb/images/Mdb16.gif")));
        btnDefaultDB.setToolTipText("Select default database");
        btnDefaultDB.setMnemonic('B');
        btnDefaultDB.setPreferredSize(new java.awt.Dimension(21, 21));
        btnDefaultDB.setMaximumSize(new java.awt.Dimension(21, 21));
        btnDefaultDB.setDefaultCapable(false);
        btnDefaultDB.setMinimumSize(new java.awt.Dimension(21, 21));
        btnDefaultDB.addActionListener(new java.awt.event.ActionListener()
        {   public void actionPerformed(java.awt.event.ActionEvent evt)
            {   btnDefaultDBActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 5);
        jPanel1.add(btnDefaultDB, gridBagConstraints);

        lblImagesFolder.setText("Cover Images:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        jPanel1.add(lblImagesFolder, gridBagConstraints);

        tfImagesFolder.setPreferredSize(new java.awt.Dimension(200, 21));
        tfImagesFolder.setBorder(new EtchedBorder());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 0);
        jPanel1.add(tfImagesFolder, gridBagConstraints);

        btnImagesFolder.setIcon(new javax.swing.ImageIcon(getClass().getResource("/mdb/images/Folder16.gif")));
        btnImagesFolder.setToolTipText("Select cover image folder");
        btnImagesFolder.setMnemonic('I');
        btnImagesFolder.setPreferredSize(new java.awt.Dimension(21, 21));
        btnImagesFolder.setMaximumSize(new java.awt.Dimension(21, 21));
        btnImagesFolder.setDefaultCapable(false);
        btnImagesFolder.setMinimumSize(new java.awt.Dimension(21, 21));
        btnImagesFolder.addActionListener(new java.awt.event.ActionListener()
        {   public void actionPerformed(java.awt.event.ActionEvent evt)
            {   btnImagesFolderActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 5);
        jPanel1.add(btnImagesFolder, gridBagConstraints);

        lblDateFormat.setText("Date Format:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        jPanel1.add(lblDateFormat, gridBagConstraints);

        cboDateFormat.setPreferredSize(new java.awt.Dimension(130, 21));
        cboDateFormat.setMinimumSize(new java.awt.Dimension(126, 21));
        // Date formats are added in table order. setCombos later selects the stored DateFormat by
        // equality.
        for (int i=0; i < dateFormats.length; i++)
            cboDateFormat.addItem(dateFormats[i]);
        cboDateFormat.addActionListener(new java.awt.event.ActionListener()
        {   public void actionPerformed(java.awt.event.ActionEvent evt)
            {   cboDateFormatActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 0);
        jPanel1.add(cboDateFormat, gridBagConstraints);

        // The font panel has its own grid. Only its first row sets gridy, and the later components
        // use the default RELATIVE position.
        jPanel2.setLayout(new java.awt.GridBagLayout());
        jPanel2.setBorder(new javax.swing.border.TitledBorder("Default Report Font"));
        lblFontName.setText("Font Name:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        jPanel2.add(lblFontName, gridBagConstraints);

        pnlFont.setLayout(new java.awt.GridBagLayout());
        cboFontName.setPreferredSize(new java.awt.Dimension(100, 21));
        cboFontName.setMinimumSize(new java.awt.Dimension(126, 21));
        // The selection is made before the listener is attached, so it neither fires
        // fontComboAction nor sets changed.
        cboFontName.setSelectedItem(fontName);
        cboFontName.addActionListener(new java.awt.event.ActionListener()
        {   public void actionPerformed(java.awt.event.ActionEvent evt)
            {   fontComboAction(evt);
            }
        });

        // The inner panel puts the name combo and the "..." button side by side. Column 2 is
        // empty, so the two sit next to each other.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 100.0;
        pnlFont.add(cboFontName, gridBagConstraints);

        btnFonts.setToolTipText("Open font chooser");
        btnFonts.setText("...");
        btnFonts.setPreferredSize(new java.awt.Dimension(30, 21));
        btnFonts.setMinimumSize(new java.awt.Dimension(30, 21));
        btnFonts.addActionListener(new java.awt.event.ActionListener()
        {   public void actionPerformed(java.awt.event.ActionEvent evt)
            {   btnFontsActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        pnlFont.add(btnFonts, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 9, 0, 5);
        jPanel2.add(pnlFont, gridBagConstraints);

        // With default constraints the label is placed after the previous component. pnlFont ended
        // its row with REMAINDER, so this label starts a new row.
        lblSizeColor.setText("Fonr Size - Color:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        jPanel2.add(lblSizeColor, gridBagConstraints);

        cboFontSize.setPreferredSize(new java.awt.Dimension(30, 21));
        cboFontSize.setMinimumSize(new java.awt.Dimension(30, 21));
        // As with the name combo, this selection comes before the listener is attached, so it does
        // not mark the dialog as changed.
        cboFontSize.setSelectedItem(Integer.toString(fontSize));
        cboFontSize.addActionListener(new java.awt.event.ActionListener()
        {   public void actionPerformed(java.awt.event.ActionEvent evt)
            {   fontComboAction(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 50.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 0);
        jPanel2.add(cboFontSize, gridBagConstraints);

        cboFontColor.setPreferredSize(new java.awt.Dimension(30, 21));
        cboFontColor.setMinimumSize(new java.awt.Dimension(30, 21));
        // Builds a 64-colour palette, since there are 4 levels per channel, with red in the outer
        // loop and blue in the inner loop. An entry's index is r*16 + g*4 + b over the level
        // indexes. For example, (128,0,255) is 1*16 + 0 + 3 = 19, and black (0,0,0) is index 0,
        // which matches the default fontColor of 0.
        int[] values = new int[] { 0, 128, 192, 255 };
        for (int r=0; r < values.length; r++)
            for (int g=0; g < values.length; g++)
                for (int b=0; b < values.length; b++){
                    java.awt.Color c = new java.awt.Color(values[r], values[g], values[b]);
                    cboFontColor.addItem(c);
                }
        // ColorComboRenderer draws the Color items, which are Color objects rather than text.
        cboFontColor.setRenderer(new ColorComboRenderer());
        cboFontColor.addActionListener(new java.awt.event.ActionListener()
        {   public void actionPerformed(java.awt.event.ActionEvent evt)
            {   fontComboAction(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        // REMAINDER ends the size/colour row, so the style label that follows starts the next row.
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 50.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 6, 0, 5);
        jPanel2.add(cboFontColor, gridBagConstraints);

        lblFontStyle.setText("Font Style:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 10, 0);
        jPanel2.add(lblFontStyle, gridBagConstraints);

        // No selection is made here; setCombos selects index fontStyle after construction.
        cboFontStyle.setPreferredSize(new java.awt.Dimension(100, 21));
        cboFontStyle.setMinimumSize(new java.awt.Dimension(126, 21));
        cboFontStyle.addActionListener(new java.awt.event.ActionListener()
        {   public void actionPerformed(java.awt.event.ActionEvent evt)
            {   fontComboAction(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 100.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 9, 10, 5);
        jPanel2.add(cboFontStyle, gridBagConstraints);

        // The titled font panel spans all of jPanel1's row 6.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 5, 10, 5);
        jPanel1.add(jPanel2, gridBagConstraints);

        cbxAutoSave.setMnemonic('S');
        cbxAutoSave.setForeground((Color)UIManager.getDefaults().get("Label.foreground"));
        cbxAutoSave.setText("Auto Save:");
        cbxAutoSave.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        cbxAutoSave.addActionListener(new java.awt.event.ActionListener()
        {   public void actionPerformed(java.awt.event.ActionEvent evt)
            {   cbxAutoSaveActionPerformed(evt);
            }
        });

        // Auto save shares row 5 with the date format, in the checkbox column.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 9, 0, 0);
        jPanel1.add(cbxAutoSave, gridBagConstraints);

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        // pack() sizes the dialog to the preferred sizes set above. Because the dialog is not
        // resizable, that size is final.
        pack();
    }

    /**
     * Flips the field rather than reading the box. This stays in step because
     * AbstractButton.setSelected, as used by Defaults, fires no ActionEvent, so there is no extra
     * toggle.
     */
    private void cbxAutoSaveActionPerformed(java.awt.event.ActionEvent evt)
    {   autoSave = !autoSave;
        changed = true;
    }

    /**
     * Shared handler for the name, size, colour and style combos. It picks the field to update by
     * comparing the event source by identity. For example, choosing the style at index 3 stores
     * Font.BOLD + Font.ITALIC, which is 3. Colour is stored as the packed getRGB value.
     */
    private void fontComboAction(java.awt.event.ActionEvent evt) {
        Object source = evt.getSource();
        if (source == cboDateFormat)
            curDateFormat = (String)cboDateFormat.getSelectedItem();
        else if (source == cboToolbarPos)
            curToolbarPos = (String)cboToolbarPos.getSelectedItem();
        else if (source == cboFontName)
            fontName = (String)cboFontName.getSelectedItem();
        else if (source == cboFontSize)
            fontSize = Integer.parseInt(cboFontSize.getSelectedItem().toString());
        else if (source == cboFontStyle)
            fontStyle = getFontStyle();
        else if (source == cboFontColor)
            fontColor = ((java.awt.Color)cboFontColor.getSelectedItem()).getRGB();
        // Set whichever combo fired, including selections made by code in setCombos and
        // btnFontsActionPerformed.
        changed = true;
    }

    /**
     * Seeds the font chooser from the current combo selections, not from the fields, then reads
     * the chooser's attributes back once show() returns. Setting the combos fires fontComboAction,
     * which copies the values into the fields.
     */
    private void btnFontsActionPerformed(java.awt.event.ActionEvent evt) {
        FontDialog fontDialog = new FontDialog(parent, m_fontNames, m_fontSizes);
        int style = getFontStyle();
        fontDialog.setAttributes((String)cboFontName.getSelectedItem(), style, Integer.parseInt(cboFontSize.getSelectedItem().toString()), (java.awt.Color)cboFontColor.getSelectedItem());
        fontDialog.setLocationRelativeTo(this);
        fontDialog.show();

        cboFontName.setSelectedItem(fontDialog.getFontName());
        // The style is used directly as an index. This works because Font.PLAIN, BOLD, ITALIC and
        // BOLD+ITALIC are 0, 1, 2 and 3, the same order as the style combo that getFontStyle maps
        // back.
        cboFontStyle.setSelectedIndex(fontDialog.getFontStyle());
        cboFontSize.setSelectedItem(fontDialog.getFontSize());
        cboFontColor.setSelectedItem(fontDialog.getFontColor());
        // Marks the dialog dirty even when the chooser returns the same attributes it was given.
        changed = true;

        // The chooser is disposed only after all four attributes have been read from it.
        fontDialog.dispose();
        fontDialog = null;
    }

    /**
     * Dedicated handler for the date format combo; it stores the selected text and marks the
     * dialog dirty.
     */
    private void cboDateFormatActionPerformed(java.awt.event.ActionEvent evt)
    {   curDateFormat = (String)cboDateFormat.getSelectedItem();
        changed = true;
    }

    private void cboToolbarPosActionPerformed(java.awt.event.ActionEvent evt)
    {   curToolbarPos = (String)cboToolbarPos.getSelectedItem();
        changed = true;
    }

    /**
     * Toggles the field rather than reading the box, and relies on both starting equal, as set in
     * initComponents and by Defaults.
     */
    private void cbxToolbarVisibleActionPerformed(java.awt.event.ActionEvent evt)
    {   curToolbarVisible = !curToolbarVisible;
        changed = true;
    }

    /**
     * Picks the default database file and derives both the database name and its folder from the
     * chosen file.
     */
    private void btnDefaultDBActionPerformed(java.awt.event.ActionEvent evt) {
        String folder;
        // A folder stored as the bare name "databases" is relative to the install directory and is
        // expanded for the chooser's start. For example, "/opt/mdb" gives "/opt/mdb/databases".
        // Any other value is used as it stands.
        if (curFolder.equals("databases"))
            folder = curInstallDir + "/" + curFolder;
        else
            folder = curFolder;

        FileFilter[] filters = { new MdbFilter() };
        // The chooser starts in that folder with the current database name preselected, and
        // MdbFilter is its only filter.
        File file = Common.fileChooser(this, "Select Default Database", folder, curDatabase, "Select", filters);
        // Nothing changes unless the chooser hands back a file.
        if (file != null) {
            changed = true;
            // Only the file name is kept as the database; its parent directory becomes the
            // database folder below.
            curDatabase = file.getName();
            // Separators are normalised to '/' before the case-insensitive prefix test against the
            // install directory and its separator. For install dir "C:/mdb" and a file in
            // "C:\mdb\databases", the path becomes "C:/mdb/databases". Cutting the prefix plus its
            // separator (7 chars) leaves "databases", and that relative name is stored. A file in
            // "C:/mdb/other" yields "other", which is not "databases", so the full path is kept
            // instead, as it is for a file in "C:/mdb" itself.
            folder = file.getParent().replace('\\','/');
            if (folder.toLowerCase().startsWith(curInstallDir.toLowerCase() + "/")) {
                folder = folder.substring(curInstallDir.length()+1,folder.length()).trim();
                if (!folder.equals("databases"))
                    folder = file.getParent().replace('\\', '/');
            }
            curFolder = folder;
            tfDefaultFolder.setText(curFolder);
            tfDefaultDB.setText(curDatabase);
            changed = true;
        }
    }

    /**
     * Picks the cover image folder, resolving and storing it in the same way the database folder
     * is handled, but with "covers" as the relative name.
     */
    private void btnImagesFolderActionPerformed(java.awt.event.ActionEvent evt) {
        String folder;
        // "covers" alone means the folder under the install directory. For example, "/opt/mdb"
        // gives "/opt/mdb/covers" as the chooser's start.
        if (curImageFolder.equals("covers"))
            folder = curInstallDir + "/" + curImageFolder;
        else
            folder = curImageFolder;

        File fldr = Common.folderChooser(this, "Select Default Cover Image Folder", folder);

        if (fldr != null && !fldr.equals(curImageFolder)) {
            folder = fldr.getPath().replace('\\', '/');
            // With install dir "/opt/mdb", choosing "/opt/mdb/covers" strips the 9-character
            // prefix "/opt/mdb/" and stores "covers". Choosing "/opt/mdb/art" gives "art", which
            // is not "covers", so the full path "/opt/mdb/art" is kept. Any folder outside the
            // install directory is stored as its full path.
            if (folder.toLowerCase().startsWith(curInstallDir.toLowerCase() + "/")) {
                folder = folder.substring(curInstallDir.length()+1,folder.length()).trim();
                if (!folder.equals("covers"))
                    folder = fldr.getPath().replace('\\', '/');
            }
            changed = true;
            curImageFolder = folder;
            tfImagesFolder.setText(curImageFolder);
        }
    }

    /**
     * Picks the database folder. Only curFolder and its label change; the stored database name is
     * left as it was.
     */
    private void btnDefaultFolderActionPerformed(java.awt.event.ActionEvent evt) {
        String folder;
        // The bare name "databases" is expanded against the install directory to give the chooser
        // its start folder.
        if (curFolder.equals("databases"))
            folder = curInstallDir + "/" + curFolder;
        else
            folder = curFolder;

        File fldr = Common.folderChooser(this, "Select Default Cover Image Folder", folder);

        if (fldr != null && !fldr.equals(curFolder)) {
            folder = fldr.getPath().replace('\\', '/');
            // Same relative-path rule as in the database chooser: only the exact subfolder
            // "databases" under the install directory is stored relative, and any other choice is
            // stored as its full path.
            if (folder.toLowerCase().startsWith(curInstallDir.toLowerCase() + "/")) {
                folder = folder.substring(curInstallDir.length()+1,folder.length()).trim();
                if (!folder.equals("databases"))
                    folder = fldr.getPath().replace('\\', '/');
            }
            changed = true;
            curFolder = folder;
            tfDefaultFolder.setText(curFolder);
        }
    }

    private void cboToolbarPosItemStateChanged(java.awt.event.ItemEvent evt) {
    }

    /**
     * Disposes without prompting or saving, so every edit in the working fields is dropped.
     */
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt)
    {   exitDialog();
    }

    /**
     * Replaces the working fields with the owner's default preference set. The owner's prefs stay
     * untouched until a save.
     */
    private void btnDefaultsActionPerformed(java.awt.event.ActionEvent evt) {
        getProperties(parent.getDefaultPrefs());
        // setCombos refreshes only the combos and clears changed. The checkboxes and labels are
        // refreshed by hand below.
        setCombos();
        cbxToolbarVisible.setSelected(curToolbarVisible);
        cbxAutoSave.setSelected(autoSave);
        // Refreshed because loading the defaults can change the install directory, unless the
        // default InstallDir is empty.
        tfInstallDir.setText(curInstallDir);
        tfDefaultFolder.setText(curFolder);
        tfDefaultDB.setText(curDatabase);
        tfImagesFolder.setText(curImageFolder);
        // Must come after setCombos, which clears the flag. Without it, OK would not save the
        // restored defaults.
        changed = true;
    }

    /**
     * Hides the dialog, saves only if something changed, then disposes it.
     */
    private void btnOKActionPerformed(java.awt.event.ActionEvent evt)
    {   setVisible(false);
        if (changed)
            saveChanges();
        exitDialog();
    }

    /**
     * On window close, asks whether to save when changed is set. Only a Yes answer saves; any
     * other answer, including dismissing the prompt, discards the edits. The flag and the font
     * name list are cleared before disposing.
     */
    final void closeDialog(java.awt.event.WindowEvent evt) {
        if (changed) {
            int retVal = javax.swing.JOptionPane.showOptionDialog(this, "OPT001 - You have made changes to some option(s).\nSave the changes?", "Preferences Warning", javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE, null, null, null);
            if (retVal == JOptionPane.YES_OPTION) {
                saveChanges();
            }
            changed = false;
        }
        m_fontNames = null;
        setVisible(false);
        exitDialog();
    }

    /**
     * Copies twelve keys from the given set into the working fields. ToolBarVisible, InstallDir
     * and AutoSave are dereferenced directly, so they must be present in the set, and the three
     * numeric keys must parse as integers or Integer.valueOf throws NumberFormatException.
     */
    private void getProperties(Properties prefs) {
        curToolbarPos = prefs.getProperty("ToolBarDock");
        // Only the exact, case-sensitive text "true" makes the toolbar visible.
        curToolbarVisible = prefs.getProperty("ToolBarVisible").equals("true");
        // An empty InstallDir keeps the previous value. On the first load that leaves the field
        // null, and under Defaults it keeps the current directory.
        if (!prefs.getProperty("InstallDir").equals(""))
            curInstallDir = prefs.getProperty("InstallDir");
        curFolder = prefs.getProperty("DefaultFolder");
        curDatabase = prefs.getProperty("DefaultDatabase");
        curImageFolder = prefs.getProperty("DefaultImageFolder");
        curDateFormat = prefs.getProperty("DateFormat");
        fontName = prefs.getProperty("FontName");
        fontSize = Integer.valueOf(prefs.getProperty("FontSize")).intValue();
        fontStyle = Integer.valueOf(prefs.getProperty("FontStyle")).intValue();
        fontColor = Integer.valueOf(prefs.getProperty("FontColor")).intValue();
        // Auto save defaults to true when the key is empty. Otherwise Boolean.valueOf yields true
        // only for "true", ignoring case, and false for anything else.
        autoSave = true;
        if (!prefs.getProperty("AutoSave").equals(""))
            autoSave = Boolean.valueOf(prefs.getProperty("AutoSave")).booleanValue();
    }

    /**
     * Applies the toolbar settings to the owner right away, then writes all twelve keys back as
     * strings in the same forms getProperties parses. For example, a hidden toolbar is stored as
     * "false". Writing to the owner's prefs is all this method does to store them.
     */
    private void saveChanges() {
        parent.setToolbar(curToolbarPos, curToolbarVisible);

        parent.prefs.setProperty("ToolBarDock", curToolbarPos);
        parent.prefs.setProperty("ToolBarVisible", String.valueOf(curToolbarVisible));
        parent.prefs.setProperty("InstallDir", curInstallDir);
        parent.prefs.setProperty("DefaultFolder", curFolder);
        parent.prefs.setProperty("DefaultDatabase", curDatabase);
        parent.prefs.setProperty("DefaultImageFolder", curImageFolder);
        parent.prefs.setProperty("DateFormat", curDateFormat);
        parent.prefs.setProperty("FontName", fontName);
        parent.prefs.setProperty("FontSize", Integer.toString(fontSize));
        parent.prefs.setProperty("FontStyle", Integer.toString(fontStyle));
        // A colour picked from the palette is stored as getRGB, which includes the alpha byte, so
        // black is saved as -16777216. When it is read back, new Color(int) ignores those top bits
        // and gives black again.
        parent.prefs.setProperty("FontColor", Integer.toString(fontColor));
        parent.prefs.setProperty("AutoSave", String.valueOf(autoSave));
        changed = false;
    }

    /**
     * Selects the combo entries matching the working fields. For a non-editable JComboBox, a value
     * that is not among the items leaves the selection unchanged. Each selection fires that
     * combo's listener, which writes the same value back into its field and sets changed, so the
     * flag is cleared at the end.
     */
    private void setCombos() {
        cboToolbarPos.setSelectedItem(curToolbarPos);
        cboDateFormat.setSelectedItem(curDateFormat);
        cboFontName.setSelectedItem(fontName);
        cboFontSize.setSelectedItem(new Integer(fontSize).toString());
        // fontStyle is used as an index, so it must be 0 to 3, the Font style values the style
        // combo order matches.
        cboFontStyle.setSelectedIndex(fontStyle);
        // Color equality compares RGB values, so only one of the 64 palette colours can be
        // selected here. Any other stored colour leaves the selection as it was.
        cboFontColor.setSelectedItem(new Color(fontColor));
        changed = false;
    }

    /**
     * Maps the style combo index to Font style bits. Indexes 1, 2 and 3 give BOLD, ITALIC and
     * BOLD+ITALIC (3). Index 0, or -1 when nothing is selected, gives PLAIN.
     */
    private int getFontStyle() {
        int style = Font.PLAIN;
        if (cboFontStyle.getSelectedIndex() == 1)
            style = Font.BOLD;
        else if (cboFontStyle.getSelectedIndex() == 2)
            style = Font.ITALIC;
        else if (cboFontStyle.getSelectedIndex() == 3)
            style = Font.BOLD + Font.ITALIC;
        return style;
    }

    /**
     * Every way out (OK, Cancel, window close) ends here, and dispose() releases the dialog's
     * window resources.
     */
    private void exitDialog()
    {   dispose();
    }

    /**
     * The owning window, whose prefs are read and written directly and whose setToolbar applies
     * the toolbar settings when saving.
     */
    private MusicDB parent;
    private JButton btnOK;
    private JButton btnDefaultDB;
    private JLabel lblFontStyle;
    private JComboBox cboFontName;
    private JLabel lblImagesFolder;
    private JPanel buttonPanel;
    private JLabel lblFontName;
    private JComboBox cboFontSize;
    private javax.swing.JCheckBox cbxToolbarVisible;
    private JLabel lblDefaultDB;
    private JButton btnFonts;
    private JButton btnDefaults;
    private JComboBox cboFontColor;
    private JLabel lblSizeColor;
    private JLabel lblDateFormat;
    private JLabel lblToolbarPos;
    private JButton btnImagesFolder;
    private JLabel tfDefaultDB;
    private JPanel pnlFont;
    private JButton btnDefaultFolder;    private JPanel jPanel2;
    private JLabel tfDefaultFolder;
    private JPanel jPanel1;
    private JComboBox cboFontStyle;
    private JLabel lblInstallDir;
    private javax.swing.JCheckBox cbxAutoSave;
    private JLabel tfImagesFolder;
    private JButton btnCancel;
    private JComboBox cboDateFormat;
    private JComboBox cboToolbarPos;
    private JLabel lblDefaultFolder;
    private JLabel tfInstallDir;
    /**
     * Dirty flag. Any listener, chooser or Defaults sets it; setCombos, saveChanges and
     * closeDialog clear it. OK saves only when it is set.
     */
    private boolean changed = false;
    /**
     * Working copies of the preferences. They are written back to the owner only by saveChanges.
     */
    private String curToolbarPos;
    private boolean curToolbarVisible;
    private String curInstallDir;
    private String curFolder;
    private String curImageFolder;
    private String curDatabase;
    private String curDateFormat;
    /**
     * Font family names, shared with FontDialog and released in closeDialog.
     */
    protected String[] m_fontNames;
    protected String fontName = "Dialog";
    protected int fontSize = 10;
    protected int fontStyle = Font.PLAIN;
    /**
     * Packed RGB value. The default of 0 is read as black by new Color(int).
     */
    protected int fontColor = 0; //RGB(0,0,0)
    protected boolean autoSave = true;
}
