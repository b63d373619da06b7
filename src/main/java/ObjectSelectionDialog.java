/*
 * Lets the user pick one or more rows of a DataTable that belong to one group, listing each row by
 * its key. The constructor fills the list and records in indexes the model row behind each list
 * position. onAccept maps the chosen positions back through indexes, calls flagRow on each row and
 * disposes the dialog. Cancel and closing the window dispose it without touching the model. Layout
 * uses fixed bounds, grown once by the insets in addNotify, and showing centres the dialog over
 * its parent.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public final class ObjectSelectionDialog extends JDialog
{
    private DataTable model;
    private boolean laidOut = false;
    /**
     * A Vector of Integer model row indexes; element i is the row shown at list position i.
     */
    private Vector indexes;
    private Button selectButton = new Button();
    private Button cancelButton = new Button();
    private Label promptLabel = new Label();
    private Label infoLabel = new Label();
    private List itemList;

    public ObjectSelectionDialog(DataTable model, JDialog dialog, int groupIndex, String title, String prompt, String info)
    {
        super(dialog, true);
        this.model = model;
        getContentPane().setLayout(null);
        setSize(337,214);
        setVisible(false);
        setTitle(title);
        // The number of visible rows equals the group's row count, and true turns on multiple
        // selection.
        itemList = new List(model.countRowsInGroup(groupIndex), true);
        selectButton.setLabel(" Select");
        getContentPane().add(selectButton);
        selectButton.setFont(new Font("Dialog", Font.BOLD, 12));
        selectButton.setBounds(60,168,79,22);
        cancelButton.setLabel(" Cancel");
        getContentPane().add(cancelButton);
        cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));
        cancelButton.setBounds(180,168,79,22);
        promptLabel.setAlignment(Label.CENTER);
        getContentPane().add(promptLabel);
        infoLabel.setAlignment(Label.CENTER);
        getContentPane().add(infoLabel);
        getContentPane().add(itemList);
        itemList.setBounds(84,72,157,74);
        promptLabel.setBounds(10,24,288,24);
        infoLabel.setBounds(10,41,315,24);
        promptLabel.setText(prompt);
        infoLabel.setText(info);
        // Rows are matched by group name, not by group index.
        String s1 = model.getGroupName(groupIndex);
        indexes = new Vector();
        for (int i = 0; i < model.getRowCount(); i++)
        {
            String s = model.getRowGroupName(i);
            if (s.equals(s1))
            {
                // The index argument is the model row, but java.awt.List appends when the index is
                // at or past the item count, which always holds here because i never falls below
                // the count. For example, matching rows 2 and 5 land at positions 0 and 1, and
                // indexes becomes [2, 5].
                itemList.add(model.getRowKey(i), i);
                indexes.add(new Integer(i));
            }
        }
        addWindowListener(new WindowAdapter()
        {
            private final ObjectSelectionDialog owner;

            {
                owner = ObjectSelectionDialog.this;
            }

            public void windowClosing(WindowEvent e)
            {
                Object object = e.getSource();
                if (object == owner)
                {
                    owner.onWindowClosing(e);
                }
            }
        });
        ActionListener actionListener = new ActionListener()
        {
            private final ObjectSelectionDialog owner;

            {
                owner = ObjectSelectionDialog.this;
            }

            public void actionPerformed(ActionEvent actionEvent) 
            {
                Object object = actionEvent.getSource();
                if (object == owner.selectButton) 
                {
                    owner.onAccept(actionEvent);
                } 
                else if (object == owner.cancelButton) 
                {
                    owner.onCancel(actionEvent);
                }
            }
        };
        cancelButton.addActionListener(actionListener);
        selectButton.addActionListener(actionListener);
    }

    public void addNotify()
    {
        // Read before super.addNotify creates the peer; laidOut makes the inset growth and child
        // shift happen only once.
        Dimension dimension = getSize();
        super.addNotify();
        if (laidOut)
            return;
        setSize(getInsets().left + getInsets().right + dimension.width, getInsets().top + getInsets().bottom + dimension.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Point point = components[i].getLocation();
            point.translate(getInsets().left, getInsets().top);
            components[i].setLocation(point);
        }
        laidOut = true;
    }

    public void setVisible(boolean flag)
    {
        if (flag)
        {
            // Centres over the parent, which must exist when the dialog is shown.
            Rectangle parentBounds = getParent().getBounds();
            Rectangle bounds = getBounds();
            setLocation(parentBounds.x + (parentBounds.width - bounds.width) / 2, parentBounds.y + (parentBounds.height - bounds.height) / 2);
        }
        super.setVisible(flag);
    }

    final void onAccept(ActionEvent event)
    {
        int selectedNumbers[] = itemList.getSelectedIndexes();
        int length = selectedNumbers.length;
        
        // An empty selection shows a message and keeps the dialog open, with the model unchanged.
        if (length == 0)
        {
            JOptionPane.showMessageDialog(this, "You must select some object from this list.", "", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The dialog is hidden before the model is changed.
        setVisible(false);
        
        for (int i = 0; i < length; i++)
        {
            // Maps a list position back to its model row; with indexes [2, 5], choosing position 1
            // flags row 5.
            Integer integer = (Integer)indexes.get(selectedNumbers[i]);
            model.flagRow(integer.intValue());
        }
        closeDialog(event);
    }

    final void onCancel(ActionEvent event)
    {
        closeDialog(event);
    }

    /**
     * Disposes only, ignoring any exception.
     */
    final void closeDialog(ActionEvent event)
    {
        try
        {
            dispose();
        }
        catch (Exception exception)
        {
        }
    }

    final void onWindowClosing(WindowEvent event)
    {
        hideAndClose(event);
    }

    /**
     * Unlike closeDialog, hides before disposing; exceptions are ignored.
     */
    final void hideAndClose(WindowEvent event)
    {
        try
        {
            setVisible(false);
            dispose();
        }
        catch (Exception exception)
        {
        }
    }
}
