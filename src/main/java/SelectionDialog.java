/*
 * Lists the names of every group or every series of the DataTable in index order, so a list
 * position equals the model index it shows. The constructor picks the title and prompt from
 * classMode, single and the given texts. Select passes each chosen position to setGroupSelected or
 * setSeriesFlag with true, while Cancel or closing the window disposes the dialog without changing
 * the model. A list with exactly one entry starts with it selected, and showing centres the dialog
 * over its parent.
 */
import java.awt.Button;
import java.awt.Color;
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

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Modal picker over the groups (classMode) or the series of a DataTable. On Select it sets the
 * chosen entries' flags in the model and disposes itself.
 */
public final class SelectionDialog extends JDialog
{
    private DataTable adapter;
    private boolean classMode;
    private boolean laidOut = false;
    Button selectButton = new Button();
    Button cancelButton = new Button();
    Label promptLabel = new Label();
    Label infoLabel = new Label();
    List itemList;

    public SelectionDialog(DataTable adapter, JDialog dialog, boolean classMode, boolean single, String prefix, String prompt, String info)
    {
        super(dialog, true);

        // Runs before any field is set; the overridden setVisible skips the parent lookup when
        // passed false.
        setVisible(false);
        this.adapter = adapter;
        this.classMode = classMode;
        getContentPane().setLayout(null);
        setSize(337,214);
        setTitle(prefix);
        setBackground(new Color(0,0,50));
        if (this.classMode)
        {
            // A single pick turns off multiple selection.
            itemList = new List(adapter.getGroupCount(), !single);
        }
        else
        {
            itemList = new List(adapter.getSeriesCount(), !single);
        }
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
        infoLabel.setBounds(10,41,315,24);
        infoLabel.setText(info);
        // Names are added in index order, so position i is group or series i, which onAccept
        // relies on.
        if (this.classMode)
        {
            for (int i = 0; i < adapter.getGroupCount(); i++)
            {
                itemList.add(adapter.getGroupName(i), i);
            }
        }
        else
        {
            for (int i = 0; i < adapter.getSeriesCount(); i++)
            {
                itemList.add(adapter.getSeriesName(i), i);
            }
        }
        // Only single class mode gets a default prompt text; the other branches leave the label
        // empty until a prompt is given. The titles set here survive only when prefix is empty,
        // because a non-empty prefix is restored below. For example, an empty prefix with single
        // false and classMode true gives the title Select classes.
        if (single)
        {
            if (this.classMode)
            {
                promptLabel.setBounds(19,24,288,24);
                promptLabel.setText("Select one class from the list");
            }
            else
            {
                setTitle("Select one group");
                promptLabel.setBounds(19,24,288,24);
            }
        }
        else
        {
            if (this.classMode)
            {
                setTitle("Select classes");
                promptLabel.setBounds(19,24,288,24);
            }
            else
            {
                setTitle("Select groups");
                promptLabel.setBounds(19,24,288,24);
            }
        }
        // A non-empty prompt replaces any default text and widens the label; prompt and prefix
        // must not be null.
        if (prompt.length() != 0)
        {
            promptLabel.setBounds(10,20,315,24);
            promptLabel.setText(prompt);
        }
        if (!prefix.equals(""))
        {
            setTitle(prefix);
        }
        if (itemList.getItemCount() == 1)  // can select the only one from list
        {
            itemList.select(0);
        }
        addWindowListener(new WindowAdapter()
        {
            private final SelectionDialog owner;

            {
                owner = SelectionDialog.this;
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
            private final SelectionDialog owner;

            {
                owner = SelectionDialog.this;
            }

            public void actionPerformed(ActionEvent actionEvent) 
            {
                Object actedOn = actionEvent.getSource();
                // Each button's events go to its own handler; other sources are ignored.
                if (actedOn == owner.selectButton) 
                {
                    owner.onAccept(actionEvent);
                } 
                else if (actedOn == owner.cancelButton) 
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
        // Read before the peer exists; laidOut limits the inset growth and child shift to the
        // first call.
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
            Rectangle parentBounds = getParent().getBounds();
            Rectangle bounds = getBounds();
            // A 600-wide parent at x = 0 and a 337-wide dialog give x = (600 - 337) / 2 = 131.
            setLocation(parentBounds.x + (parentBounds.width - bounds.width) / 2, parentBounds.y + (parentBounds.height - bounds.height) / 2);
        }
        super.setVisible(flag);
    }

    final void onAccept(ActionEvent event)
    {
        int selectedNumbers[] = itemList.getSelectedIndexes();
        int length = selectedNumbers.length;

        // An empty selection shows a message naming a class or a group and leaves the dialog open.
        if (length == 0)
        {
            if (classMode)
                JOptionPane.showMessageDialog(this, "You must select some class from this list.", "", JOptionPane.INFORMATION_MESSAGE);
            else
                JOptionPane.showMessageDialog(this, "You must select some group from this list.", "", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        setVisible(false);

        // Flags are only set to true; entries left unselected keep whatever state the model
        // already had.
        if (classMode)
        {
            for (int i = 0; i < length; i++)
            {
                adapter.setGroupSelected(selectedNumbers[i], true);
            }
        }
        else
        {
            for (int i = 0; i < length; i++)
            {
                adapter.setSeriesFlag(selectedNumbers[i], true);
            }
        }
        closeDialog(event);
    }

    final void onCancel(ActionEvent event)
    {
        closeDialog(event);
    }

    /**
     * The accept path has already hidden the dialog, so this only disposes, ignoring any
     * exception.
     */
    final void closeDialog(ActionEvent event)
    {
        try
        {
            dispose();
        }
        catch (Exception exception) { }
    }

    final void onWindowClosing(WindowEvent event)
    {
        hideAndClose(event);
    }

    /**
     * Hides, then disposes, ignoring any exception.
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
