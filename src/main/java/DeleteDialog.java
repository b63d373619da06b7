/*
 * Shows the row keys of a DataTable in a multi-select list and removes the rows the user picks
 * after a YES/NO confirmation. Each list item is added at the same index as its table row, so a
 * selected list index is used directly as the table row index. Both are removed together, which
 * keeps the two aligned. The dialog closes itself once the list is empty, on Exit, or on the
 * window's close box, and it centres itself over its parent each time it is shown.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public final class DeleteDialog extends JDialog {
    /**
     * Guards addNotify so the inset growth happens only on the first call, since addNotify can run
     * again when the peer is recreated.
     */
    boolean sized;
    private Button deleteButton;
    private Button exitButton;
    private Label messageLabel;
    private List objectList;
    private ImagePanel deleteImage;
    private ImagePanel backImage;
    private DataTable objects;
    
    public DeleteDialog (DataTable obj, javax.swing.JDialog parent, boolean modal) {
        super(parent, modal);
        sized = false;
        deleteButton = new Button ();
        exitButton = new Button ();
        messageLabel = new Label ();
        deleteImage = new ImagePanel ();
        backImage = new ImagePanel ();
        setTitle ("Delete objects");
        objects = obj;
        getContentPane().setLayout(null);
        setSize(337,214);
        setVisible(false);
        try {
            // If ImagePanel.setImage vetoes the image, an error box is shown and construction
            // carries on with the panel still added.
            deleteImage.setImage (this.getToolkit().getImage("images/delete.gif") );
        } catch (java.beans.PropertyVetoException ex) {
            JOptionPane.showMessageDialog(this, "Must exist images/delete.gif.", "", JOptionPane.ERROR_MESSAGE);
        }
        getContentPane().add(deleteImage);
        deleteImage.setBounds(220,72,100,74);
        try {
            backImage.setImage (this.getToolkit().getImage("images/back.gif") );
        } catch (java.beans.PropertyVetoException ex) {
            JOptionPane.showMessageDialog(this, "Must exist images/back.gif.", "", JOptionPane.ERROR_MESSAGE);
        }
        getContentPane().add(backImage);
        backImage.setBounds(115, 72, 157, 74);
        // The visible row count equals the table's row count, and true enables the multiple
        // selection that deleteSelected relies on.
        objectList = new List (objects.getRowCount(), true);
        objectList.setBounds(34, 72, 115, 74);
        setBackground(new Color (0, 0, 50));
        deleteButton.setLabel(" Delete");
        getContentPane().add(deleteButton);
        deleteButton.setFont(new Font("Dialog", Font.BOLD, 12));
        deleteButton.setBounds(70, 168, 79, 22);
        exitButton.setLabel(" Exit");
        getContentPane().add(exitButton);
        exitButton.setFont(new Font("Dialog", Font.BOLD, 12));
        exitButton.setBounds(200, 168, 79, 22);
        messageLabel.setText("Select the objects to be removed and click delete.");
        messageLabel.setAlignment(Label.CENTER);
        getContentPane().add(messageLabel);
        messageLabel.setBounds(8, 24, 330, 24);
        getContentPane().add(objectList);
        for (int i = 0; i < objects.getRowCount(); i++)
            objectList.add(objects.getRowKey(i), i);        
        
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent event) {
                Object object = event.getSource();
                if (object == DeleteDialog.this)
                    closeWindow(event);
                }
            });
        
        SymAction action = new SymAction();
        this.exitButton.addActionListener(action);
        this.deleteButton.addActionListener(action);
    }
    
    class SymAction implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();
            if (object == DeleteDialog.this.deleteButton) 
                DeleteDialog.this.deleteSelected(event);
            else if (object == DeleteDialog.this.exitButton) 
                DeleteDialog.this.exit(event);
            }
    }
    
    public final void addNotify() {
        Dimension frame;
        Point container;
        Insets insets;
        int i;
        
        // The size is read before super.addNotify, so the 337 by 214 set in the constructor is the
        // content size the insets are added to.
        frame = getSize();
        super.addNotify();
        if (sized)
            return;
        // Grow the dialog by its insets once and shift the components to match
        insets = getInsets();
        setSize(insets.left + insets.right + frame.width, insets.top + insets.bottom + frame.height);
        Component components[] = getComponents();
        for (i = 0; i < components.length; i++) {
            container = components[i].getLocation();
            container.translate(getInsets().left,getInsets().top);
            components[i].setLocation(container);
        }
        sized = true;
    }
    
    final void deleteSelected(java.awt.event.ActionEvent event) {
        int array[], dim;
        
        array = objectList.getSelectedIndexes();
        dim = array.length;
        if (dim > 0) {
            // With DEFAULT_OPTION and custom options, showOptionDialog returns the chosen option's
            // index, so "YES" gives 0, which equals YES_OPTION; closing the box returns -1 and
            // deletes nothing.
            Object options[] = {"YES","NO"};
            int needed;
            
            if (dim == 1)
                needed = JOptionPane.showOptionDialog(this, "Delete the selected object?", "Delete objects", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            else
                needed = JOptionPane.showOptionDialog(this, "Delete the selected objects?", "Delete objects", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            
            if (needed == JOptionPane.YES_OPTION) {
                // Remove from the highest index down so the remaining indexes stay valid
                for (int i = dim - 1; i >= 0; i--) {
                    // For selected rows 1 and 3, row 3 goes first, so row 1 is still at index 1
                    // when it is removed.
                    objects.removeRow(array[i]);
                    objectList.remove(array[i]);
                }
            }
            // Runs whatever the answer; after NO the list still holds the selected items, so only
            // a full deletion closes the dialog.
            if (objectList.getItemCount() == 0)
                hide(event);
        }
        else
            JOptionPane.showMessageDialog(this, "You must select some object from this list.", "", JOptionPane.INFORMATION_MESSAGE);
    }
    
    final void exit(java.awt.event.ActionEvent event) {
        hide(event);
    }
    
    /**
     * Any exception from hiding or disposing is swallowed, so callers never see a failure here.
     */
    final void hide(java.awt.event.ActionEvent event) {
        try {
            setVisible(false);
            dispose();
        } catch (Exception exception) {}
    }
    
    /**
     * The close box only disposes; unlike hide it does not call setVisible(false) first.
     */
    final void closeWindow(java.awt.event.WindowEvent event) {
        disposeWindow(event);
    }
    
    final void disposeWindow(java.awt.event.WindowEvent event) {
        try {
            dispose();
        } catch (Exception exception) {}
    }
    
    public final void setVisible(boolean visible) {
        Rectangle parent;
        Rectangle child;
        
        if (visible) {
            parent = (getParent()).getBounds();
            child = getBounds();
            // Integer division centres the dialog; a parent at x 100 and width 500 with the
            // 337-wide dialog gives x = 100 + 163/2 = 181.
            setLocation(parent.x + (parent.width - child.width)/2, parent.y + (parent.height - child.height)/2);
        }
        super.setVisible(visible);
    }
    
}
