/*
 * Lets the user edit a Setting object's title, orientation and number of labels in a modal dialog
 * sized from a DataTable. The allowed label count runs from 0 to one less than the table's row
 * count, and the field starts at that maximum or 10, whichever is smaller. Two radio buttons
 * without a button group are kept mutually exclusive by the action listener, which also routes Ok
 * to confirm and Cancel to cancel by comparing event sources. Confirm writes the title and a 'V'
 * or 'H' separator into the Setting, then parses and range-checks the count, and closes only when
 * that succeeds; Cancel and the close box also hide the Setting.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public final class LabelsDialog extends JDialog {
    private Setting settings;
    private int maxLabels;
    private boolean sized;
    private Button okButton;
    private Button cancelButton;
    private JLabel labelCountCaption;
    private JLabel rangeLabel;
    private JTextField labelCountField;
    private JProgressBar bottomBar;
    private JTextField titleField;
    private JLabel titleCaption;
    private JProgressBar topBar;
    private JLabel orientationLabel;
    private JRadioButton verticalButton;
    private JRadioButton horizontalButton;
    private JProgressBar sideBar;
    
    public LabelsDialog (Frame parent, Setting s, String label, DataTable table) {
        super(parent);
        sized = false;
        okButton = new Button ();
        new BevelBorder (BevelBorder.RAISED);
        cancelButton = new Button ();
        labelCountCaption = new JLabel ();
        rangeLabel = new JLabel ();
        labelCountField = new JTextField ();
        bottomBar = new JProgressBar ();
        titleField = new JTextField ();
        titleCaption = new JLabel ();
        topBar = new JProgressBar ();
        orientationLabel = new JLabel ();
        verticalButton = new JRadioButton ();
        horizontalButton = new JRadioButton ();
        sideBar = new JProgressBar ();
        // With 25 rows this is 24; an empty table gives -1, so the range reads [0,-1] and no
        // entered value passes confirm.
        maxLabels = table.getRowCount() - 1;
        setTitle (label);
        // Modal, so the caller's setVisible(true) blocks until the dialog is hidden.
        setModal (true);
        getContentPane().setLayout(null);
        setSize(552,295);
        settings = s;
        setVisible(false);
        okButton.setLabel("Ok");
        okButton.setActionCommand("OK");
        okButton.setFont(new Font("Dialog", Font.BOLD, 12));
        getContentPane().add(okButton);
        okButton.setBounds(156,216,95,30);
        cancelButton.setLabel("Cancel");
        // SymAction dispatches by event source, so the "OK" command on Cancel does not make it
        // confirm.
        cancelButton.setActionCommand("OK");
        cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));
        getContentPane().add(cancelButton);
        cancelButton.setBounds(300,216,96,30);
        labelCountCaption.setHorizontalAlignment(SwingConstants.CENTER);
        labelCountCaption.setText(" Number of labels:");
        getContentPane().add(labelCountCaption);
        labelCountCaption.setFont(new Font("Dialog", Font.BOLD, 13));
        labelCountCaption.setBounds(12,132,155,34);
        rangeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        rangeLabel.setText("Range: [0," + maxLabels + "]");
        getContentPane().add(rangeLabel);
        rangeLabel.setFont(new Font("Dialog", Font.BOLD, 13));
        rangeLabel.setBounds(300,132,155,34);
        // For 6 rows the maximum is 5 and the field shows "5"; for 25 rows it shows "10".
        if (maxLabels < 10)
            labelCountField.setText("" + maxLabels);
        else
            labelCountField.setText("10");
        labelCountField.setHorizontalAlignment(SwingConstants.CENTER);
        getContentPane().add(labelCountField);
        labelCountField.setBounds(168,132,120,34);
        // The progress bars get bounds but never a value or range, so they only draw boxes around
        // the title, count and orientation groups.
        getContentPane().add(bottomBar);
        bottomBar.setBounds(12,108,530,84);
        getContentPane().add(titleField);
        titleField.setBounds(96,36,240,33);
        titleCaption.setHorizontalTextPosition(SwingConstants.CENTER);
        titleCaption.setHorizontalAlignment(SwingConstants.CENTER);
        titleCaption.setText("Title:");
        getContentPane().add(titleCaption);
        titleCaption.setFont(new Font("Dialog", Font.BOLD, 13));
        titleCaption.setBounds(12,36,98,30);
        topBar.setAutoscrolls(true);
        getContentPane().add(topBar);
        topBar.setBounds(12,12,348,84);
        orientationLabel.setHorizontalAlignment(SwingConstants.CENTER);
        orientationLabel.setText("Orientation:");
        getContentPane().add(orientationLabel);
        orientationLabel.setFont(new Font("Dialog", Font.BOLD, 13));
        orientationLabel.setBounds(360,12,128,36);
        verticalButton.setText("Vertical");
        verticalButton.setActionCommand("Vertical");
        // Vertical starts selected, so confirm writes 'V' unless the user picks the other button.
        verticalButton.setSelected(true);
        getContentPane().add(verticalButton);
        verticalButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        verticalButton.setBounds(408,42,96,24);
        horizontalButton.setText("Horitzontal");
        horizontalButton.setActionCommand("Horitzontal");
        getContentPane().add(horizontalButton);
        horizontalButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        horizontalButton.setBounds(408,66,84,24);
        getContentPane().add(sideBar);
        sideBar.setBounds(372,12,168,85);
        
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent event) {
                Object object = event.getSource();
                if (object == LabelsDialog.this)
                    closeWindow(event);
                }
            });
        
        SymAction action = new SymAction();
        this.okButton.addActionListener(action);
        this.verticalButton.addActionListener(action);
        this.horizontalButton.addActionListener(action);
        this.cancelButton.addActionListener(action);
    }
    
    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();
            if (object == LabelsDialog.this.okButton)
                LabelsDialog.this.confirm(event);
            else if (object == LabelsDialog.this.cancelButton)
                LabelsDialog.this.cancel(event);
            else if (object == LabelsDialog.this.verticalButton)
                if(verticalButton.isSelected())
                    horizontalButton.setSelected(false);
                else {
                    // A click that just cleared Vertical turns it back on, so clicking the already
                    // selected button leaves one of the pair on.
                    verticalButton.setSelected(true);
                    horizontalButton.setSelected(false);
                }
            else if (object == LabelsDialog.this.horizontalButton)
                if(horizontalButton.isSelected())
                    verticalButton.setSelected(false);
                else {
                    // Same rule for Horizontal: a click that cleared it turns it back on and keeps
                    // Vertical off.
                    horizontalButton.setSelected(true);
                    verticalButton.setSelected(false);
                }
            }
    }
    
    public final void addNotify() {
        Dimension d;
        Insets insets;
        
        // Read before super.addNotify so the constructor's 552 by 295 becomes the content size the
        // insets are added to.
        d = getSize();
        super.addNotify();
        if (sized)
            return;
        // Grow the dialog by its insets once and shift the components to match
        insets = getInsets();
        setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
        // The fields placed in the constructor are children of the content pane, so those are the
        // ones shifted by the insets.
        Component components[] = getContentPane().getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(insets.left,insets.top);
            components[i].setLocation(p);
        }
        sized = true;
    }
    
    final void cancel (java.awt.event.ActionEvent event) {
        try {
            // Hides the Setting object as well before disposing; exceptions from any of the three
            // calls are swallowed.
            settings.setVisible(false);
            setVisible(false);
            dispose();
        } catch (Exception exception) {}
    }
    
    final void closeWindow (java.awt.event.WindowEvent event) {
        // The close box hides the Setting as Cancel does, while the Ok path leaves it as it is.
        settings.setVisible(false);
        disposeWindow(event);
    }
    
    final void disposeWindow (java.awt.event.WindowEvent event) {
        try {
            setVisible(false);
            dispose();
        } catch (Exception exception) {}
    }
    
    final void confirm (java.awt.event.ActionEvent event) {
        String error = "";
        // The null branch stores an empty title instead of null.
        if (titleField.getText() == null)
            settings.setTitle("");
        else
            settings.setTitle(titleField.getText());
        if (verticalButton.isSelected())
            settings.setSeparator('V');
        else
            settings.setSeparator('H');
        try {
            // The parsed count is stored in the Setting before the range check, so an out-of-range
            // value stays stored while the error is shown; a non-numeric entry leaves the earlier
            // offset in place.
            settings.setOffset(Integer.parseInt(labelCountField.getText()));
            // For maxLabels 24, entering 30 or -1 yields the range message, while 24 passes.
            if (settings.getOffset() < 0 || settings.getOffset() > maxLabels)
                error = "The attribute \" Number of labels \" accepts only values between 0 and " + maxLabels + ".";
        } catch (NumberFormatException exception) {
            error = "The attribute \" Number of labels \" accepts only numerical values.";
        }
        // Any message keeps the dialog open; the title and separator were already written to the
        // Setting by this point.
        if (error.length() > 0) {
            JOptionPane.showMessageDialog(this, error);
            return;
        }
        close(event);
    }
    
    final void close (java.awt.event.ActionEvent event) {
        try {
            setVisible(false);
            dispose();
        } catch (Exception exception) {}
    }
    
    public final void setVisible (boolean visible) {
        Rectangle parent;
        Dimension dimension;
        
        if (visible) {
            parent = (getParent()).getBounds();
            dimension = getSize();
            // Centres on the parent with integer division; a 552-wide dialog over a parent 800
            // wide at x 0 lands at x 124.
            setLocation(parent.x + (parent.width - dimension.width)/2, parent.y + (parent.height - dimension.height)/2);
        }
        super.setVisible(visible);
    }
    
}
