/*
 * Lists the class names of the rules in a ConditionList and, after a YES/NO confirmation, deletes
 * the ones the user selects; the dialog is modal when flag is true. List position i stands for
 * item i of the ConditionList, and onDelete keeps the two in step by removing the same index from
 * both. Delete and Exit share one action listener, the window's close box goes to disposeDialog,
 * and the dialog closes itself once the list is empty. addNotify and setVisible adjust for insets
 * and centre the dialog on its parent.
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
import java.beans.PropertyVetoException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public final class DeleteRulesDialog extends JDialog 
{

	/**
	 * Set by the first addNotify so the inset shift happens only once.
	 */
	boolean laidOut = false;
	private Button deleteButton = new Button();
	private Button exitButton = new Button();
	private Label infoLabel = new Label();
	private List rulesList;
	private ImagePanel deleteImage = new ImagePanel();
	private ImagePanel backImage = new ImagePanel();
	private ConditionList ruleSet;

	public DeleteRulesDialog(ConditionList ruleSet, JDialog dialog, boolean flag) 
	{
		super(dialog, flag);
		setTitle("Delete rules");
		this.ruleSet = ruleSet;

		getContentPane().setLayout(null);
		setSize(337, 214);
		setVisible(false);

		try 
		{
			// The image path is relative to the working directory; a vetoed setImage shows an
			// error and the dialog carries on without that image.
			deleteImage.setImage(getToolkit().getImage("images/delete.gif"));
		} 
		catch (PropertyVetoException propertyvetoexception) 
		{
			JOptionPane.showMessageDialog(this, "Must exist images/delete.gif.", "", JOptionPane.ERROR_MESSAGE);
		}
		
		getContentPane().add(deleteImage);
		deleteImage.setBounds(220, 72, 100, 74);

		try 
		{
			backImage.setImage(getToolkit().getImage("images/back.gif"));
		} 
		catch (PropertyVetoException propertyvetoexception1) 
		{
			JOptionPane.showMessageDialog(this, "Must exist images/back.gif.", "", JOptionPane.ERROR_MESSAGE);
		}
		
		getContentPane().add(backImage);
		backImage.setBounds(115, 72, 157, 74);
		// Multiple selection is on, and the visible row count is the number of rules.
		rulesList = new List(ruleSet.size(), true);
		rulesList.setBounds(34, 72, 115, 74);
		setBackground(new Color(0, 0, 50));
		deleteButton.setLabel(" Delete");
		getContentPane().add(deleteButton);
		deleteButton.setFont(new Font("Dialog", Font.BOLD, 12));
		deleteButton.setBounds(70, 168, 79, 22);
		exitButton.setLabel(" Exit");
		getContentPane().add(exitButton);
		exitButton.setFont(new Font("Dialog", Font.BOLD, 12));
		exitButton.setBounds(200, 168, 79, 22);
		infoLabel.setText("Select the rules to be delete and click delete.");
		infoLabel.setAlignment(Label.CENTER);
		getContentPane().add(infoLabel);
		infoLabel.setBounds(8, 24, 330, 24);
		getContentPane().add(rulesList);
		
		// Entries are added in ConditionList order, so list position equals rule index.
		for (int i = 0; i < ruleSet.size(); i++) 
		{
			rulesList.add(ruleSet.getClassName(i), i);
		}
		
		addWindowListener(new WindowAdapter() 
		{
			private final DeleteRulesDialog owner;

			{
				owner = DeleteRulesDialog.this;
			}

			public final void windowClosing(WindowEvent event) 
			{
				if (event.getSource() == owner) 
					owner.onWindowClosing(event);
			}
		});
		
		ActionListener listener = new ActionListener() 
		{
			private final DeleteRulesDialog owner;

			{
				owner = DeleteRulesDialog.this;
			}

			public final void actionPerformed(ActionEvent event) 
			{
				Object obj;
				if ((obj = event.getSource()) == owner.deleteButton) 
				{
					owner.onDelete(event);
				} 
				else if (obj == owner.exitButton) 
				{
					owner.onExit(event);
				}
			}
		};
		
		exitButton.addActionListener(listener);
		deleteButton.addActionListener(listener);
	}

	public final void addNotify() 
	{
		// The size read before the peer exists is the content size; after super.addNotify it grows
		// by the insets, and each child shifts by the left and top insets.
		Dimension dimension = getSize();
		super.addNotify();
		
		if (laidOut) 
		{
			return;
		}
		
		setSize(getInsets().left + getInsets().right + dimension.width, getInsets().top + getInsets().bottom + dimension.height);
		Component components[] = getComponents();
		
		for (int i = 0; i < components.length; i++) 
		{
			Point point;
			(point = components[i].getLocation()).translate(getInsets().left, getInsets().top);
			components[i].setLocation(point);
		}

		laidOut = true;
	}

	final void onDelete(ActionEvent event) 
	{

		int selected[];
		int i;
		if ((i = (selected = rulesList.getSelectedIndexes()).length) > 0) 
		{
			Object options[] = { "YES", "NO" };
			String s;
			
			if (i == 1) 
				s = "  Delete the selected rule?"; 
			else 
				s = "  Delete the selected rules?";
			
			int n;
			// A result of 0 means "YES"; closing the prompt returns -1 and deletes nothing.
			if ((n = JOptionPane.showOptionDialog(this, s, "Delete rules", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0])) == 0) 
			{
				// Removing from the highest selected position down keeps the lower positions
				// valid: with 1 and 3 selected, deleting 3 first leaves 1 in place, while deleting
				// 1 first would move the old 3 to position 2.
				for (int k1 = i - 1; k1 >= 0; k1--) 
				{
					ruleSet.removeItemAt(selected[k1]);
					rulesList.remove(selected[k1]);
				}
			}
			
			// This check runs whether or not the user confirmed; an emptied list closes the
			// dialog.
			if (rulesList.getItemCount() == 0) 
			{
				closeDialog(event);
			}
		} 
		else 
		{
			JOptionPane.showMessageDialog(this, "You must select some rule from this list.", "", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	final void onExit(ActionEvent event) 
	{
		closeDialog(event);
	}

	final void closeDialog(ActionEvent event) 
	{
		try 
		{
			// Exit hides and then disposes, whereas the close-box path below only disposes.
			setVisible(false);
			dispose();
		} 
		catch (Exception exception) 
		{
		}
	}

	final void onWindowClosing(WindowEvent event) 
	{
		disposeDialog(event);
	}

	final void disposeDialog(WindowEvent event) 
	{
		try 
		{
			dispose();
		} 
		catch (Exception exception) 
		{
		}
	}

	public final void setVisible(boolean flag) 
	{
		if (flag) 
		{
			Rectangle parentBounds = getParent().getBounds();
			Rectangle bounds = getBounds();
			setLocation(parentBounds.x + (parentBounds.width - bounds.width) / 2, parentBounds.y + (parentBounds.height - bounds.height) / 2);
		}
		
		super.setVisible(flag);
	}
}
