/*
 * Collects one non-blank name in a dialog whose AWT components sit at fixed pixel positions.
 * Accept and Cancel share one listener that routes to onAccept or onCancel. Both handlers only
 * hide the dialog, so the caller reads the outcome afterwards through toString: null after Cancel,
 * otherwise the trimmed name. Closing the window disposes the dialog without setting cancelled.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public final class NameInputDialog extends JDialog
{
    private boolean laidOut = false;
    private Button acceptButton = new Button();
    private Button cancelButton = new Button();
    private Label messageLabel = new Label();
    private TextField nameField = new TextField();
    /**
     * Stays null until Accept is pressed. It is set to the trimmed text even when that text is
     * empty, in which case the dialog stays open.
     */
    String name;
    /**
     * Set only by onCancel. Once set, toString returns null whatever name holds.
     */
    boolean cancelled = false;

    public NameInputDialog(JDialog dialog, boolean flag, String title, String message)
    {
        super(dialog, flag);

        getContentPane().setLayout(null);
        // This is the client-area size; addNotify adds the window insets to it on first display.
        setSize(320,146);
        setVisible(false);
        acceptButton.setLabel("Accept");
        getContentPane().add(acceptButton);
        acceptButton.setFont(new Font("Dialog", Font.BOLD, 12));
        acceptButton.setBounds(72,92,79,22);
        cancelButton.setLabel("Cancel");
        getContentPane().add(cancelButton);
        cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));
        cancelButton.setBounds(185,92,79,22);
        messageLabel.setText(message);
        messageLabel.setAlignment(Label.CENTER);
        getContentPane().add(messageLabel);
        // The x position drops by four per message character, so a 10-character message starts at
        // x = 20 and a 15-character one at 0.
        messageLabel.setBounds(60 - message.length() * 4, 33, 60, 27);
        getContentPane().add(nameField);
        nameField.setBounds(96,35,156,25);
        setTitle(title);
        addWindowListener(new WindowAdapter()
        {
            private final NameInputDialog owner;

            {
                owner = NameInputDialog.this;
            }

            public void windowClosing(WindowEvent e)
            {
                Object object = e.getSource();
                // Acts only when this dialog itself is closing, and then disposes it through
                // onWindowClosing and hideAndClose.
                if (object == owner)
                {
                    owner.onWindowClosing(e);
                }
            }
        });
        ActionListener actionListener = new ActionListener()
        {
            private final NameInputDialog owner;

            {
                owner = NameInputDialog.this;
            }

            public void actionPerformed(ActionEvent actionEvent) 
            {
                Object object = actionEvent.getSource();
                if (object == owner.acceptButton) 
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
        acceptButton.addActionListener(actionListener);
    }

    public void addNotify()
    {
        // The size is read before super.addNotify, which creates the native peer and so makes the
        // real insets available.
        Dimension dimension = getSize();
        super.addNotify();
        // laidOut keeps later addNotify calls from growing the window and shifting its children a
        // second time.
        if (laidOut)
            return;
        // Adding the border insets keeps the full 320 by 146 area inside the frame; each direct
        // child of the dialog is then moved right and down by the left and top insets.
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
            // Centres over the parent, which must exist. A parent at x = 100 with width 800 and a
            // 320-wide dialog give x = 100 + (800 - 320) / 2 = 340.
            setLocation(parentBounds.x + (parentBounds.width - bounds.width) / 2, parentBounds.y + (parentBounds.height - bounds.height) / 2);
        }
        super.setVisible(flag);
    }

    final void onAccept(ActionEvent event)
    {
        // Input that is all blanks trims to empty and is refused with a message box, leaving the
        // dialog showing.
        name = nameField.getText().trim();
        if (name.length() != 0)
        {
            setVisible(false);
        }
        else JOptionPane.showMessageDialog(this, "You must write some name.", "", JOptionPane.INFORMATION_MESSAGE);
        return;
    }

    /**
     * Gives the dialog's result: null after Cancel, else the last name stored by onAccept, which
     * is null if Accept was never pressed.
     */
    public String toString()
    {
        if (cancelled)
        {
            return null;
        }
        else return name;
    }

    final void onCancel(ActionEvent event)
    {
        // Only hides; the dialog is not disposed, so its fields stay readable.
        cancelled = true;
        setVisible(false);
    }

    final void onWindowClosing(WindowEvent event)
    {
        hideAndClose(event);
    }

    /**
     * Disposes without hiding first or marking the dialog cancelled, and ignores any exception
     * from dispose.
     */
    final void hideAndClose(WindowEvent event)
    {
        try
        {
            dispose();
        }
        catch (Exception exception)
        {
        }
    }
}
