/*
 * Modal dialog that edits a Setting. Three text fields become the title, description and remark.
 * The Yes/No pair sets the enabled flag and the Horizontal/Vertical pair sets the separator to 'H'
 * or 'V'. The constructor places every control at fixed coordinates and registers one shared
 * listener on all six buttons. That listener sends Next to applyValues and Cancel to hideOnAction,
 * and keeps each radio pair exclusive by hand; closing the window takes the Cancel path. addNotify
 * widens the window by its insets once, and setVisible centres the dialog on its parent each time
 * it is shown.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public final class GraphOptionsDialog extends JDialog {
    
    /**
     * Target that applyValues writes into and that Cancel or window close hides; it is supplied by
     * the caller and this class never reassigns it.
     */
    public Setting settings;
    
    public GraphOptionsDialog(Frame frame, String title, Setting settings) {
        
        // Because the dialog is modal, a later setVisible(true) blocks the caller until Next,
        // Cancel or window close hides it again.
        super(frame, true);
        this.settings=settings;
        setTitle(title);
        setModal(true);
        // With no layout manager every component is placed by setBounds; addNotify later shifts
        // all of them by the window insets.
        getContentPane().setLayout(null);
        // 368x340 is the size before insets; addNotify adds the insets on top of it.
        setSize(368,340);
        setVisible(false);
        nextButton.setText("Next >");
        nextButton.setFont(new Font("Dialog", Font.BOLD, 12));
        nextButton.setActionCommand("Ok");
        nextButton.setOpaque(false);
        // The same raised bevel object is shared by Next and Cancel.
        nextButton.setBorder(buttonBorder);
        getContentPane().add(nextButton);
        nextButton.setBounds(204,264,87,25);
        titleLabel.setHorizontalAlignment(JLabel.CENTER);
        titleLabel.setText("Title:");
        getContentPane().add(titleLabel);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 13));
        titleLabel.setBounds(24,12,108,48);
        getContentPane().add(titleField);
        titleField.setBounds(132,24,171,27);
        labelYLabel.setHorizontalAlignment(JLabel.CENTER);
        labelYLabel.setText("Label Y: ");
        getContentPane().add(labelYLabel);
        labelYLabel.setFont(new Font("Dialog", Font.BOLD, 13));
        labelYLabel.setBounds(24,48,108,47);
        getContentPane().add(labelYField);
        labelYField.setBounds(132,60,171,27);
        labelXLabel.setHorizontalAlignment(JLabel.CENTER);
        labelXLabel.setText("Label X:");
        getContentPane().add(labelXLabel);
        labelXLabel.setFont(new Font("Dialog", Font.BOLD, 13));
        labelXLabel.setBounds(24,84,108,47);
        getContentPane().add(labelXField);
        labelXField.setBounds(132,96,171,27);
        // previewBar is added after the three label/field rows, and a Swing container paints later
        // children beneath earlier ones, so this bar sits behind those rows as a frame.
        getContentPane().add(previewBar);
        previewBar.setBounds(36,12,288,120);
        colorLabel.setHorizontalAlignment(JLabel.CENTER);
        colorLabel.setText("Color:");
        getContentPane().add(colorLabel);
        colorLabel.setFont(new Font("Dialog", Font.BOLD, 13));
        colorLabel.setBounds(12,156,108,36);
        yesButton.setText("Yes");
        yesButton.setActionCommand("Yes");
        // Yes starts selected, so confirming without touching the pair sets enabled to true.
        yesButton.setSelected(true);
        getContentPane().add(yesButton);
        yesButton.setBounds(96,157,48,36);
        noButton.setText("No");
        noButton.setActionCommand("No");
        getContentPane().add(noButton);
        noButton.setBounds(144,157,46,36);
        // Added after Yes/No, so colorBar paints behind the Color group.
        getContentPane().add(colorBar);
        colorBar.setBounds(36,156,156,39);
        orientationLabel.setHorizontalAlignment(JLabel.CENTER);
        orientationLabel.setText("Orientation:");
        getContentPane().add(orientationLabel);
        orientationLabel.setFont(new Font("Dialog", Font.BOLD, 13));
        orientationLabel.setBounds(204,156,108,36);
        horizontalButton.setText("Horizontal");
        horizontalButton.setActionCommand("Horizontal");
        // Horizontal starts selected, which applyValues maps to separator 'H'.
        horizontalButton.setSelected(true);
        getContentPane().add(horizontalButton);
        horizontalButton.setBounds(228,180,95,28);
        verticalButton.setText("Vertical");
        verticalButton.setActionCommand("Vertical");
        getContentPane().add(verticalButton);
        verticalButton.setBounds(228,204,95,28);
        // Vertical orientation only changes how this bar draws; being added after the orientation
        // controls, it paints behind them.
        orientationBar.setOrientation(JProgressBar.VERTICAL);
        getContentPane().add(orientationBar);
        orientationBar.setBounds(204,156,120,84);
        cancelButton.setText("Cancel");
        cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));
        cancelButton.setActionCommand("Cancel");
        cancelButton.setBorder(buttonBorder);
        getContentPane().add(cancelButton);
        cancelButton.setBounds(72,264,92,26);
        
        // Closing the window is handled like Cancel: settings is hidden as well as the dialog.
        addWindowListener(new WindowAdapter(){

            private final GraphOptionsDialog dialog;

            public final void windowClosing(WindowEvent event){
                Object src;
                // Only close events whose source is this dialog start the cancel path.
                if((src=event.getSource()) == dialog)
                    dialog.cancelOnWindowClose(event);
            }

            {
                // An anonymous class has no constructor, so the outer dialog is captured in an
                // instance initializer.
                dialog=GraphOptionsDialog.this;
            }
        });
        // One listener serves all six buttons, tells them apart by event source and returns after
        // the first match.
        ActionListener actionListener=new ActionListener() {
            
            final public void actionPerformed(ActionEvent event) {
                Object src;
                // Next copies the controls into settings and hides the dialog; settings.setVisible
                // is not called on this path.
                if((src=event.getSource())==getNextButton(GraphOptionsDialog.this)) {
                    dialog.applyValues(event);
                    return;
                }
                if(src==getCancelButton(GraphOptionsDialog.this)) {
                    // Cancel leaves settings unchanged, hides settings, then hides the dialog.
                    dialog.settings.setVisible(false);
                    dialog.hideOnAction(event);
                    return;
                }
                // The radio buttons are in no ButtonGroup, so exclusivity is kept here. Selecting
                // one clears its partner. Clicking the selected one toggles it off, so it is
                // re-selected, keeping one of each pair on.
                if(src==getHorizontalButton(GraphOptionsDialog.this)) {
                    if(getHorizontalButton(GraphOptionsDialog.this).isSelected()) {
                        getVerticalButton(GraphOptionsDialog.this).setSelected(false);
                        return;
                    }
                    getHorizontalButton(GraphOptionsDialog.this).setSelected(true);
                    return;
                }
                if(src==getVerticalButton(GraphOptionsDialog.this)) {
                    if(getVerticalButton(GraphOptionsDialog.this).isSelected()) {
                        getHorizontalButton(GraphOptionsDialog.this).setSelected(false);
                        return;
                    }
                    getVerticalButton(GraphOptionsDialog.this).setSelected(true);
                    return;
                }
                if(src==getYesButton(GraphOptionsDialog.this)) {
                    if(getYesButton(GraphOptionsDialog.this).isSelected()) {
                        getNoButton(GraphOptionsDialog.this).setSelected(false);
                        return;
                    }
                    getYesButton(GraphOptionsDialog.this).setSelected(true);
                    return;
                }
                if(src==getNoButton(GraphOptionsDialog.this)) {
                    if(getNoButton(GraphOptionsDialog.this).isSelected()) {
                        getYesButton(GraphOptionsDialog.this).setSelected(false);
                        return;
                    }
                    getNoButton(GraphOptionsDialog.this).setSelected(true);
                }
            }

            private final GraphOptionsDialog dialog;

            {
                // Captured in an initializer, as with the window listener.
                dialog=GraphOptionsDialog.this;
            }
        };
        nextButton.addActionListener(actionListener);
        verticalButton.addActionListener(actionListener);
        horizontalButton.addActionListener(actionListener);
        yesButton.addActionListener(actionListener);
        noButton.addActionListener(actionListener);
        cancelButton.addActionListener(actionListener);
    }
    
    /**
     * Runs the inset adjustment only on the first call; laidOut stops a later addNotify from
     * adding the insets twice.
     */
    public final void addNotify() {
        // Size is read before super.addNotify, while it still holds the constructor's size.
        // Example: 368x340 with insets left 4, right 4, top 30 and bottom 4 becomes 376x374, and a
        // button at (204,264) moves to (208,294).
        Dimension size = getSize();
        super.addNotify();
        if(laidOut)
            return;
        Insets insets = getInsets();
        setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
        Component components[] = getContentPane().getComponents();
        for(int i = 0; i < components.length; i++) {
            Point point;
            (point = components[i].getLocation()).translate(insets.left, insets.top);
            components[i].setLocation(point);
        }
        laidOut = true;
    }

    /**
     * Window-close counterpart of Cancel: hides settings first, then the dialog.
     */
    final void cancelOnWindowClose(WindowEvent event) {
        settings.setVisible(false);
        hideOnWindowClose(event);
    }

    /**
     * Any Exception thrown while hiding is swallowed, so the close handler returns normally.
     */
    final void hideOnWindowClose(WindowEvent event) {
        try {
            setVisible(false);
            return;
        } catch(Exception exception) {
            return;
        }
    }    

    /**
     * Copies all five controls into settings in one pass, then hides the dialog; a null field text
     * is stored as a single space.
     */
    final void applyValues(ActionEvent event){
        if(titleField.getText()==null)
            settings.setTitle(" ");
        else settings.setTitle(titleField.getText());
        if(labelYField.getText()==null)
            settings.setDescription(" ");
        else settings.setDescription(labelYField.getText());
        if(labelXField.getText()==null)
            settings.setRemark(" ");
        else settings.setRemark(labelXField.getText());
        // Horizontal selected gives 'H'; otherwise, including neither selected, the separator is
        // 'V'.
        if(horizontalButton.isSelected())
            settings.setSeparator('H');
        else settings.setSeparator('V');
        // Yes selected enables the setting; otherwise it is disabled.
        if(yesButton.isSelected())
            settings.setEnabled(true);
        else settings.setEnabled(false);
        hideOnAction(event);
    }

    /**
     * Same swallow-all hiding as hideOnWindowClose, used by Next and Cancel.
     */
    final void hideOnAction(ActionEvent event) {
        try {
            setVisible(false);
            return;
        } catch(Exception exception) { return; }
    }

    /**
     * When showing, the dialog is centred on its parent's bounds. Example: a parent at x=100 with
     * width 800 and a dialog width of 368 gives x = 100 + (800 - 368) / 2 = 316; y is found the
     * same way. Hiding skips the positioning.
     */
    public final void setVisible(boolean flag) {
        if(flag) {
            Rectangle parentBounds = getParent().getBounds();
            Dimension size = getSize();
            setLocation(parentBounds.x + (parentBounds.width - size.width) / 2, parentBounds.y + (parentBounds.height - size.height) / 2);
        }
        super.setVisible(flag);
    }
    
    /**
     * Set by addNotify once the inset shift has been applied.
     */
    boolean laidOut = false;    
    private JButton nextButton = new JButton();
    private JLabel titleLabel = new JLabel();
    private BevelBorder buttonBorder = new BevelBorder(BevelBorder.RAISED);
    private JTextField titleField = new JTextField();
    private JLabel labelYLabel = new JLabel();
    private JTextField labelYField = new JTextField();
    private JLabel labelXLabel = new JLabel();
    private JTextField labelXField = new JTextField();
    private JProgressBar previewBar = new JProgressBar();
    private JLabel colorLabel = new JLabel();
    private JRadioButton yesButton = new JRadioButton();
    private JRadioButton noButton = new JRadioButton();
    private JProgressBar colorBar = new JProgressBar();
    private JLabel orientationLabel = new JLabel();
    private JRadioButton horizontalButton = new JRadioButton();
    private JRadioButton verticalButton = new JRadioButton();
    private JProgressBar orientationBar = new JProgressBar();
    private JButton cancelButton = new JButton();

    /**
     * Static accessors let the anonymous listener reach the private buttons of a given dialog.
     */
    static final JButton getNextButton(GraphOptionsDialog dialog) {
        return dialog.nextButton;
    }

    static final JButton getCancelButton(GraphOptionsDialog dialog) {
        return dialog.cancelButton;
    }

    static final JRadioButton getHorizontalButton(GraphOptionsDialog dialog) {
        return dialog.horizontalButton;
    }

    static final JRadioButton getVerticalButton(GraphOptionsDialog dialog) {
        return dialog.verticalButton;
    }

    static final JRadioButton getYesButton(GraphOptionsDialog dialog) {
        return dialog.yesButton;
    }

    static final JRadioButton getNoButton(GraphOptionsDialog dialog) {
        return dialog.noButton;
    }
}
