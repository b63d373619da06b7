/*
 * Lets the user choose one or more rules, listed by class name, from a ConditionList in a modal
 * dialog. Select calls setItemFlag(index, true) on the list for each chosen row. It then disposes
 * the dialog, and the caller reads those flags afterwards. Cancel, or closing the window, disposes
 * the dialog and sets no flags. An empty selection brings up a message box and keeps the dialog
 * open.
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

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public final class RuleSelectionDialog extends JDialog
{

	public RuleSelectionDialog(ConditionList conditionList, JDialog dialog, String title, String applyOrDelete, String categoryName, boolean multipleSelection)
	{
		super(dialog, true);

		this.ruleSet = conditionList;
		getContentPane().setLayout(null);

		setSize(337, 214);
		setVisible(false);
		setTitle(title);
		// The list is built here, not in the initializer, because its row count and its
		// multi-select mode come from the arguments.
		this.ruleList = new List(conditionList.size(), multipleSelection);
		selectButton.setLabel(" Select");
		getContentPane().add(selectButton);
		selectButton.setFont(new Font("Dialog", Font.BOLD, 12));
		selectButton.setBounds(60, 168, 79, 22);
		cancelButton.setLabel(" Cancel");
		getContentPane().add(cancelButton);
		cancelButton.setFont(new Font("Dialog", Font.BOLD, 12));
		cancelButton.setBounds(180, 168, 79, 22);
		messageLabel.setAlignment(Label.CENTER);
		getContentPane().add(messageLabel);
		getContentPane().add(ruleList);
		ruleList.setBounds(84, 72, 157, 74);
		messageLabel.setBounds(10, 24, 288, 24);

		messageLabel.setText(applyOrDelete + " " + categoryName);

		// Each row is added at position i, so a row index equals its index in conditionList, which
		// confirmSelection relies on.
		for (int i = 0; i < conditionList.size(); i++)
			ruleList.add(conditionList.getClassName(i), i);

		addWindowListener(new WindowAdapter()
				{

					private final RuleSelectionDialog owner;

					public final void windowClosing(WindowEvent event)
					{
						if (event.getSource() == owner)
							owner.onWindowClosing(event);

					}

					
					{
						owner = RuleSelectionDialog.this;
						
					}
				});

		ActionListener listener = new ActionListener()
			{

				private final RuleSelectionDialog owner;

				public final void actionPerformed(ActionEvent event)
				{
					Object obj;

					if ((obj = event.getSource()) == getSelectButton(owner))
					{
						owner.confirmSelection(event);
					}
					else if (obj == getCancelButton(owner))
						owner.onCancel(event);

				}

				
				{
					owner = RuleSelectionDialog.this;
					
				}
			};

		cancelButton.addActionListener(listener);
		selectButton.addActionListener(listener);

	}

	/**
	 * Runs once thanks to laidOut. It enlarges the window by its insets and shifts the dialog's
	 * own direct children by the left and top insets, not the content pane's children.
	 */
	public final void addNotify()
	{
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

	/**
	 * Centers on the parent using the current bounds, e.g. a 500x400 parent at (0,0) and this
	 * 337x214 dialog give (81,93).
	 */
	public final void setVisible(boolean visible)
	{
		if (visible)
		{
			Rectangle parentBounds = getParent().getBounds();
			Rectangle bounds = getBounds();

			setLocation(parentBounds.x + (parentBounds.width - bounds.width) / 2, parentBounds.y + (parentBounds.height - bounds.height) / 2);

		}

		super.setVisible(visible);

	}

	/**
	 * Marks every selected row's item flag in ruleSet, then disposes; with no selection it only
	 * warns and returns.
	 */
	final void confirmSelection(ActionEvent evt)
	{
		int selection[];
		int length;

		if ((length = (selection = ruleList.getSelectedIndexes()).length) == 0)
		{
			JOptionPane.showMessageDialog(this, "You must select some rule from this list.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// The dialog is hidden before the flags are set and before it is disposed.
		setVisible(false);

		for (int i = 0; i < length; i++)
		{
			ruleSet.setItemFlag(selection[i], true);
		}

		closeDialog(evt);

	}

	final void onCancel(ActionEvent evt)
	{
		closeDialog(evt);
	}

	final void closeDialog(ActionEvent evt)
	{
		try
		{
			dispose();
		}
		catch (Exception exception)
		{
			return;
		}
	}

	final void onWindowClosing(WindowEvent evt)
	{
		closeWindow(evt);
	}

	/**
	 * Hides and then disposes the dialog; any exception is swallowed and no flag is changed.
	 */
	final void closeWindow(WindowEvent event)
	{
		try
		{
			setVisible(false);
			dispose();
		}
		catch (Exception exception)
		{
			return;
		}
	}

	/**
	 * Static accessors the action listener uses to compare the event source with the private
	 * buttons.
	 */
	static final Button getSelectButton(RuleSelectionDialog dialog)
	{
		return dialog.selectButton;
	}

	static final Button getCancelButton(RuleSelectionDialog dialog)
	{
		return dialog.cancelButton;
	}

	/**
	 * Shared with the caller: confirmSelection changes flags on this list in place.
	 */
	private ConditionList ruleSet;
	private boolean laidOut;
	private Button selectButton;
	private Button cancelButton;
	private Label messageLabel;
	private List ruleList;
	{
		laidOut = false;
		selectButton = new Button();
		cancelButton = new Button();
		messageLabel = new Label();
	}
}
